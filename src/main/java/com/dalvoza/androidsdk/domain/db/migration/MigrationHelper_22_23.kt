/*
 * Adds three nullable TEXT columns, emailBody, emailSubject and emailSupportedLanguage, to both
 * envelopeRecipient and templateRecipient. Exceptions are logged under TAG and not rethrown.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase as SupportDatabase
import util.logError
import com.dalvoza.androidsdk.core.util.DSMLog

/**
 * Class that holds SQL script migrating the database from version 22 to version 23.
 */
@Suppress("ClassName")
class MigrationHelper_22_23 {

    companion object {

        private val TAG: String = MigrationHelper_22_23::class.java.simpleName

        fun migrate_22_23(database: SupportDatabase) {
            try {
                // The six ALTERs share one try, so one failure stops the rest. For example, if
                // envelopeRecipient already has emailBody, this first statement throws, the other
                // five never run, and neither table gets the later columns.
                database.execSQL("ALTER TABLE `envelopeRecipient` ADD COLUMN `emailBody` TEXT")
                database.execSQL("ALTER TABLE `envelopeRecipient` ADD COLUMN `emailSubject` TEXT")
                database.execSQL("ALTER TABLE `envelopeRecipient` ADD COLUMN `emailSupportedLanguage` TEXT")

                // Same three columns in the same order as above, so both recipient tables end up
                // with matching additions.
                database.execSQL("ALTER TABLE `templateRecipient` ADD COLUMN `emailBody` TEXT")
                database.execSQL("ALTER TABLE `templateRecipient` ADD COLUMN `emailSubject` TEXT")
                database.execSQL("ALTER TABLE `templateRecipient` ADD COLUMN `emailSupportedLanguage` TEXT")
            } catch (sqiteException: SQLiteException) {
                logError(
                    "SQLiteException in migrate from database version 22 to version 23 ",
                    sqiteException.message,
                    DSMLog,
                    TAG
                )
            } catch (exception: Exception) {
                logError(
                    "Failed to migrate database version 22 to version 23 ",
                    exception.message,
                    DSMLog,
                    TAG
                )
            }
        }
    }
}
