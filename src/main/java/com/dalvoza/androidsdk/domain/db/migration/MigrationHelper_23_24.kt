/*
 * Adds a nullable TEXT column, eSignAgreement, to envelopeRecipient, with NULL for existing rows.
 * Any exception is logged under TAG and not rethrown, so the method returns normally whether or
 * not the column was added.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase as SupportDatabase
import util.logError
import com.dalvoza.androidsdk.core.util.DSMLog

@Suppress("ClassName")
class MigrationHelper_23_24 {
    companion object {
        private val TAG: String = MigrationHelper_23_24::class.java.simpleName

        fun migrate_23_24(database: SupportDatabase) {
            try {
                // Only envelopeRecipient changes here; templateRecipient gets no matching column.
                database.execSQL("ALTER TABLE `envelopeRecipient` ADD COLUMN `eSignAgreement` TEXT")
            } catch (sqiteException: SQLiteException) {
                logError(
                    "SQLiteException in migrate from database version 23 to version 24 ",
                    sqiteException.message,
                    DSMLog,
                    TAG
                )
            } catch (exception: Exception) {
                // Also reached by errors other than SQLiteException, which are logged with a
                // different message.
                logError(
                    "Failed to migrate database version 23 to version 24 ",
                    exception.message,
                    DSMLog,
                    TAG
                )
            }
        }
    }
}
