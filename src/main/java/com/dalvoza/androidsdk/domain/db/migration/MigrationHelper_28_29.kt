/*
 * Adds the same five nullable columns (groupLabel, minimumRequired, maximumAllowed, groupRule and
 * tabGroupLabel) first to envelopeTab and then to templateTab, taking the schema from version 28
 * to 29. Existing rows get NULL in each new column. Errors are logged with a message naming both
 * versions and are then rethrown to the caller.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase as SupportDatabase
import com.dalvoza.androidsdk.core.util.DSMLog

internal class MigrationHelper_28_29 {

    companion object {

        private val TAG = MigrationHelper_28_29::class.java.simpleName
         fun migrate_28_29(database: SupportDatabase) {
            try {
                // The TEXT and INTEGER types chosen here are repeated by hand for templateTab
                // below, so changing one list does not change the other.
                database.execSQL("ALTER TABLE `envelopeTab` ADD COLUMN `groupLabel` TEXT")
                database.execSQL("ALTER TABLE `envelopeTab` ADD COLUMN `minimumRequired` INTEGER")
                database.execSQL("ALTER TABLE `envelopeTab` ADD COLUMN `maximumAllowed` INTEGER")
                database.execSQL("ALTER TABLE `envelopeTab` ADD COLUMN `groupRule` TEXT")
                database.execSQL("ALTER TABLE `envelopeTab` ADD COLUMN `tabGroupLabel` TEXT")

                // If an envelopeTab statement throws, the rest of the try block is skipped and
                // the error is logged and rethrown, so the migration does not complete.
                database.execSQL("ALTER TABLE `templateTab` ADD COLUMN `groupLabel` TEXT")
                database.execSQL("ALTER TABLE `templateTab` ADD COLUMN `minimumRequired` INTEGER")
                database.execSQL("ALTER TABLE `templateTab` ADD COLUMN `maximumAllowed` INTEGER")
                database.execSQL("ALTER TABLE `templateTab` ADD COLUMN `groupRule` TEXT")
                database.execSQL("ALTER TABLE `templateTab` ADD COLUMN `tabGroupLabel` TEXT")
            } catch (ex: SQLiteException) {
                // SQLiteException is matched first and logged with its own prefix; any other
                // Exception falls through to the second handler, which also logs and rethrows.
                DSMLog.e(
                    TAG,
                    "SQLiteException in migrate from database version 28 to version 29 ${ex.message}"
                )
                throw ex
            } catch (e: Exception) {
                DSMLog.e(
                    TAG,
                    "Failed to migrate database version 28 to version 29 ${e.message}"
                )
                throw e
            }
        }
    }
}
