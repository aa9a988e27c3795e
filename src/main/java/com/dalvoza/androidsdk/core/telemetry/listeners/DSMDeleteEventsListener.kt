package com.dalvoza.androidsdk.core.telemetry.listeners


/** Result of deleting all cached telemetry events. */
interface DSMDeleteEventsListener {
    fun onSuccess()
    fun onError(throwable: Throwable)
}
