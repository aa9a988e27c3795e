/*
 * Adds a nullable INTEGER column signInEachLocation to the envelopeRecipient and templateRecipient
 * tables, in that order, moving the schema from version 30 to 31.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase as SupportDatabase
import com.dalvoza.androidsdk.core.util.DSMLog

internal class MigrationHelper_30_31 {

    companion object {

        private val TAG = MigrationHelper_30_31::class.java.simpleName
        fun migrate_30_31(database: SupportDatabase) {
            // A failure is logged and not rethrown, so the method returns normally, and if the
            // envelopeRecipient statement throws, templateRecipient is left without the column.
            try {
                database.execSQL("ALTER TABLE `envelopeRecipient` ADD COLUMN `signInEachLocation` INTEGER")
                database.execSQL("ALTER TABLE `templateRecipient` ADD COLUMN `signInEachLocation` INTEGER")
            } catch (ex: SQLiteException) {
                DSMLog.e(
                    TAG,
                    "SQLiteException in migrate from database version 30 to version 31 ${ex.message}"
                )
            } catch (e: Exception) {
                DSMLog.e(
                    TAG,
                    "Failed to migrate database version 30 to version 31 ${e.message}"
                )
            }
        }
    }
}
