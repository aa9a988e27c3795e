package com.dalvoza.androidsdk.core.telemetry.listeners

import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryEvent

/** The cached telemetry events, or the error. */
interface DSMGetEventsListener {
    fun onSuccess(events: List<DSMTelemetryEvent>)
    fun onError(throwable: Throwable)
}
