/*
 * Adds unique indexes over the key columns of eight envelope and template child tables. The
 * statements run one after another in a single try block. Each statement uses IF NOT EXISTS, so an
 * index that already exists under that name is left as it is. A SQLiteException is logged under
 * TAG and rethrown to the caller. Any other exception is only logged, and the method then returns
 * normally.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase as SupportDatabase
import util.logError
import com.dalvoza.androidsdk.core.util.DSMLog

/**
 * Class that holds SQL script migrating the database from version 20 to version 21.
 */
@Suppress("ClassName")
class MigrationHelper_20_21 {

    /**
     * migrate_20_21 is on the companion, so it runs without an instance and keeps no state between
     * calls.
     */
    companion object {

        /**
         * Log tag used by both catches below. It is the class's simple name.
         */
        private val TAG: String = MigrationHelper_20_21::class.java.simpleName

        fun migrate_20_21(database: SupportDatabase) {
            try {
                // A unique index cannot be created while existing rows repeat its key. The
                // SQLiteException then skips every later statement in this block and is rethrown
                // below.
                database.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeRecipient_envelopeId_recipientId` "
                            + "ON `envelopeRecipient` (`envelopeId`, `recipientId`)"
                )
                // Example of the stop described above: if envelopeTab holds two rows with the same
                // envelopeId, recipientId and tabIdUuid, only the envelopeRecipient index is
                // created, and the six indexes after this one are not.
                database.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeTab_envelopeId_recipientId_tabIdUuid` "
                            + "ON `envelopeTab` (`envelopeId`, `recipientId`, `tabIdUuid`)"
                )
                database.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeDocument_envelopeId_documentId` "
                            + "ON `envelopeDocument` (`envelopeId`, `documentId`)"
                )
                database.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeCustomFields_envelopeId_fieldId` "
                            + "ON `envelopeCustomFields` (`envelopeId`, `fieldId`)"
                )
                // text is part of this key, so two list items of one tab in one envelope may not
                // share the same text.
                database.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeTabListItem_envelopeId_tabIdUuid_text` "
                            + "ON `envelopeTabListItem` (`envelopeId`, `tabIdUuid`, `text`)"
                )
                // The template tables get the same keys as the envelope tables, with templateId in
                // place of envelopeId.
                database.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_templateRecipient_templateId_recipientId` "
                            + "ON `templateRecipient` (`templateId`, `recipientId`)"
                )
                database.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_templateDocument_templateId_documentId` "
                            + "ON `templateDocument` (`templateId`, `documentId`)"
                )
                database.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_templateCustomFields_templateId_fieldId` "
                            + "ON `templateCustomFields` (`templateId`, `fieldId`)"
                )
            } catch (sqiteException: SQLiteException) {
                // Errors are logged and rethrown, so the caller does not carry on as if the
                // migration succeeded.
                logError(
                    "SQLiteException in migrate from database version 20 to version 21 ",
                    sqiteException.message,
                    DSMLog,
                    TAG
                )
                throw sqiteException
            } catch (exception: Exception) {
                // Failures that are not SQLite errors are logged here and not rethrown, so the
                // method returns as if it had finished.
                logError(
                    "Failed to migrate database version 20 to version 21 ",
                    exception.message,
                    DSMLog,
                    TAG
                )
            }
        }
    }
}
