/*
 * Adds a nullable TEXT column tooltip to envelopeTab and then to templateTab, moving the schema
 * from version 29 to 30.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase as SupportDatabase
import com.dalvoza.androidsdk.core.util.DSMLog

internal class MigrationHelper_29_30 {

    companion object {

        private val TAG = MigrationHelper_29_30::class.java.simpleName
        fun migrate_29_30(database: SupportDatabase) {
            // Errors are logged but not rethrown, so the method returns normally even when a
            // column was not added; a failure on envelopeTab skips the templateTab statement.
            try {
                database.execSQL("ALTER TABLE `envelopeTab` ADD COLUMN `tooltip` TEXT")
                database.execSQL("ALTER TABLE `templateTab` ADD COLUMN `tooltip` TEXT")
            } catch (ex: SQLiteException) {
                DSMLog.e(
                    TAG,
                    "SQLiteException in migrate from database version 29 to version 30 ${ex.message}"
                )
            } catch (e: Exception) {
                DSMLog.e(
                    TAG,
                    "Failed to migrate database version 29 to version 30 ${e.message}"
                )
            }
        }
    }
}
