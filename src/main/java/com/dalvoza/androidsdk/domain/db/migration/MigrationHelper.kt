/*
 * Upgrades the database schema from version 13 to 17 through migrate_13_17, the only public
 * function here. It adds roleName to the recipient table and rebuilds envelopeTab with the new
 * maxLength and scaleValue columns, copying every row across. It also drops and recreates
 * templateTab and templateTabListItem, which leaves those two tables empty. The private create
 * functions hold the full table and index definitions and are always called after a drop, so a
 * rebuilt table matches them. All steps run in sequence on the same SupportSQLiteDatabase, and an
 * SQLiteException from the early steps stops the sequence and reaches the caller.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.content.ContentValues
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException

import androidx.sqlite.db.SupportSQLiteDatabase as SupportDatabase
import util.executeAll
import util.logError
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.db.migration.MigrationConstants.Companion.ENVELOPE_TAB_TABLE_NAME
import com.dalvoza.androidsdk.domain.db.migration.MigrationConstants.Companion.TEMPLATE_TAB_LIST_ITEM_TABLE_NAME
import com.dalvoza.androidsdk.domain.db.migration.MigrationConstants.Companion.TEMPLATE_TAB_TABLE_NAME

internal class MigrationHelper {

    companion object {
        /**
         * Passed as the tag with every message this class logs through logError.
         */
        const val TAG = "MigrationHelper"

        /**
         * Defines envelopeTab as it stands after the migration, with nullable maxLength and
         * scaleValue, plus indexes on documentId, recipientId and envelopeId. IF NOT EXISTS makes
         * the create a no-op while the old table is still present, which is why each caller drops
         * the table first. With ON DELETE CASCADE, deleting an envelope row also removes its tabs
         * when SQLite foreign key enforcement is on.
         */
        private fun createEnvelopeTabTable(database: SupportDatabase) =
            database.executeAll(
                "CREATE TABLE IF NOT EXISTS `envelopeTab` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`documentId` INTEGER NOT NULL, `recipientId` INTEGER NOT NULL, `envelopeId` TEXT NOT NULL, " +
                        "`xPosition` INTEGER NOT NULL, `yPosition` INTEGER NOT NULL, " +
                        "`height` REAL, " + "`width` REAL, " + "`type` INTEGER NOT NULL, " +
                        "`tabIdUuid` TEXT NOT NULL, " +
                        "`tabLabel` TEXT, `pageNumber` INTEGER, `name` TEXT, " +
                        "`optional` INTEGER, `groupName` TEXT, `value` TEXT, `locked` INTEGER, " +
                        "`validationPattern` TEXT, `validationMessage` TEXT, " +
                        "`stampType` INTEGER, `maxLength` INTEGER, " +
                        "`scaleValue` REAL, " +
                        "FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`envelopeId`) " +
                        "ON UPDATE NO ACTION ON DELETE CASCADE )",
                "CREATE INDEX IF NOT EXISTS `index_envelopeTab_documentId` ON `envelopeTab` " +
                        "(`documentId`)",
                "CREATE INDEX IF NOT EXISTS `index_envelopeTab_recipientId` ON `envelopeTab` " +
                        "(`recipientId`)",
                "CREATE INDEX IF NOT EXISTS `index_envelopeTab_envelopeId` ON `envelopeTab` " +
                        "(`envelopeId`)"
            )

        /**
         * Same layout as the envelope tab table but keyed by templateId. The unique index makes
         * templateId, recipientId and tabIdUuid together a key, so a second row with the same
         * three values is rejected on insert. The apply block adds a fourth index, and because
         * apply returns its receiver, the function still returns what executeAll returned.
         */
        private fun createTemplateTabTable(database: SupportDatabase) =
            database.executeAll(
                "CREATE TABLE IF NOT EXISTS `templateTab` (`id` INTEGER PRIMARY KEY " +
                        "AUTOINCREMENT NOT NULL, `documentId` INTEGER NOT NULL, " +
                        "`recipientId` INTEGER NOT NULL, " +
                        "`templateId` TEXT NOT NULL, `xPosition` INTEGER NOT NULL, " +
                        "`yPosition` INTEGER NOT NULL, " + "`height` REAL, " + "`width` REAL, " +
                        "`type` INTEGER NOT NULL, `tabIdUuid` TEXT NOT NULL, `tabLabel` TEXT, " +
                        "`pageNumber` INTEGER, `name` TEXT, `optional` INTEGER, `groupName` TEXT, " +
                        "`locked` INTEGER, " +
                        "`validationPattern` TEXT, `validationMessage` TEXT, " +
                        "`value` TEXT, " +
                        "`stampType` INTEGER, " + "`maxLength` INTEGER, " + "`scaleValue` REAL, " +
                        "FOREIGN KEY(`templateId`) REFERENCES `template`(`templateId`) " +
                        "ON UPDATE NO ACTION ON DELETE CASCADE )",
                "CREATE UNIQUE INDEX IF NOT EXISTS `index_templateTab_templateId_recipientId_" +
                        "tabIdUuid` ON `templateTab` (`templateId`, `recipientId`, " +
                        "`tabIdUuid`)",
                "CREATE INDEX IF NOT EXISTS `index_templateTab_documentId`" +
                        " ON `templateTab` (`documentId`)",
                "CREATE INDEX IF NOT EXISTS `index_templateTab_recipientId`" +
                        " ON `templateTab` (`recipientId`)"
            ).apply {
                // Runs only after executeAll has returned, so it is not reached when one of the
                // earlier statements throws.
                database.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_templateTab_templateId`" +
                            " ON `templateTab` (`templateId`)"
                )
            }

        /**
         * Drops templateTabListItem outright, so any existing list items are lost rather than
         * copied. It then recreates the table with a unique index on templateId, tabIdUuid and
         * text, so one tab cannot hold two items with the same text. The table has no foreign key,
         * so its rows are not removed when their template is deleted.
         */
        private fun dropAndCreateTemplateTabListTable(database: SupportDatabase) =
            database.executeAll(
                "DROP TABLE IF EXISTS `$TEMPLATE_TAB_LIST_ITEM_TABLE_NAME`",
                "CREATE TABLE IF NOT EXISTS `$TEMPLATE_TAB_LIST_ITEM_TABLE_NAME` " +
                        "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `templateId` TEXT NOT " +
                        "NULL, `tabIdUuid` TEXT NOT NULL, `text` TEXT NOT NULL, " +
                        "`value` TEXT NOT NULL, " + "`selected` INTEGER NOT NULL)",
                "CREATE UNIQUE INDEX IF NOT EXISTS " +
                        "`index_${TEMPLATE_TAB_LIST_ITEM_TABLE_NAME}_templateId_tabIdUuid_text` " +
                        "ON `$TEMPLATE_TAB_LIST_ITEM_TABLE_NAME` (`templateId`, `tabIdUuid`, " +
                        "`text`)",
                "CREATE INDEX IF NOT EXISTS `index_${TEMPLATE_TAB_LIST_ITEM_TABLE_NAME}_templateId` " +
                        "ON `$TEMPLATE_TAB_LIST_ITEM_TABLE_NAME` (`templateId`)"
            ).apply {
                // Added after executeAll returns, like the extra index in createTemplateTabTable.
                database.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_${TEMPLATE_TAB_LIST_ITEM_TABLE_NAME}" +
                            "_tabIdUuid` ON `$TEMPLATE_TAB_LIST_ITEM_TABLE_NAME` (`tabIdUuid`)"
                )
            }

        // Recreates the table and copies every existing row, filling the new columns with defaults
        private fun migrateEnvelopeTabTable(database: SupportDatabase) = try {
            // Rows come from the old table, which is only dropped once all its rows have been
            // read. An empty table is simply recreated.
            database.query("SELECT * FROM envelopeTab").use { cursor ->
                if (cursor.moveToFirst()) {
                    // The rows are buffered in memory because the old table is dropped before they
                    // are written back. This means every row of envelopeTab is held at once.
                    val rows = ArrayList<ContentValues>()
                    do {
                        val values = ContentValues()
                        // The id is copied explicitly so that each tab keeps its old primary key.
                        // Because every column is looked up by name, the old table's column order
                        // does not matter.
                        values.put("id", cursor.getInt(cursor.getColumnIndex("id")))
                        values.put("documentId", cursor.
                        getLong(cursor.getColumnIndex("documentId")))
                        values.put("recipientId", cursor.
                        getLong(cursor.getColumnIndex("recipientId")))
                        values.put("envelopeId", cursor.
                        getString(cursor.getColumnIndex("envelopeId")))
                        values.put("xPosition", cursor.getInt(cursor.
                        getColumnIndex("xPosition")))
                        values.put("yPosition", cursor.getInt(cursor.
                        getColumnIndex("yPosition")))
                        // The IfPresent helpers put a value only when the cell is not NULL. When a
                        // key is absent, the insert leaves the nullable column NULL, so a NULL
                        // height or pageNumber stays NULL.
                        DatabaseUtils.cursorFloatToContentValuesIfPresent(cursor, values, "height")
                        DatabaseUtils.cursorFloatToContentValuesIfPresent(cursor, values, "width")
                        values.put("type", cursor.getInt(cursor.getColumnIndex("type")))
                        values.put("tabIdUuid", cursor.getString(cursor.
                        getColumnIndex("tabIdUuid")))
                        values.put("tabLabel", cursor.getString(cursor.getColumnIndex("tabLabel")))
                        DatabaseUtils.cursorIntToContentValuesIfPresent(cursor, values, "pageNumber")
                        values.put("name", cursor.getString(cursor.getColumnIndex("name")))
                        DatabaseUtils.cursorIntToContentValuesIfPresent(cursor, values, "optional")
                        values.put("groupName", cursor.getString(cursor.getColumnIndex("groupName")))
                        values.put("value", cursor.getString(cursor.getColumnIndex("value")))
                        DatabaseUtils.cursorIntToContentValuesIfPresent(cursor, values, "locked")
                        values.put("validationPattern", cursor.
                        getString(cursor.getColumnIndex("validationPattern")))
                        values.put("validationMessage", cursor.
                        getString(cursor.getColumnIndex("validationMessage")))
                        DatabaseUtils.cursorIntToContentValuesIfPresent(cursor, values, "stampType")
                        // These two columns are new in this schema, so every copied row gets the
                        // same defaults. For example, a tab with height 20.5 and pageNumber NULL
                        // is written back with height 20.5, pageNumber NULL, maxLength 0 and
                        // scaleValue 1.0.
                        values.put("maxLength", 0)
                        values.put("scaleValue", 1.0f)
                        rows.add(values)
                    } while (cursor.moveToNext())
                    // The drop happens only after the loop has read the last row, so the buffered
                    // list is complete before the old data disappears.
                    database.execSQL("DROP TABLE IF EXISTS `$ENVELOPE_TAB_TABLE_NAME`")
                    createEnvelopeTabTable(database)
                    // Rows are inserted in the order they were read, each with its original id.
                    // CONFLICT_NONE adds no conflict clause, so the table's default constraint
                    // handling applies.
                    rows.forEach { database.insert("envelopeTab", SQLiteDatabase.CONFLICT_NONE, it) }
                } else {
                    // When the table is empty there is nothing to copy, so it is only rebuilt with
                    // the new columns.
                    database.execSQL("DROP TABLE IF EXISTS `$ENVELOPE_TAB_TABLE_NAME`")
                    createEnvelopeTabTable(database)
                }
            }
        } catch (e: SQLiteException) {
            // The error is logged and rethrown, so migrate_13_17 does not go on to the template
            // steps after a failure here.
            logError(
                "SQLiteException in migrate from database version 13 to version 17 ",
                e.message,
                DSMLog,
                TAG
            )
            throw e
        }

        // Recreates the table and copies every existing row, filling the new columns with defaults
        private fun migrateTemplateTabTable(database: SupportDatabase) = try {
            // Unlike the envelope version, this function drops and recreates the table before the
            // loop and inserts each row as soon as it is read, without keeping a list.
            database.query("SELECT * FROM $TEMPLATE_TAB_TABLE_NAME").use { cursor ->
                if (cursor.moveToFirst()) {
                    database.execSQL("DROP TABLE IF EXISTS `$TEMPLATE_TAB_TABLE_NAME`")
                    createTemplateTabTable(database)
                    do {
                        val values = ContentValues()
                        values.put("id", cursor.getInt(cursor.getColumnIndex("id")))
                        values.put("documentId", cursor.
                        getLong(cursor.getColumnIndex("documentId")))
                        values.put("recipientId", cursor.
                        getLong(cursor.getColumnIndex("recipientId")))
                        values.put("templateId", cursor.
                        getString(cursor.getColumnIndex("templateId")))
                        values.put("xPosition", cursor.getInt(cursor.
                        getColumnIndex("xPosition")))
                        values.put("yPosition", cursor.getInt(cursor.
                        getColumnIndex("yPosition")))
                        // Here the nullable columns height, width, pageNumber, optional, locked
                        // and stampType are read with getFloat and getInt directly instead of
                        // through the IfPresent helpers used for envelope tabs.
                        values.put("height", cursor.getFloat(cursor.getColumnIndex("height")))
                        values.put("width", cursor.getFloat(cursor.getColumnIndex("width")))
                        values.put("type", cursor.getInt(cursor.getColumnIndex("type")))
                        values.put("tabIdUuid", cursor.
                        getString(cursor.getColumnIndex("tabIdUuid")))
                        values.put("tabLabel", cursor.getString(cursor.getColumnIndex("tabLabel")))
                        values.put("pageNumber", cursor.getInt(cursor.getColumnIndex("pageNumber")))
                        values.put("name", cursor.getString(cursor.getColumnIndex("name")))
                        values.put("optional", cursor.getInt(cursor.getColumnIndex("optional")))
                        values.put("groupName", cursor.getString(cursor.
                        getColumnIndex("groupName")))
                        values.put("locked", cursor.getInt(cursor.getColumnIndex("locked")))
                        values.put("validationPattern", cursor.getString(cursor.
                        getColumnIndex("validationPattern")))
                        values.put("validationMessage", cursor.getString(cursor.
                        getColumnIndex("validationMessage")))
                        values.put("value", cursor.getString(cursor.getColumnIndex("value")))
                        values.put("stampType", cursor.getInt(cursor.getColumnIndex("stampType")))
                        values.put("maxLength", 0)
                        values.put("scaleValue", 1.0f)
                        database.insert(TEMPLATE_TAB_TABLE_NAME, SQLiteDatabase.CONFLICT_NONE, values)
                    } while (cursor.moveToNext())
                } else {
                    database.execSQL("DROP TABLE IF EXISTS `$TEMPLATE_TAB_TABLE_NAME`")

                    createTemplateTabTable(database)
                }
            }
        } catch (e: SQLiteException) {
            // This catch logs the error without rethrowing it, so the function returns normally
            // after a failure.
            logError(
                "SQLiteException in migrate from database version 13 to version 17 ",
                e.message,
                DSMLog,
                TAG
            )
        }

        /**
         * The step order matters. The recipient column is added first, then envelope tabs are
         * migrated with their data. Finally the two template tables are recreated empty. Any
         * exception is logged and rethrown, so none of the later steps run after a failure.
         */
        fun migrate_13_17(database: SupportDatabase) {
            try {
                // ALTER TABLE ADD COLUMN throws an SQLiteException when roleName already exists,
                // which aborts the whole migration before any table is rebuilt. Existing recipient
                // rows get NULL in the new column.
                database.execSQL(
                    "ALTER TABLE ${MigrationConstants.Companion.ENVELOPE_RECIPIENT_TABLE_NAME}" +
                            "  ADD COLUMN roleName TEXT"
                )
                // Envelope tabs are the only table in this migration whose rows survive, because
                // migrateEnvelopeTabTable copies them across.
                migrateEnvelopeTabTable(database)
                // templateTab rows are not copied: the table is dropped and comes back empty with
                // the new columns and indexes from createTemplateTabTable.
                database.execSQL("DROP TABLE IF EXISTS `$TEMPLATE_TAB_TABLE_NAME`")
                createTemplateTabTable(database)
                // Runs after templateTab is rebuilt and likewise leaves templateTabListItem empty.
                dropAndCreateTemplateTabListTable(database)
            } catch (e: SQLiteException) {
                logError(
                    "SQLiteException in migrate from database version 13 to version 17 ",
                    e.message,
                    DSMLog,
                    TAG
                )
                // Rethrown so the caller sees the failure rather than a database left between
                // versions.
                throw e
            } catch (e: Exception) {
                // Any other exception is also logged and rethrown, so the caller can tell a
                // failed migration from a finished one.
                logError(
                    "Failed to migrate database version 13 to version 17 ",
                    e.message,
                    DSMLog,
                    TAG
                )
                throw e
            }
        }
    }
}
