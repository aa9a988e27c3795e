package com.dalvoza.androidsdk.util

/** The mode the SDK is initialised in: DEBUG logs, PRODUCTION does not. */
enum class DSMode { DEBUG, PRODUCTION }
