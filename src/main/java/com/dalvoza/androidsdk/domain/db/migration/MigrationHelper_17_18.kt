/*
 * Upgrades the database from version 17 to 18 by rebuilding the envelopeDocument table while
 * keeping its rows. migrate_17_18 calls migrateEnvelopeDocumentTable, which reads every row into
 * memory, drops the table, recreates it through createEnvelopeDocumentTable and inserts the rows
 * back with their original ids. An SQLiteException is logged at both levels and rethrown, so a
 * failed rebuild reaches the caller.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException

import androidx.sqlite.db.SupportSQLiteDatabase as SupportDatabase
import util.logError
import com.dalvoza.androidsdk.core.util.DSMLog

internal class MigrationHelper_17_18 {

    companion object {
        private const val TAG = "MigrationHelper_17_18"

        private fun createEnvelopeDocumentTable(database: SupportDatabase) {
            // name, size and uri are NOT NULL, so a copied row with NULL in one of them fails on
            // insert. order and pages are nullable. The foreign key cascades deletes from envelope
            // when SQLite foreign key enforcement is on.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `envelopeDocument` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `envelopeId` TEXT NOT NULL, `documentId` INTEGER NOT NULL, " +
                        "`authoritativeCopy` TEXT, `docMimeType` TEXT, `name` TEXT NOT NULL, `order` INTEGER, `pages` INTEGER, " +
                        "`signerMustAcknowledge` TEXT, `size` INTEGER NOT NULL, `uri` TEXT NOT NULL, " +
                        "FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`envelopeId`) ON UPDATE NO ACTION ON DELETE CASCADE )"
            )
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeDocument_id` ON `envelopeDocument` (`id`)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeDocument_envelopeId` ON `envelopeDocument` (`envelopeId`)")
        }

        // Recreates the table and copies every existing row into it
        private fun migrateEnvelopeDocumentTable(database: SupportDatabase) = try {
            database.query("SELECT * FROM envelopeDocument").use { cursor ->
                if (cursor.moveToFirst()) {
                    // The rows are kept in a list because the table is dropped before they are
                    // written back, so all of its rows are held in memory at once.
                    val rows = mutableListOf<ContentValues>()
                    do {
                        val values = ContentValues()
                        values.put("id", cursor.getInt(cursor.getColumnIndex("id")))
                        values.put("envelopeId", cursor.getString(cursor.getColumnIndex("envelopeId")))
                        values.put("documentId", cursor.getLong(cursor.getColumnIndex("documentId")))
                        values.put("authoritativeCopy", cursor.getString(cursor.getColumnIndex("authoritativeCopy")))
                        values.put("docMimeType", cursor.getString(cursor.getColumnIndex("docMimeType")))
                        values.put("name", cursor.getString(cursor.getColumnIndex("name")))
                        // The column is read under its plain name but written under the backticked
                        // key, because order is an SQL keyword and the key becomes the column name
                        // in the insert. A NULL is stored explicitly with putNull, so it stays
                        // NULL instead of becoming a number.
                        if (cursor.isNull(cursor.getColumnIndex("order"))) values.putNull("`order`") else values.put("`order`", cursor.getInt(cursor.getColumnIndex("order")))
                        // pages gets the same NULL check, so a document with unknown page count
                        // keeps NULL.
                        if (cursor.isNull(cursor.getColumnIndex("pages"))) values.putNull("pages") else values.put("pages", cursor.getInt(cursor.getColumnIndex("pages")))
                        values.put("signerMustAcknowledge", cursor.getString(cursor.getColumnIndex("signerMustAcknowledge")))
                        // size is read with getInt and widened to Long before it is stored.
                        values.put("size", cursor.getInt(cursor.getColumnIndex("size")).toLong())
                        values.put("uri", cursor.getString(cursor.getColumnIndex("uri")))
                        rows.add(values)
                    } while (cursor.moveToNext())
                    // The drop comes only after the last row has been read into the list.
                    database.execSQL("DROP TABLE IF EXISTS `envelopeDocument`")
                    createEnvelopeDocumentTable(database)
                    // Rows are inserted in cursor order with their old ids, so references by id
                    // stay valid.
                    rows.forEach { database.insert("envelopeDocument", SQLiteDatabase.CONFLICT_NONE, it) }
                } else {
                    // When the table is empty there is nothing to copy, so it is only rebuilt.
                    database.execSQL("DROP TABLE IF EXISTS `envelopeDocument`")
                    createEnvelopeDocumentTable(database)
                }
            }
        } catch (e: SQLiteException) {
            // Logged and rethrown, so migrate_17_18 fails when the table was not rebuilt.
            logError("SQLiteException in migrate from database version 17 to version 18 ", e.message, DSMLog, TAG)
            throw e
        }

        /**
         * Errors are logged and rethrown, so the migration fails instead of completing.
         */
        fun migrate_17_18(database: SupportDatabase) {
            try {
                migrateEnvelopeDocumentTable(database)
            } catch (e: SQLiteException) {
                logError("SQLiteException in migrate from database version 17 to version 18 ", e.message, DSMLog, TAG)
                throw e
            } catch (e: Exception) {
                logError("Failed to migrate database version 17 to version 18 ", e.message, DSMLog, TAG)
                throw e
            }
        }
    }
}
