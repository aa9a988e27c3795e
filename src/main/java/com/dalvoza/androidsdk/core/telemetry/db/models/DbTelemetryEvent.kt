/*
 * Describes one stored telemetry event as a Room table row, keyed by a string event id, with
 * nullable descriptive fields, a string-to-string data map and a millisecond timestamp.
 */
package com.dalvoza.androidsdk.core.telemetry.db.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only eventId must be given; timeStamp takes the wall-clock millis when the object is
 * constructed, not when the row is inserted.
 */
@Entity(tableName = "telemetry_event")
data class DbTelemetryEvent(
  @PrimaryKey
  @ColumnInfo(name = TELEMETRY_EVENT_ID_PK_COLUMN_NAME)
  var eventId: String,
  @ColumnInfo(name = "environment")
  val environment: String? = null,
  @ColumnInfo(name = "site")
  val site: String? = null,
  @ColumnInfo(name = "application")
  val application: String? = null,
  @ColumnInfo(name = "eventCategory")
  val eventCategory: String? = null,
  @ColumnInfo(name = "eventName")
  val eventName: String? = null,
  @ColumnInfo(name = "eventType")
  val eventType: String? = null,
  @ColumnInfo(name = "data")
  val data: Map<String, String>? = null,
  @ColumnInfo(name = "appVersion")
  val appVersion: String? = null,
  @ColumnInfo(name = "timeStamp")
  val timeStamp: Long = System.currentTimeMillis(),
  @ColumnInfo(name = "traceToken")
  val traceToken: String? = null,
  @ColumnInfo(name = TELEMETRY_IS_APP_EVENT)
  var isAppEvent: Boolean? = false
) {
  /**
   * Constants let the annotations and query text share column names.
   */
  companion object {
    const val TELEMETRY_EVENT_ID_PK_COLUMN_NAME = "telemetry_eventId"
    const val TELEMETRY_IS_APP_EVENT = "telemetry_is_app_event"
  }
}
