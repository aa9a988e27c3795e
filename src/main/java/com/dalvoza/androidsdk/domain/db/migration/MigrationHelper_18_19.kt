/*
 * Upgrades the database from version 18 to 19 by adding a nullable recipientSignatureProvider TEXT
 * column to envelopeRecipient and a nullable paymentsAvailable INTEGER column to envelopeTab.
 * Existing rows get NULL in both columns. An exception from either statement is logged and not
 * rethrown, so the method returns normally even after a failure.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException

import androidx.sqlite.db.SupportSQLiteDatabase as SupportDatabase
import util.logError
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.db.migration.MigrationConstants.Companion.ENVELOPE_RECIPIENT_TABLE_NAME
import com.dalvoza.androidsdk.domain.db.migration.MigrationConstants.Companion.ENVELOPE_TAB_TABLE_NAME

internal class MigrationHelper_18_19 {

    companion object {
        private const val TAG = "MigrationHelper_18_19"

        fun migrate_18_19(database: SupportDatabase) {
            try {
                database.execSQL(
                    "ALTER TABLE `${ENVELOPE_RECIPIENT_TABLE_NAME}` " +
                        "ADD COLUMN `recipientSignatureProvider` TEXT"
                )

                // This statement is reached only if the first ALTER succeeded. A failure there
                // skips it and goes straight to the catch.
                database.execSQL(
                    "ALTER TABLE `${ENVELOPE_TAB_TABLE_NAME}` " +
                        "ADD COLUMN `paymentsAvailable` INTEGER"
                )
            } catch (e: SQLiteException) {
                logError(
                    "SQLiteException in migrate from database version 18 to version 19 ",
                    e.message,
                    DSMLog,
                    TAG
                )
            } catch (e: Exception) {
                logError(
                    "Failed to migrate database version 18 to version 19 ",
                    e.message,
                    DSMLog,
                    TAG
                )
            }
        }
    }
}
