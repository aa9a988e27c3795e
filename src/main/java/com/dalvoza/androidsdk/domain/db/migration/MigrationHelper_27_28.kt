/*
 * Adds a nullable INTEGER column anchorCaseSensitive to envelopeTab and then to templateTab,
 * moving the schema from version 27 to 28; existing rows hold NULL in the new column.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase as SupportDatabase
import com.dalvoza.androidsdk.core.util.DSMLog

internal class MigrationHelper_27_28 {

    companion object {

        private val TAG = MigrationHelper_27_28::class.java.simpleName
         fun migrate_27_28(database: SupportDatabase) {
            // A failure is only logged, not rethrown, so the method returns normally; if the
            // envelopeTab statement throws, the templateTab statement never runs.
            try {
                database.execSQL("ALTER TABLE `envelopeTab` ADD COLUMN `anchorCaseSensitive` INTEGER")
                database.execSQL("ALTER TABLE `templateTab` ADD COLUMN `anchorCaseSensitive` INTEGER")
            } catch (ex: SQLiteException) {
                DSMLog.e(
                    TAG,
                    "SQLiteException in migrate from database version 27 to version 28 ${ex.message}"
                )
            } catch (e: Exception) {
                DSMLog.e(
                    TAG,
                    "Failed to migrate database version 27 to version 28 ${e.message}"
                )
            }
        }
    }
}
