/*
 * Rebuilds envelopeTab and templateTab into a new schema. In that schema documentId and
 * recipientId are TEXT NOT NULL, a foreign key points at the parent row with ON DELETE CASCADE,
 * and a unique key covers the parent id, recipientId and tabIdUuid. For each table the flow is the
 * same: read every old row into ContentValues, drop the table, recreate it with the matching
 * create function, then insert the buffered rows. envelopeTab is handled before templateTab. Every
 * error ends the migration with an exception.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import androidx.core.database.getFloatOrNull
import androidx.core.database.getIntOrNull
import androidx.sqlite.db.SupportSQLiteDatabase as SupportDatabase
import util.executeAll
import util.logError
import com.dalvoza.androidsdk.core.util.DSMLog

/**
 * Class that holds SQL script migrating the database from version 26 to version 27.
 */
@Suppress("ClassName")
class MigrationHelper_26_27 {

    /**
     * The functions sit on the companion, so no instance is needed. Only migrate_26_27 is public,
     * and the private functions run as its steps.
     */
    companion object {
        private val TAG: String = MigrationHelper_26_27::class.java.simpleName

        /**
         * Rebuilds envelopeTab and templateTab in the new schema and copies their rows across.
         * Each rebuild logs and rethrows its own SQLiteException, and the catches here log and
         * rethrow what escapes, so a failure ends the migration and Room rolls back its
         * transaction: no copied table is left dropped or partly filled.
         */
        fun migrate_26_27(database: SupportDatabase) {
            try {
                // envelopeTab is rebuilt first. If that throws, templateTab is left untouched and
                // the exception goes to the catches below.
                migrateEnvelopeTabTable(database)
                migrateTemplateTabTable(database)
            } catch (sqiteException: SQLiteException) {
                logError(
                    "SQLiteException in migrate from database version 26 to version 27 ",
                    sqiteException.message,
                    DSMLog,
                    TAG
                )
                throw sqiteException
            } catch (exception: Exception) {
                logError(
                    "Failed to migrate database version 26 to version 27 ",
                    exception.message,
                    DSMLog,
                    TAG
                )
                throw exception
            }
        }

        /**
         * Creates the new envelopeTab. id stays AUTOINCREMENT, and documentId, recipientId,
         * envelopeId, type and tabIdUuid are NOT NULL. The unique index on (envelopeId,
         * recipientId, tabIdUuid) has the same name as the one added in the 20 to 21 migration.
         */
        private fun createEnvelopeTabTable(database: SupportDatabase) {
            database.executeAll(
                "CREATE TABLE IF NOT EXISTS `envelopeTab` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `documentId` TEXT NOT NULL, `recipientId` TEXT NOT NULL, `envelopeId` TEXT NOT NULL, `xPosition` INTEGER, `yPosition` INTEGER, `height` REAL, `width` REAL, `type` INTEGER NOT NULL, `tabIdUuid` TEXT NOT NULL, `tabLabel` TEXT, `pageNumber` INTEGER, `name` TEXT, `optional` INTEGER, `groupName` TEXT, `value` TEXT, `locked` INTEGER, `validationPattern` TEXT, `validationMessage` TEXT, `DSStampType` INTEGER, `maxLength` INTEGER, `scaleValue` REAL, `paymentsAvailable` INTEGER, `disableAutoSize` INTEGER, `font` TEXT, `fontColor` TEXT, `fontSize` TEXT, `anchorString` TEXT, `anchorUnits` TEXT, `anchorXOffset` INTEGER, `anchorYOffset` INTEGER, `anchorIgnoreIfNotPresent` INTEGER, FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`envelopeId`) ON UPDATE NO ACTION ON DELETE CASCADE )",
                "CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeTab_envelopeId_recipientId_tabIdUuid` ON `envelopeTab` (`envelopeId`, `recipientId`, `tabIdUuid`)",
                "CREATE INDEX IF NOT EXISTS `index_envelopeTab_documentId` ON `envelopeTab` (`documentId`)",
                "CREATE INDEX IF NOT EXISTS `index_envelopeTab_recipientId` ON `envelopeTab` (`recipientId`)"
            )
            // The envelopeId index is plain, not unique, and is run by itself with execSQL after
            // the statements passed to executeAll.
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeTab_envelopeId` ON `envelopeTab` (`envelopeId`)")
        }

        /**
         * Mirrors createEnvelopeTabTable, with templateId and a foreign key to template. This
         * table has no paymentsAvailable column and lists value after validationMessage.
         */
        private fun createTemplateTabTable(database: SupportDatabase) {
            database.executeAll(
                "CREATE TABLE IF NOT EXISTS `templateTab` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `documentId` TEXT NOT NULL, `recipientId` TEXT NOT NULL, `templateId` TEXT NOT NULL, `xPosition` INTEGER, `yPosition` INTEGER, `height` REAL, `width` REAL, `type` INTEGER NOT NULL, `tabIdUuid` TEXT NOT NULL, `tabLabel` TEXT, `pageNumber` INTEGER, `name` TEXT, `optional` INTEGER, `groupName` TEXT, `locked` INTEGER, `validationPattern` TEXT, `validationMessage` TEXT, `value` TEXT, `DSStampType` INTEGER, `maxLength` INTEGER, `scaleValue` REAL, `disableAutoSize` INTEGER, `font` TEXT, `fontColor` TEXT, `fontSize` TEXT, `anchorString` TEXT, `anchorUnits` TEXT, `anchorXOffset` INTEGER, `anchorYOffset` INTEGER, `anchorIgnoreIfNotPresent` INTEGER, FOREIGN KEY(`templateId`) REFERENCES `template`(`templateId`) ON UPDATE NO ACTION ON DELETE CASCADE )",
                "CREATE UNIQUE INDEX IF NOT EXISTS `index_templateTab_templateId_recipientId_tabIdUuid` ON `templateTab` (`templateId`, `recipientId`, `tabIdUuid`)",
                "CREATE INDEX IF NOT EXISTS `index_templateTab_documentId` ON `templateTab` (`documentId`)",
                "CREATE INDEX IF NOT EXISTS `index_templateTab_recipientId` ON `templateTab` (`recipientId`)"
            )
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_templateTab_templateId` ON `templateTab` (`templateId`)")
        }

        /**
         * Lint's Range check flags getColumnIndex, which returns -1 for a missing name. Every
         * column read below must exist in the old envelopeTab. The anchor columns are not read, so
         * copied rows get NULL in them.
         */
        @SuppressLint("Range")
        private fun migrateEnvelopeTabTable(database: SupportDatabase) {
            try {
                // If envelopeTab does not exist, this query throws. The catch below logs and
                // rethrows it, and no new table is created here.
                database.query("SELECT * FROM envelopeTab").use { cursor ->

                    if (cursor.moveToFirst()) {
                        // All rows are read before the table is dropped and recreated below.
                        // Dropping the table also removes its sqlite_sequence entry. Inserting
                        // rows with their old ids sets that entry again, so later ids continue
                        // above the largest copied id.
                        val rows = ArrayList<ContentValues>()
                        do {
                            val values = ContentValues().apply {
                                // Copying id means each row keeps its primary key across the
                                // rebuild.
                                put("id", cursor.getInt(cursor.getColumnIndex("id")))
                                // The old value is read as a number and written as its decimal
                                // text to fit the TEXT NOT NULL column; for example, 5 becomes
                                // "5".
                                put(
                                    "documentId",
                                    cursor.getLong(cursor.getColumnIndex("documentId")).toString()
                                )
                                // Same conversion as documentId. The result is part of the new
                                // unique key and the recipientId index.
                                put(
                                    "recipientId",
                                    cursor.getLong(cursor.getColumnIndex("recipientId")).toString()
                                )
                                // Copied as text unchanged. A NULL here would break envelopeId NOT
                                // NULL when the row is inserted.
                                put("envelopeId", cursor.getString(cursor.getColumnIndex("envelopeId")))
                                // The OrNull getters keep NULL as NULL instead of turning it into
                                // 0. This holds for every nullable number column copied here.
                                put("xPosition", cursor.getIntOrNull(cursor.getColumnIndex("xPosition")))
                                put("yPosition", cursor.getIntOrNull(cursor.getColumnIndex("yPosition")))
                                put("height", cursor.getFloatOrNull(cursor.getColumnIndex("height")))
                                put("width", cursor.getFloatOrNull(cursor.getColumnIndex("width")))
                                // type is NOT NULL in the new table and is read with plain getInt.
                                put("type", cursor.getInt(cursor.getColumnIndex("type")))
                                // tabIdUuid completes the unique key, so two old rows with the
                                // same envelopeId, recipientId and tabIdUuid cannot both be
                                // inserted.
                                put("tabIdUuid", cursor.getString(cursor.getColumnIndex("tabIdUuid")))
                                put("tabLabel", cursor.getString(cursor.getColumnIndex("tabLabel")))
                                put("pageNumber", cursor.getIntOrNull(cursor.getColumnIndex("pageNumber")))
                                put("name", cursor.getString(cursor.getColumnIndex("name")))
                                put("optional", cursor.getIntOrNull(cursor.getColumnIndex("optional")))
                                put("groupName", cursor.getString(cursor.getColumnIndex("groupName")))
                                put("value", cursor.getString(cursor.getColumnIndex("value")))
                                put("locked", cursor.getIntOrNull(cursor.getColumnIndex("locked")))
                                put(
                                    "validationPattern",
                                    cursor.getString(cursor.getColumnIndex("validationPattern"))
                                )
                                put(
                                    "validationMessage",
                                    cursor.getString(cursor.getColumnIndex("validationMessage"))
                                )
                                put("DSStampType", cursor.getIntOrNull(cursor.getColumnIndex("DSStampType")))
                                put("maxLength", cursor.getIntOrNull(cursor.getColumnIndex("maxLength")))
                                put("scaleValue", cursor.getFloatOrNull(cursor.getColumnIndex("scaleValue")))
                                // paymentsAvailable exists only in envelopeTab; the template copy
                                // has no such column.
                                put(
                                    "paymentsAvailable",
                                    cursor.getIntOrNull(cursor.getColumnIndex("paymentsAvailable"))
                                )
                                put("disableAutoSize", cursor.getIntOrNull(cursor.getColumnIndex("disableAutoSize")))
                                put("font", cursor.getString(cursor.getColumnIndex("font")))
                                put("fontColor", cursor.getString(cursor.getColumnIndex("fontColor")))
                                put("fontSize", cursor.getString(cursor.getColumnIndex("fontSize")))
                            }
                            // All rows are held in memory at once, because the source table is
                            // dropped before any insert.
                            rows.add(values)
                        } while (cursor.moveToNext())
                        // From here on the old rows exist only in rows, until the inserts below
                        // write them back.
                        database.execSQL("DROP TABLE IF EXISTS `envelopeTab`")
                        // Recreated only after the drop, because CREATE TABLE IF NOT EXISTS would
                        // otherwise keep the old table and its schema.
                        createEnvelopeTabTable(database)
                        // CONFLICT_NONE adds no conflict clause to the INSERT. A row that breaks a
                        // NOT NULL or unique rule is therefore neither skipped nor replaced, and
                        // its insert fails.
                        rows.forEach { database.insert("envelopeTab", SQLiteDatabase.CONFLICT_NONE, it) }
                    } else {
                        // Drop and recreate table
                        database.execSQL("DROP TABLE IF EXISTS `envelopeTab`")
                        // An empty table is still rebuilt, so the resulting schema is the same
                        // whatever the row count.
                        createEnvelopeTabTable(database)
                    }
                }
            } catch (e: SQLiteException) {
                // Only SQLiteException is logged here; it is rethrown, like any other exception,
                // so the migration ends and Room rolls back its transaction.
                logError(
                    "SQLiteException in migrate from database version 26 to version 27 ",
                    e.message,
                    DSMLog,
                    TAG
                )
                throw e
            }
        }

        /**
         * Same steps as migrateEnvelopeTabTable, reading templateId in place of envelopeId. Every
         * column read here must exist in the old templateTab.
         */
        @SuppressLint("Range")
        private fun migrateTemplateTabTable(database: SupportDatabase) {
            try {
                // Throws if templateTab does not exist; the catch below logs and rethrows the
                // error.
                database.query("SELECT * FROM templateTab").use { cursor ->

                    if (cursor.moveToFirst()) {
                        // All rows are read before the table is dropped and recreated below.
                        val rows = ArrayList<ContentValues>()
                        do {
                            val values = ContentValues().apply {
                                // id, documentId and recipientId are handled as in the envelope
                                // copy: id is kept, and the other two become decimal text.
                                put("id", cursor.getInt(cursor.getColumnIndex("id")))
                                put(
                                    "documentId",
                                    cursor.getLong(cursor.getColumnIndex("documentId")).toString()
                                )
                                put(
                                    "recipientId",
                                    cursor.getLong(cursor.getColumnIndex("recipientId")).toString()
                                )
                                // templateId is NOT NULL and forms the unique key together with
                                // recipientId and tabIdUuid.
                                put("templateId", cursor.getString(cursor.getColumnIndex("templateId")))
                                put("xPosition", cursor.getIntOrNull(cursor.getColumnIndex("xPosition")))
                                put("yPosition", cursor.getIntOrNull(cursor.getColumnIndex("yPosition")))
                                put("height", cursor.getFloatOrNull(cursor.getColumnIndex("height")))
                                put("width", cursor.getFloatOrNull(cursor.getColumnIndex("width")))
                                put("type", cursor.getInt(cursor.getColumnIndex("type")))
                                put("tabIdUuid", cursor.getString(cursor.getColumnIndex("tabIdUuid")))
                                put("tabLabel", cursor.getString(cursor.getColumnIndex("tabLabel")))
                                put("pageNumber", cursor.getIntOrNull(cursor.getColumnIndex("pageNumber")))
                                put("name", cursor.getString(cursor.getColumnIndex("name")))
                                put("optional", cursor.getIntOrNull(cursor.getColumnIndex("optional")))
                                put("groupName", cursor.getString(cursor.getColumnIndex("groupName")))
                                put("locked", cursor.getIntOrNull(cursor.getColumnIndex("locked")))
                                put(
                                    "validationPattern",
                                    cursor.getString(cursor.getColumnIndex("validationPattern"))
                                )
                                put(
                                    "validationMessage",
                                    cursor.getString(cursor.getColumnIndex("validationMessage"))
                                )
                                // value comes after validationMessage here, as in the new
                                // templateTab. ContentValues keys by name, so the order of the
                                // puts does not change the insert.
                                put("value", cursor.getString(cursor.getColumnIndex("value")))
                                put("DSStampType", cursor.getIntOrNull(cursor.getColumnIndex("DSStampType")))
                                put("maxLength", cursor.getIntOrNull(cursor.getColumnIndex("maxLength")))
                                put("scaleValue", cursor.getFloatOrNull(cursor.getColumnIndex("scaleValue")))
                                // There is no paymentsAvailable here, because templateTab has no
                                // such column.
                                put("disableAutoSize", cursor.getIntOrNull(cursor.getColumnIndex("disableAutoSize")))
                                put("font", cursor.getString(cursor.getColumnIndex("font")))
                                put("fontColor", cursor.getString(cursor.getColumnIndex("fontColor")))
                                put("fontSize", cursor.getString(cursor.getColumnIndex("fontSize")))
                            }
                            rows.add(values)
                        } while (cursor.moveToNext())
                        // Drop, then recreate, as in the envelope copy. Until the inserts finish,
                        // the buffered rows are the only copy of the data.
                        database.execSQL("DROP TABLE IF EXISTS `templateTab`")
                        createTemplateTabTable(database)
                        // With CONFLICT_NONE, a repeated (templateId, recipientId, tabIdUuid) or a
                        // NULL templateId fails that row's insert.
                        rows.forEach { database.insert("templateTab", SQLiteDatabase.CONFLICT_NONE, it) }
                    } else {
                        // Drop and recreate table
                        database.execSQL("DROP TABLE IF EXISTS `templateTab`")
                        // An empty templateTab still gets the new schema.
                        createTemplateTabTable(database)
                    }
                }
            } catch (e: SQLiteException) {
                // Uses the same message as the envelope rebuild, so the log text alone does not
                // say which table failed.
                logError(
                    "SQLiteException in migrate from database version 26 to version 27 ",
                    e.message,
                    DSMLog,
                    TAG
                )
                // Rethrown to migrate_26_27, which logs it again and rethrows it.
                throw e
            }
        }
    }
}
