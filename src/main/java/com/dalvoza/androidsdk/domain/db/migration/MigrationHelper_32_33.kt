/*
 * Adds a nullable INTEGER column concealValueOnDocument to envelopeTab and then to templateTab,
 * moving the schema from version 32 to 33.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase as SupportDatabase
import com.dalvoza.androidsdk.core.util.DSMLog

internal class MigrationHelper_32_33 {

    companion object {

        private val TAG = MigrationHelper_32_33::class.java.simpleName
        fun migrate_32_33(database: SupportDatabase) {
            // Unlike the 31-to-32 and 33-to-34 steps, failures here are only logged; the method
            // returns normally, and an envelopeTab failure leaves templateTab unchanged.
            try {
                database.execSQL("ALTER TABLE `envelopeTab` ADD COLUMN `concealValueOnDocument` INTEGER")
                database.execSQL("ALTER TABLE `templateTab` ADD COLUMN `concealValueOnDocument` INTEGER")
            } catch (ex: SQLiteException) {
                DSMLog.e(
                    TAG,
                    "SQLiteException in migrate from database version 32 to version 33 ${ex.message}"
                )
            } catch (e: Exception) {
                DSMLog.e(
                    TAG,
                    "Failed to migrate database version 32 to version 33 ${e.message}"
                )
            }
        }
    }
}
