/*
 * Abstract Room database whose concrete subclass supplies the telemetry event DAO.
 */
package com.dalvoza.androidsdk.core.db;

import androidx.room.RoomDatabase;

import com.dalvoza.androidsdk.core.telemetry.db.dao.TelemetryEventDao;

abstract public class DocuSignBaseDb extends RoomDatabase {
    public abstract TelemetryEventDao telemetryEventDao();
}
