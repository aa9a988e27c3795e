package com.dalvoza.androidsdk.core.telemetry.db.dao;

import io.reactivex.Single;

import com.dalvoza.androidsdk.core.telemetry.db.models.DbTelemetryEvent;

import java.util.List;

/**
 * Cached telemetry events, kept apart by isAppEvent (the host app's events or the SDK's own).
 */
public interface TelemetryEventDao {
    void cacheEvent(DbTelemetryEvent event);

    void deleteEvent(String eventId, boolean isAppEvent);

    void deleteAllEvents(boolean isAppEvent);

    void deleteBatchEvents(int batchSize, boolean isAppEvent);

    Single<List<DbTelemetryEvent>> getBatchEvents(int batchSize, boolean isAppEvent);

    Single<List<DbTelemetryEvent>> getAllEvents(boolean isAppEvent);

    Single<DbTelemetryEvent> getEvent(String eventId, boolean isAppEvent);
}
