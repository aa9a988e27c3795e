/*
 * Converts stored telemetry rows into DSMTelemetryEvent models, either one row or a whole list,
 * with the list form calling the single-row mapper for each entry.
 */
package com.dalvoza.androidsdk.core.telemetry.dto

import com.dalvoza.androidsdk.core.telemetry.db.models.DbTelemetryEvent
import com.dalvoza.androidsdk.core.telemetry.models.DSMClientContext
import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryEvent

internal class TelemetryEventDto {

    /**
     * Groups the environment, site and application columns into one DSMClientContext, and copies
     * the other fields straight across, nulls included.
     */
    fun getEventFromDb(dbTelemetryEvent: DbTelemetryEvent) = DSMTelemetryEvent(
        clientContext = DSMClientContext(
            dbTelemetryEvent.environment,
            dbTelemetryEvent.site,
            dbTelemetryEvent.application
        ),
        eventCategory = dbTelemetryEvent.eventCategory,
        eventName = dbTelemetryEvent.eventName,
        eventType = dbTelemetryEvent.eventType,
        data = dbTelemetryEvent.data,
        appVersion = dbTelemetryEvent.appVersion,
        traceToken = dbTelemetryEvent.traceToken
    )

    /**
     * Keeps the input order, and an empty input gives an empty list.
     */
    fun getEventsFromDb(dbTelemetryEvents: List<DbTelemetryEvent>): List<DSMTelemetryEvent> {
        val list = mutableListOf<DSMTelemetryEvent>()

        dbTelemetryEvents.forEach { dbTelemetryEvent ->
            list.add(getEventFromDb(dbTelemetryEvent))
        }

        return list
    }
}
