package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase as SupportDatabase
import util.logError
import com.dalvoza.androidsdk.core.util.DSMLog

/**
 * Class that holds SQL script migrating the database from version 25 to version 26.
 */
@Suppress("ClassName")
class MigrationHelper_25_26 {

    companion object {

        private val TAG: String = MigrationHelper_25_26::class.java.simpleName

        fun migrate_25_26(database: SupportDatabase) {
            try {
                // Both tables gain a nullable brandId, NULL for existing rows. A failed envelope
                // ALTER is logged and does not stop the template ALTER.
                try {
                    database.execSQL("ALTER TABLE `envelope` ADD COLUMN `brandId` TEXT")
                } catch (sqiteException: SQLiteException) {
                    logError(
                        "SQLiteException in migrate from database version 25 to version 26 ",
                        sqiteException.message,
                        DSMLog,
                        TAG
                    )
                }
                database.execSQL("ALTER TABLE `template` ADD COLUMN `brandId` TEXT")
            } catch (sqiteException: SQLiteException) {
                logError(
                    "SQLiteException in migrate from database version 25 to version 26 ",
                    sqiteException.message,
                    DSMLog,
                    TAG
                )
            } catch (exception: Exception) {
                logError(
                    "Failed to migrate database version 25 to version 26 ",
                    exception.message,
                    DSMLog,
                    TAG
                )
            }
        }
    }
}
