/*
 * Adds two nullable TEXT columns, conditionalParentLabel and conditionalParentValue, to
 * envelopeTab and templateTab, taking the schema from version 31 to 32. Errors are logged and then
 * rethrown to the caller.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase as SupportDatabase
import com.dalvoza.androidsdk.core.util.DSMLog

internal class MigrationHelper_31_32 {

    companion object {

        private val TAG = MigrationHelper_31_32::class.java.simpleName
        fun migrate_31_32(database: SupportDatabase) {
            try {
                // Both columns go to envelopeTab before templateTab. A failure partway stops the
                // remaining statements and is rethrown, so the migration does not complete. New
                // columns start NULL.
                database.execSQL("ALTER TABLE `envelopeTab` ADD COLUMN `conditionalParentLabel` TEXT")
                database.execSQL("ALTER TABLE `envelopeTab` ADD COLUMN `conditionalParentValue` TEXT")
                database.execSQL("ALTER TABLE `templateTab` ADD COLUMN `conditionalParentLabel` TEXT")
                database.execSQL("ALTER TABLE `templateTab` ADD COLUMN `conditionalParentValue` TEXT")
            } catch (ex: SQLiteException) {
                // Both handlers log a message naming versions 31 and 32 before rethrowing the same
                // exception object, so the caller receives the original type, message and stack
                // trace.
                DSMLog.e(
                    TAG,
                    "SQLiteException in migrate from database version 31 to version 32 ${ex.message}"
                )
                throw ex
            } catch (e: Exception) {
                DSMLog.e(
                    TAG,
                    "Failed to migrate database version 31 to version 32 ${e.message}"
                )
                throw e
            }
        }
    }
}
