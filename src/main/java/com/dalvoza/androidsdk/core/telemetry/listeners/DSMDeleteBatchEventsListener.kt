package com.dalvoza.androidsdk.core.telemetry.listeners


/** Result of deleting a batch of cached telemetry events. */
interface DSMDeleteBatchEventsListener {
    fun onSuccess()
    fun onError(throwable: Throwable)
}
