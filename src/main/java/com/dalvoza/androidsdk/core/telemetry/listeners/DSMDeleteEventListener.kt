package com.dalvoza.androidsdk.core.telemetry.listeners


/** Result of deleting one cached telemetry event. */
interface DSMDeleteEventListener {
    fun onSuccess(eventId: String)
    fun onError(throwable: Throwable)
}
