/*
 * Adds a nullable INTEGER column, telemetry_is_app_event, to telemetryEvent, and existing rows get
 * NULL in it. Every exception, SQLiteException included, is logged under TAG and not rethrown, so
 * the method returns normally even when the column was not added.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase as SupportDatabase
import util.logError
import com.dalvoza.androidsdk.core.util.DSMLog

/**
 * Class that holds SQL script migrating the database from version 21 to version 22.
 */
@Suppress("ClassName")
class MigrationHelper_21_22 {

    companion object {

        private val TAG: String = MigrationHelper_21_22::class.java.simpleName

        fun migrate_21_22(database: SupportDatabase) {
            try {
                // ALTER TABLE fails if the column already exists, and that failure lands in the
                // first catch.
                database.execSQL("ALTER TABLE `telemetryEvent` ADD COLUMN `telemetry_is_app_event` INTEGER")
            } catch (sqiteException: SQLiteException) {
                logError(
                    "SQLiteException in migrate from database version 21 to version 22 ",
                    sqiteException.message,
                    DSMLog,
                    TAG
                )
            } catch (exception: Exception) {
                logError(
                    "Failed to migrate database version 21 to version 22 ",
                    exception.message,
                    DSMLog,
                    TAG
                )
            }
        }
    }
}
