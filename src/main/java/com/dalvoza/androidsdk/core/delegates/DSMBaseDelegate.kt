package com.dalvoza.androidsdk.core.delegates

/** Base of the SDK core's delegates (telemetry). */
abstract class DSMBaseDelegate
