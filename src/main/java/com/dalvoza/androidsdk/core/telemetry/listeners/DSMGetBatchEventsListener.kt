package com.dalvoza.androidsdk.core.telemetry.listeners

import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryEvent

/** A batch of cached telemetry events, or the error. */
interface DSMGetBatchEventsListener {
    fun onSuccess(events: List<DSMTelemetryEvent>)
    fun onError(throwable: Throwable)
}
