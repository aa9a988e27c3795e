/*
 * Upgrades the database from version 19 to 20 by adding the same four nullable columns to
 * envelopeTab and then to templateTab: disableAutoSize INTEGER, plus font, fontColor and fontSize
 * TEXT. Existing rows get NULL in each new column. The eight ALTER statements run one after
 * another, and the first exception stops the rest. That exception is logged without being
 * rethrown, so the method returns as if it had finished.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException

import androidx.sqlite.db.SupportSQLiteDatabase as SupportDatabase
import util.logError
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.db.migration.MigrationConstants.Companion.ENVELOPE_TAB_TABLE_NAME
import com.dalvoza.androidsdk.domain.db.migration.MigrationConstants.Companion.TEMPLATE_TAB_TABLE_NAME

internal class MigrationHelper_19_20 {

    companion object {
        private const val TAG = "MigrationHelper_19_20"

        fun migrate_19_20(database: SupportDatabase) {
            try {
                database.execSQL(
                    "ALTER TABLE `$ENVELOPE_TAB_TABLE_NAME` " +
                        "ADD COLUMN `disableAutoSize` INTEGER"
                )
                database.execSQL(
                    "ALTER TABLE `$ENVELOPE_TAB_TABLE_NAME` " +
                        "ADD COLUMN `font` TEXT"
                )
                database.execSQL(
                    "ALTER TABLE `$ENVELOPE_TAB_TABLE_NAME` " +
                        "ADD COLUMN `fontColor` TEXT"
                )
                // fontSize is declared TEXT, like font and fontColor, so its values are stored as
                // strings.
                database.execSQL(
                    "ALTER TABLE `$ENVELOPE_TAB_TABLE_NAME` " +
                        "ADD COLUMN `fontSize` TEXT"
                )

                // The template columns mirror the envelope ones and are reached only when all four
                // envelope ALTERs have succeeded.
                database.execSQL(
                    "ALTER TABLE `$TEMPLATE_TAB_TABLE_NAME` " +
                        "ADD COLUMN `disableAutoSize` INTEGER"
                )
                database.execSQL(
                    "ALTER TABLE `$TEMPLATE_TAB_TABLE_NAME` " +
                        "ADD COLUMN `font` TEXT"
                )
                database.execSQL(
                    "ALTER TABLE `$TEMPLATE_TAB_TABLE_NAME` " +
                        "ADD COLUMN `fontColor` TEXT"
                )
                database.execSQL(
                    "ALTER TABLE `$TEMPLATE_TAB_TABLE_NAME` " +
                        "ADD COLUMN `fontSize` TEXT"
                )
            } catch (e: SQLiteException) {
                // ALTER TABLE ADD COLUMN throws an SQLiteException when the column already exists,
                // for example when this migration runs a second time. That case lands here and is
                // only logged.
                logError(
                    "SQLiteException in migrate from database version 19 to version 20 ",
                    e.message,
                    DSMLog,
                    TAG
                )
            } catch (e: Exception) {
                logError(
                    "Failed to migrate database version 19 to version 20 ",
                    e.message,
                    DSMLog,
                    TAG
                )
            }
        }
    }
}
