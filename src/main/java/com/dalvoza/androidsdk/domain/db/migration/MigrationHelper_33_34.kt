package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase as SupportDatabase
import com.dalvoza.androidsdk.core.util.DSMLog

internal class MigrationHelper_33_34 {

    companion object {

        private val TAG = MigrationHelper_33_34::class.java.simpleName
        fun migrate_33_34(database: SupportDatabase) {
            try {
                // Statements alternate tables: includeInDownload for both document tables, then
                // display for both. A failure stops the rest and is rethrown, so the
                // migration does not complete. New columns start NULL.
                database.execSQL("ALTER TABLE `envelopeDocument` ADD COLUMN `includeInDownload` INTEGER")
                database.execSQL("ALTER TABLE `templateDocument` ADD COLUMN `includeInDownload` INTEGER")
                database.execSQL("ALTER TABLE `envelopeDocument` ADD COLUMN `display` TEXT")
                database.execSQL("ALTER TABLE `templateDocument` ADD COLUMN `display` TEXT")
            } catch (ex: SQLiteException) {
                DSMLog.e(
                    TAG,
                    "SQLiteException in migrate from database version 33 to version 34 ${ex.message}"
                )
                throw ex
            } catch (e: Exception) {
                DSMLog.e(
                    TAG,
                    "Failed to migrate database version 33 to version 34 ${e.message}"
                )
                throw e
            }
        }
    }
}
