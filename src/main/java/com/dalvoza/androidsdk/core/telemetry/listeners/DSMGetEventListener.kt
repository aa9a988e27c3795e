package com.dalvoza.androidsdk.core.telemetry.listeners

import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryEvent

/** One cached telemetry event, or the error. */
interface DSMGetEventListener {
    fun onSuccess(event: DSMTelemetryEvent)
    fun onError(throwable: Throwable)
}
