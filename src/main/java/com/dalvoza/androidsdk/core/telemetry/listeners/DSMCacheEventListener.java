package com.dalvoza.androidsdk.core.telemetry.listeners;


/** Result of caching a telemetry event. */
public interface DSMCacheEventListener {
    void onSuccess(String eventId);
    void onError(com.dalvoza.androidsdk.core.telemetry.exceptions.DSMTelemetryException exception);
}
