package com.dalvoza.androidsdk.core.telemetry.models

/** A yes/no value of a telemetry event attribute, with the text the event carries. */
enum class Status(val state: String) { YES("Yes"), NO("No") }
