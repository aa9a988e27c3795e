/*
 * Moves the schema from version 34 to 35 by extending the envelope table and adding an
 * envelopePage table. migrate_34_35 first adds nullable combinedDocumentId and combinedDocumentUri
 * columns to envelope. It then calls createEnvelopePageTable to build envelopePage and its two
 * indexes. Any error is logged and rethrown.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase as SupportDatabase
import com.dalvoza.androidsdk.core.util.DSMLog

internal class MigrationHelper_34_35 {

    companion object {

        private val TAG = MigrationHelper_34_35::class.java.simpleName

        private fun createEnvelopePageTable(database: SupportDatabase) {
            // Each page row links to an envelope row through envelopeId, and ON DELETE CASCADE
            // removes a page row when its envelope row is deleted. IF NOT EXISTS turns the table
            // and index statements into no-ops when they already exist.
            database.execSQL("CREATE TABLE IF NOT EXISTS `envelopePage` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `combinedDocumentId` TEXT NOT NULL, `envelopeId` TEXT NOT NULL, `pageHeight` INTEGER, `pageWidth` INTEGER, `dip` TEXT, `pageId` INTEGER NOT NULL, `uri` TEXT, `bitmapWidth` INTEGER NOT NULL, `bitmapHeight` INTEGER NOT NULL, FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`envelopeId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopePage_envelopeId` ON `envelopePage` (`envelopeId`)")
            // The unique index allows at most one row per (envelopeId, pageId) pair, so inserting
            // a second pageId 3 for the same envelope fails.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopePage_envelopeId_pageId` ON `envelopePage` (`envelopeId`, `pageId`)")
        }
        fun migrate_34_35(database: SupportDatabase) {
            try {
                database.execSQL("ALTER TABLE `envelope` ADD COLUMN `combinedDocumentId` TEXT")
                database.execSQL("ALTER TABLE `envelope` ADD COLUMN `combinedDocumentUri` TEXT")
                // This runs only after both ALTER statements succeed, because an earlier exception
                // jumps straight to the handlers.
                createEnvelopePageTable(database)
            } catch (ex: SQLiteException) {
                DSMLog.e(
                    TAG,
                    "SQLiteException in migrate from database version 34 to version 35 ${ex.message}"
                )
                throw ex
            } catch (e: Exception) {
                DSMLog.e(
                    TAG,
                    "Failed to migrate database version 34 to version 35 ${e.message}"
                )
                throw e
            }
        }
    }
}
