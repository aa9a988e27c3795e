/*
 * Rebuilds six tables, the document, recipient and tab tables for envelopes and for templates, so
 * that each gets the schema and unique indexes of database version 25. Every migrate step reads
 * the whole old table by column name into a list of ContentValues, drops the table, recreates it
 * through the matching create helper and inserts the saved rows back with their old ids. Along the
 * way the documentId and recipientId values are read as numbers and written back as text.
 * migrate_24_25 is the only non-private entry point: it runs the six steps in a fixed order on one
 * SupportSQLiteDatabase, and an exception from any step is logged with TAG and rethrown, so the
 * caller sees the migration fail.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import androidx.core.database.getDoubleOrNull
import androidx.core.database.getFloatOrNull
import androidx.core.database.getIntOrNull
import androidx.core.database.getLongOrNull
import androidx.sqlite.db.SupportSQLiteDatabase as SupportDatabase
import com.dalvoza.androidsdk.core.util.DSMLog
import util.executeAll
import util.logError
import java.io.IOException

/**
 * Holds no instance state; all of its work sits in the companion object, whose helpers all receive
 * the database that was handed to migrate_24_25.
 */
internal class MigrationHelper_24_25 {
    /**
     * Companion members are called on the class itself, so no MigrationHelper_24_25 instance is
     * ever created to run the migration.
     */
    companion object {
        /**
         * Passed to every logError call in this class, so all log lines from this migration share
         * one tag.
         */
        private const val TAG = "MigrationHelper_24_25"

        /**
         * Creates envelopeDocument in its version 25 form, with a unique index on (envelopeId,
         * documentId) and plain indexes on id and envelopeId. Each statement uses IF NOT EXISTS,
         * so a call made while the table already exists changes nothing.
         * migrateEnvelopeDocumentTable calls it in both of its branches, right after dropping the
         * old table.
         */
        private fun createEnvelopeDocumentTable(zDb: SupportDatabase) {
            // documentId is TEXT NOT NULL here, which is why the migration turns the value it
            // reads with getLong into a string before inserting it. With ON DELETE CASCADE,
            // deleting an envelope row also deletes its document rows whenever SQLite enforces
            // foreign keys.
            zDb.executeAll(
                "CREATE TABLE IF NOT EXISTS `envelopeDocument` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `envelopeId` TEXT NOT NULL, `documentId` TEXT NOT NULL, `authoritativeCopy` TEXT, `docMimeType` TEXT, `name` TEXT NOT NULL, `order` INTEGER, `pages` INTEGER, `signerMustAcknowledge` TEXT, `size` INTEGER NOT NULL, `uri` TEXT NOT NULL, FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`envelopeId`) ON UPDATE NO ACTION ON DELETE CASCADE )",
                "CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeDocument_envelopeId_documentId` ON `envelopeDocument` (`envelopeId`, `documentId`)",
                "CREATE INDEX IF NOT EXISTS `index_envelopeDocument_id` ON `envelopeDocument` (`id`)",
                "CREATE INDEX IF NOT EXISTS `index_envelopeDocument_envelopeId` ON `envelopeDocument` (`envelopeId`)",
            )
        }

        /**
         * Creates envelopeRecipient with a unique index on (envelopeId, recipientId) and an index
         * on envelopeId. Unlike the other create helpers, it sends each statement through its own
         * execSQL call. It is called from migrateEnvelopeRecipientTable and also, as its first
         * step, from createTemplateRecipientTable.
         */
        private fun createEnvelopeRecipientTable(zDb: SupportDatabase) {
            // Only id, envelopeId, recipientId, routingOrder and type are NOT NULL. The migration
            // reads routingOrder and type with getInt and nearly every other column with a getter
            // that can return null, so null values copy across as null. Date columns such as
            // sentDateTime are INTEGER and are copied as Long, and the three image columns are
            // BLOB.
            zDb.execSQL("CREATE TABLE IF NOT EXISTS `envelopeRecipient` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `envelopeId` TEXT NOT NULL, `recipientId` TEXT NOT NULL, `clientUserId` TEXT, `creationReason` TEXT, `declinedDateTime` INTEGER, `declinedReason` TEXT, `deliveredDateTime` INTEGER, `hostEmail` TEXT, `email` TEXT, `hostName` TEXT, `name` TEXT, `userId` TEXT, `recipientIdGuid` TEXT, `routingOrder` INTEGER NOT NULL, `sentDateTime` INTEGER, `signedDateTime` INTEGER, `status` INTEGER, `autoNavigation` INTEGER, `type` INTEGER NOT NULL, `ipsType` INTEGER, `signingGroupId` TEXT, `signingGroupName` TEXT, `signatureImage` BLOB, `initialImage` BLOB, `canSignOffline` INTEGER, `deliveryMethod` TEXT, `accountESignId` TEXT, `offlineSigningHash` TEXT, `signWithPhotoImage` BLOB, `signedOffline` INTEGER, `mustAgreeToSign` INTEGER, `requireIdLookup` INTEGER, `note` TEXT, `totalTabCount` INTEGER, `recipientCount` INTEGER, `gpsLatitude` REAL, `gpsLongitude` REAL, `deviceModel` TEXT, `deviceName` TEXT, `roleName` TEXT, `recipientSignatureProvider` TEXT, `emailBody` TEXT, `emailSubject` TEXT, `emailSupportedLanguage` TEXT, `eSignAgreement` TEXT, `notaryHostName` TEXT, `notaryHostEmail` TEXT, `notaryHostRecipientId` INTEGER, `notaryHostRecipientIdGuid` TEXT, `notaryHostUserId` TEXT, `notaryHostRoleName` TEXT, `notaryHostStatus` INTEGER, FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`envelopeId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            // Within one envelope no two rows may share a recipientId: a second row for envelope E
            // with recipientId "1" is rejected.
            zDb.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeRecipient_envelopeId_recipientId` ON `envelopeRecipient` (`envelopeId`, `recipientId`)")
            // Serves lookups by envelopeId alone, alongside the unique index that also begins with
            // envelopeId.
            zDb.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeRecipient_envelopeId` ON `envelopeRecipient` (`envelopeId`)")
        }

        /**
         * Creates envelopeTab with a unique index on (envelopeId, recipientId, tabIdUuid) plus
         * single-column indexes on documentId and recipientId. A tab id is unique per recipient
         * within an envelope, not per envelope: the same tabIdUuid may appear once for recipient
         * "1" and once for recipient "2".
         */
        private fun createEnvelopeTabTable(zDb: SupportDatabase) {
            zDb.executeAll(
                "CREATE TABLE IF NOT EXISTS `envelopeTab` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `documentId` TEXT NOT NULL, `recipientId` TEXT NOT NULL, `envelopeId` TEXT NOT NULL, `xPosition` INTEGER NOT NULL, `yPosition` INTEGER NOT NULL, `height` REAL, `width` REAL, `type` INTEGER NOT NULL, `tabIdUuid` TEXT NOT NULL, `tabLabel` TEXT, `pageNumber` INTEGER, `name` TEXT, `optional` INTEGER, `groupName` TEXT, `value` TEXT, `locked` INTEGER, `validationPattern` TEXT, `validationMessage` TEXT, `DSStampType` INTEGER, `maxLength` INTEGER, `scaleValue` REAL, `paymentsAvailable` INTEGER, `disableAutoSize` INTEGER, `font` TEXT, `fontColor` TEXT, `fontSize` TEXT, FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`envelopeId`) ON UPDATE NO ACTION ON DELETE CASCADE )",
                "CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeTab_envelopeId_recipientId_tabIdUuid` ON `envelopeTab` (`envelopeId`, `recipientId`, `tabIdUuid`)",
                "CREATE INDEX IF NOT EXISTS `index_envelopeTab_documentId` ON `envelopeTab` (`documentId`)",
                "CREATE INDEX IF NOT EXISTS `index_envelopeTab_recipientId` ON `envelopeTab` (`recipientId`)",
            )
            // The envelopeId index is created by a separate execSQL call after the executeAll
            // batch. It also uses IF NOT EXISTS, so a repeated call leaves it as it is.
            zDb.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeTab_envelopeId` ON `envelopeTab` (`envelopeId`)")
        }

        /**
         * Creates templateDocument, the template counterpart of envelopeDocument. It has the same
         * columns with templateId in place of envelopeId, a unique index on (templateId,
         * documentId), and rows tied to template(templateId) with ON DELETE CASCADE.
         */
        private fun createTemplateDocumentTable(zDb: SupportDatabase) {
            zDb.executeAll(
                "CREATE TABLE IF NOT EXISTS `templateDocument` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `templateId` TEXT NOT NULL, `documentId` TEXT NOT NULL, `authoritativeCopy` TEXT, `docMimeType` TEXT, `name` TEXT NOT NULL, `order` INTEGER, `pages` INTEGER, `signerMustAcknowledge` TEXT, `size` INTEGER NOT NULL, `uri` TEXT NOT NULL, FOREIGN KEY(`templateId`) REFERENCES `template`(`templateId`) ON UPDATE NO ACTION ON DELETE CASCADE )",
                "CREATE UNIQUE INDEX IF NOT EXISTS `index_templateDocument_templateId_documentId` ON `templateDocument` (`templateId`, `documentId`)",
                "CREATE INDEX IF NOT EXISTS `index_templateDocument_id` ON `templateDocument` (`id`)",
                "CREATE INDEX IF NOT EXISTS `index_templateDocument_templateId` ON `templateDocument` (`templateId`)",
            )
        }

        /**
         * Creates templateRecipient with a unique index on (templateId, recipientId). Compared
         * with envelopeRecipient it has no date, image, GPS, device or notary columns, adds
         * defaultRecipient, templateLocked, templateRequired and the agentCanEdit flags, and
         * leaves routingOrder nullable.
         */
        private fun createTemplateRecipientTable(zDb: SupportDatabase) {
            // Also creates envelopeRecipient if that table is missing. Because of IF NOT EXISTS
            // this does nothing whenever the table exists. In migrate_24_25 it already exists by
            // this point, since migrateEnvelopeRecipientTable has either rebuilt it or thrown and
            // ended the run.
            createEnvelopeRecipientTable(zDb)
            // The templateRecipient statements run only after the envelopeRecipient statements
            // above have returned.
            zDb.executeAll(
                "CREATE TABLE IF NOT EXISTS `templateRecipient` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `templateId` TEXT NOT NULL, `recipientId` TEXT NOT NULL, `clientUserId` TEXT, `hostEmail` TEXT, `email` TEXT, `hostName` TEXT, `name` TEXT, `userId` TEXT, `recipientIdGuid` TEXT, `roleName` TEXT, `routingOrder` INTEGER, `status` INTEGER, `autoNavigation` INTEGER, `type` INTEGER NOT NULL, `ipsType` INTEGER, `signingGroupId` TEXT, `signingGroupName` TEXT, `deliveryMethod` TEXT, `accountESignId` TEXT, `requireIdLookup` INTEGER, `note` TEXT, `totalTabCount` INTEGER, `recipientCount` INTEGER, `defaultRecipient` INTEGER, `templateLocked` INTEGER, `templateRequired` INTEGER, `agentCanEditEmail` INTEGER, `agentCanEditName` INTEGER, `emailBody` TEXT, `emailSubject` TEXT, `emailSupportedLanguage` TEXT, FOREIGN KEY(`templateId`) REFERENCES `template`(`templateId`) ON UPDATE NO ACTION ON DELETE CASCADE )",
                "CREATE UNIQUE INDEX IF NOT EXISTS `index_templateRecipient_templateId_recipientId` ON `templateRecipient` (`templateId`, `recipientId`)",
                "CREATE INDEX IF NOT EXISTS `index_templateRecipient_templateId` ON `templateRecipient` (`templateId`)",
            )
        }

        /**
         * Creates templateTab, which matches envelopeTab except that it is keyed by templateId and
         * has no paymentsAvailable column. Its unique index is on (templateId, recipientId,
         * tabIdUuid).
         */
        private fun createTemplateTabTable(zDb: SupportDatabase) {
            zDb.executeAll(
                "CREATE TABLE IF NOT EXISTS `templateTab` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `documentId` TEXT NOT NULL, `recipientId` TEXT NOT NULL, `templateId` TEXT NOT NULL, `xPosition` INTEGER NOT NULL, `yPosition` INTEGER NOT NULL, `height` REAL, `width` REAL, `type` INTEGER NOT NULL, `tabIdUuid` TEXT NOT NULL, `tabLabel` TEXT, `pageNumber` INTEGER, `name` TEXT, `optional` INTEGER, `groupName` TEXT, `locked` INTEGER, `validationPattern` TEXT, `validationMessage` TEXT, `value` TEXT, `DSStampType` INTEGER, `maxLength` INTEGER, `scaleValue` REAL, `disableAutoSize` INTEGER, `font` TEXT, `fontColor` TEXT, `fontSize` TEXT, FOREIGN KEY(`templateId`) REFERENCES `template`(`templateId`) ON UPDATE NO ACTION ON DELETE CASCADE )",
                "CREATE UNIQUE INDEX IF NOT EXISTS `index_templateTab_templateId_recipientId_tabIdUuid` ON `templateTab` (`templateId`, `recipientId`, `tabIdUuid`)",
                "CREATE INDEX IF NOT EXISTS `index_templateTab_documentId` ON `templateTab` (`documentId`)",
                "CREATE INDEX IF NOT EXISTS `index_templateTab_recipientId` ON `templateTab` (`recipientId`)",
            )
            // As in createEnvelopeTabTable, the index on the owner id column is created by its own
            // execSQL call after the batch.
            zDb.execSQL("CREATE INDEX IF NOT EXISTS `index_templateTab_templateId` ON `templateTab` (`templateId`)")
        }

        /**
         * Lint flags getColumnIndex results because the method returns -1 for an unknown column
         * name. The annotation silences that check, so the code below takes for granted that every
         * column it names exists in the old envelopeDocument table.
         */
        @SuppressLint("Range")
        @Throws(IOException::class)
        private fun migrateEnvelopeDocumentTable(database: SupportDatabase) {
            // Only SQLiteException is caught here. Anything else thrown inside the block passes
            // straight up to the general handler in migrate_24_25.
            try {
                // SELECT * is read by column name, so the column order in the old table does not
                // matter. If the table does not exist, the query throws SQLiteException. That
                // exception is logged and rethrown below, and the table is neither dropped nor
                // created here.
                database.query("SELECT * FROM envelopeDocument").use { cursor ->
                    if (cursor.moveToFirst()) {
                        // The table is dropped only after the loop has read all its rows. They
                        // are then copied into the table recreated right after the drop. Drop and
                        // create must run in this order, because CREATE TABLE IF NOT EXISTS would
                        // keep the old schema if the old table were still there.
                        val rows = ArrayList<ContentValues>()

                        // One pass per old row, ending when moveToNext returns false after the
                        // last row. Every row stays in memory in rows until the drop and the
                        // inserts have run.
                        do {
                            // Each row gets a new ContentValues, so no value from the previous row
                            // can carry over into this one.
                            val contentValues = ContentValues()

                            // The old id is copied, so each document keeps its primary key.
                            // AUTOINCREMENT in the new table then continues above the largest id
                            // inserted here.
                            contentValues.put("id", cursor.getInt(cursor.getColumnIndex("id")))
                            // envelopeId stays text. It is the first column of the new unique
                            // index and the foreign key to envelope.
                            contentValues.put(
                                "envelopeId",
                                cursor.getString(cursor.getColumnIndex("envelopeId")),
                            )
                            // getLong reads the old numeric value and toString stores it as text
                            // in the new TEXT NOT NULL column: a stored 12 is inserted as "12".
                            contentValues.put(
                                "documentId",
                                cursor.getLong(cursor.getColumnIndex("documentId")).toString(),
                            )
                            // null allowed
                            contentValues.put(
                                "authoritativeCopy",
                                cursor.getString(cursor.getColumnIndex("authoritativeCopy")),
                            )
                            // null allowed
                            contentValues.put(
                                "docMimeType",
                                cursor.getString(cursor.getColumnIndex("docMimeType")),
                            )
                            // name is NOT NULL in the new table and is read with getString with no
                            // fallback, so a row whose old name is null fails when it is inserted.
                            contentValues.put("name", cursor.getString(cursor.getColumnIndex("name")))
                            // The key carries backquotes because order is an SQL keyword, and
                            // insert places each key into its column list exactly as written. The
                            // getColumnIndex lookup uses the bare name, because cursor column
                            // names carry no quotes. getIntOrNull keeps a null order as null.
                            contentValues.put("`order`", cursor.getIntOrNull(cursor.getColumnIndex("order")))
                            // pages is nullable in the new schema as well, so getIntOrNull copies
                            // a null as null and a number as an Int.
                            contentValues.put("pages", cursor.getIntOrNull(cursor.getColumnIndex("pages")))

                            // null allowed
                            contentValues.put(
                                "signerMustAcknowledge",
                                cursor.getString(cursor.getColumnIndex("signerMustAcknowledge")),
                            )
                            // size is read with getLong, so a file size beyond the Int range, such
                            // as 3000000000 bytes, is copied unchanged into the INTEGER NOT NULL
                            // column.
                            contentValues.put("size", cursor.getLong(cursor.getColumnIndex("size")))
                            // uri, like name, is NOT NULL in the new table, so a null uri in an
                            // old row makes that row's insert fail.
                            contentValues.put("uri", cursor.getString(cursor.getColumnIndex("uri")))

                            // The row is only collected here. Nothing is written until the cursor
                            // has been read to the end.
                            rows.add(contentValues)
                        } while (cursor.moveToNext())
                        // The drop runs while the cursor is still open inside use, but every row
                        // has already been copied into rows by then.
                        database.execSQL("DROP TABLE IF EXISTS `envelopeDocument`")
                        // The recreated table is empty and has the new unique index in place
                        // before any row is inserted.
                        createEnvelopeDocumentTable(database)
                        // Rows go back in the order the cursor returned them. insert with
                        // CONFLICT_NONE throws when a constraint fails, so two old rows whose
                        // envelopeId and converted documentId match stop the migration at the
                        // second row instead of skipping it.
                        rows.forEach { database.insert("envelopeDocument", SQLiteDatabase.CONFLICT_NONE, it) }
                    } else {
                        // when we don't have any data
                        database.execSQL("DROP TABLE IF EXISTS `envelopeDocument`")
                        // An empty table is still dropped and recreated, so it ends up with the
                        // new schema and indexes and no rows.
                        createEnvelopeDocumentTable(database)
                    }
                }
            } catch (exception: SQLiteException) {
                // The exception is logged and rethrown, so it ends the migration and Room rolls
                // back its transaction: a failed insert after the drop loses no old row.
                logError("SQLiteException in migrate from database version 24 to version 25 ", exception.message, DSMLog, TAG)
                // Nothing after this point in the step runs; migrate_24_25 catches the same
                // exception again.
                throw exception
            }
        }

        /**
         * Rebuilds envelopeRecipient the same way migrateEnvelopeDocumentTable rebuilds its table.
         * The annotation again assumes every column named below exists in the old table.
         */
        @SuppressLint("Range")
        @Throws(IOException::class)
        private fun migrateEnvelopeRecipientTable(database: SupportDatabase) {
            // This handler also catches only SQLiteException; other exception types reach
            // migrate_24_25 directly.
            try {
                database.query("SELECT * FROM envelopeRecipient").use { cursor ->
                    if (cursor.moveToFirst()) {
                        // Holds all recipient rows in memory, including the signature, initial and
                        // photo blobs, until the table has been rebuilt.
                        val rows = ArrayList<ContentValues>()

                        // Each pass reads every column of the current recipient row by name,
                        // whatever its position in the old table.
                        do {
                            // A fresh ContentValues per recipient, so each row's nulls and values
                            // stay its own.
                            val contentValues = ContentValues()

                            // Keeps the old id as the primary key of the recreated row.
                            contentValues.put("id", cursor.getInt(cursor.getColumnIndex("id")))
                            // envelopeId is NOT NULL in the new table and is the first column of
                            // its unique index.
                            contentValues.put(
                                "envelopeId",
                                cursor.getString(cursor.getColumnIndex("envelopeId")),
                            )
                            // recipientId becomes text the same way documentId does: a stored 3 is
                            // inserted as "3". Together with envelopeId it must be unique in the
                            // new table.
                            contentValues.put(
                                "recipientId",
                                cursor.getLong(cursor.getColumnIndex("recipientId")).toString(),
                            )
                            // null allowed
                            contentValues.put(
                                "clientUserId",
                                cursor.getString(cursor.getColumnIndex("clientUserId")),
                            )
                            // null allowed
                            contentValues.put(
                                "creationReason",
                                cursor.getString(cursor.getColumnIndex("creationReason")),
                            )
                            // null allowed
                            contentValues.put(
                                "declinedDateTime",
                                cursor.getLongOrNull(cursor.getColumnIndex("declinedDateTime")),
                            )
                            // null allowed
                            contentValues.put(
                                "declinedReason",
                                cursor.getString(cursor.getColumnIndex("declinedReason")),
                            )
                            // null allowed
                            contentValues.put(
                                "deliveredDateTime",
                                cursor.getLongOrNull(cursor.getColumnIndex("deliveredDateTime")),
                            )
                            // null allowed
                            contentValues.put("hostEmail", cursor.getString(cursor.getColumnIndex("hostEmail")))
                            // null allowed
                            contentValues.put("email", cursor.getString(cursor.getColumnIndex("email")))
                            // null allowed
                            contentValues.put("hostName", cursor.getString(cursor.getColumnIndex("hostName")))
                            // null allowed
                            contentValues.put("name", cursor.getString(cursor.getColumnIndex("name")))
                            // null allowed
                            contentValues.put("userId", cursor.getString(cursor.getColumnIndex("userId")))
                            // null allowed
                            contentValues.put(
                                "recipientIdGuid",
                                cursor.getString(cursor.getColumnIndex("recipientIdGuid")),
                            )
                            // routingOrder is NOT NULL in the new table and is read with getInt,
                            // which has no null result. templateRecipient, where the column is
                            // nullable, reads it with getIntOrNull instead.
                            contentValues.put("routingOrder", cursor.getInt(cursor.getColumnIndex("routingOrder")))
                            // null allowed
                            contentValues.put("sentDateTime", cursor.getLongOrNull(cursor.getColumnIndex("sentDateTime")))
                            // null allowed
                            contentValues.put("signedDateTime", cursor.getLongOrNull(cursor.getColumnIndex("signedDateTime")))
                            // null allowed
                            contentValues.put("status", cursor.getIntOrNull(cursor.getColumnIndex("status")))
                            // null allowed
                            contentValues.put("autoNavigation", cursor.getIntOrNull(cursor.getColumnIndex("autoNavigation")))
                            // type is NOT NULL in every recipient and tab table rebuilt in this
                            // class, and each of those steps reads it with getInt.
                            contentValues.put("type", cursor.getInt(cursor.getColumnIndex("type")))
                            // null allowed
                            contentValues.put("ipsType", cursor.getIntOrNull(cursor.getColumnIndex("ipsType")))
                            // null allowed
                            contentValues.put("signingGroupId", cursor.getString(cursor.getColumnIndex("signingGroupId")))
                            // null allowed
                            contentValues.put("signingGroupName", cursor.getString(cursor.getColumnIndex("signingGroupName")))
                            // we are getting this value as blob, idk why but there it is
                            // null allowed
                            contentValues.put("signatureImage", cursor.getBlob(cursor.getColumnIndex("signatureImage")))
                            // we are getting this value as blob, idk why but there it is
                            // null allowed
                            contentValues.put("initialImage", cursor.getBlob(cursor.getColumnIndex("initialImage")))

                            // null allowed
                            contentValues.put("canSignOffline", cursor.getIntOrNull(cursor.getColumnIndex("canSignOffline")))

                            // null allowed
                            contentValues.put("deliveryMethod", cursor.getString(cursor.getColumnIndex("deliveryMethod")))

                            // null allowed
                            contentValues.put("accountESignId", cursor.getString(cursor.getColumnIndex("accountESignId")))

                            // null allowed
                            contentValues.put("offlineSigningHash", cursor.getString(cursor.getColumnIndex("offlineSigningHash")))

                            // we are getting this value as blob, idk why but there it is
                            // null allowed
                            contentValues.put("signWithPhotoImage", cursor.getBlob(cursor.getColumnIndex("signWithPhotoImage")))

                            // null allowed
                            contentValues.put("signedOffline", cursor.getIntOrNull(cursor.getColumnIndex("signedOffline")))

                            // null allowed
                            contentValues.put("mustAgreeToSign", cursor.getIntOrNull(cursor.getColumnIndex("mustAgreeToSign")))

                            // null allowed
                            contentValues.put("requireIdLookup", cursor.getIntOrNull(cursor.getColumnIndex("requireIdLookup")))

                            // null allowed
                            contentValues.put("note", cursor.getString(cursor.getColumnIndex("note")))

                            // null allowed
                            contentValues.put("totalTabCount", cursor.getIntOrNull(cursor.getColumnIndex("totalTabCount")))

                            // null allowed
                            contentValues.put("recipientCount", cursor.getIntOrNull(cursor.getColumnIndex("recipientCount")))

                            // null allowed
                            contentValues.put("gpsLatitude", cursor.getDoubleOrNull(cursor.getColumnIndex("gpsLatitude")))

                            // null allowed
                            contentValues.put("gpsLongitude", cursor.getDoubleOrNull(cursor.getColumnIndex("gpsLongitude")))

                            // null allowed
                            contentValues.put("deviceModel", cursor.getString(cursor.getColumnIndex("deviceModel")))

                            // null allowed
                            contentValues.put("deviceName", cursor.getString(cursor.getColumnIndex("deviceName")))

                            // null allowed
                            contentValues.put("roleName", cursor.getString(cursor.getColumnIndex("roleName")))

                            // null allowed
                            contentValues.put(
                                "recipientSignatureProvider",
                                cursor.getString(cursor.getColumnIndex("recipientSignatureProvider")),
                            )

                            // null allowed
                            contentValues.put("emailBody", cursor.getString(cursor.getColumnIndex("emailBody")))

                            // null allowed
                            contentValues.put("emailSubject", cursor.getString(cursor.getColumnIndex("emailSubject")))

                            // null allowed
                            contentValues.put(
                                "emailSupportedLanguage",
                                cursor.getString(cursor.getColumnIndex("emailSupportedLanguage")),
                            )

                            // null allowed
                            contentValues.put("eSignAgreement", cursor.getString(cursor.getColumnIndex("eSignAgreement")))

                            // null allowed
                            contentValues.put("notaryHostName", cursor.getString(cursor.getColumnIndex("notaryHostName")))

                            // null allowed
                            contentValues.put("notaryHostEmail", cursor.getString(cursor.getColumnIndex("notaryHostEmail")))

                            // null allowed
                            contentValues.put("notaryHostRecipientId", cursor.getIntOrNull(cursor.getColumnIndex("notaryHostRecipientId")))

                            // null allowed
                            contentValues.put(
                                "notaryHostRecipientIdGuid",
                                cursor.getString(cursor.getColumnIndex("notaryHostRecipientIdGuid")),
                            )

                            // null allowed
                            contentValues.put("notaryHostUserId", cursor.getString(cursor.getColumnIndex("notaryHostUserId")))

                            // null allowed
                            contentValues.put("notaryHostRoleName", cursor.getString(cursor.getColumnIndex("notaryHostRoleName")))

                            // null allowed
                            contentValues.put("notaryHostStatus", cursor.getIntOrNull(cursor.getColumnIndex("notaryHostStatus")))

                            // gpsLatitude and gpsLongitude were read with getDoubleOrNull, so
                            // coordinates keep full double precision, and the date columns were
                            // read as Long, so timestamps keep every digit.
                            rows.add(contentValues)
                        } while (cursor.moveToNext())
                        // The old envelopeRecipient is dropped only after the loop has buffered
                        // all of its rows.
                        database.execSQL("DROP TABLE IF EXISTS `envelopeRecipient`")
                        // Recreated with the new schema before any insert, so the unique
                        // (envelopeId, recipientId) index checks every row as it is inserted.
                        createEnvelopeRecipientTable(database)
                        // Two old rows that share envelopeId and, after conversion, recipientId
                        // make the second insert throw. The SQLiteException is caught below,
                        // logged and rethrown.
                        rows.forEach { database.insert("envelopeRecipient", SQLiteDatabase.CONFLICT_NONE, it) }
                    } else {
                        // when we don't have any data
                        database.execSQL("DROP TABLE IF EXISTS `envelopeRecipient`")
                        // An empty envelopeRecipient is only recreated with the new schema and
                        // indexes.
                        createEnvelopeRecipientTable(database)
                    }
                }
            } catch (exception: SQLiteException) {
                // The exception is logged and rethrown, so it ends the migration (see
                // migrateEnvelopeDocumentTable).
                logError("SQLiteException in migrate from database version 24 to version 25 ", exception.message, DSMLog, TAG)
                // Ends this step; the later template steps do not run once this exception leaves
                // migrate_24_25.
                throw exception
            }
        }

        /**
         * Rebuilds envelopeTab. The old table must contain every column named below,
         * paymentsAvailable included, since the annotation suppresses the check for a missing
         * column.
         */
        @SuppressLint("Range")
        @Throws(IOException::class)
        private fun migrateEnvelopeTabTable(database: SupportDatabase) {
            // Catches only SQLiteException, such as a failing query or insert.
            try {
                database.query("SELECT * FROM envelopeTab").use { cursor ->
                    if (cursor.moveToFirst()) {
                        // Buffers every old tab row before the table is dropped.
                        val rows = ArrayList<ContentValues>()

                        // Each pass copies one tab, reading its columns by name.
                        do {
                            // A new ContentValues per tab row.
                            val contentValues = ContentValues()

                            // The old tab id is kept as the primary key.
                            contentValues.put("id", cursor.getInt(cursor.getColumnIndex("id")))
                            // documentId and recipientId both change from numeric reads to text:
                            // documentId 2 and recipientId 5 are inserted as "2" and "5".
                            contentValues.put(
                                "documentId",
                                cursor.getLong(cursor.getColumnIndex("documentId")).toString(),
                            )
                            // recipientId is also the middle column of the unique index, so its
                            // text form decides whether two tabs collide.
                            contentValues.put(
                                "recipientId",
                                cursor.getLong(cursor.getColumnIndex("recipientId")).toString(),
                            )
                            // envelopeId is read as text and is the first column of the unique
                            // index and the foreign key.
                            contentValues.put(
                                "envelopeId",
                                cursor.getString(cursor.getColumnIndex("envelopeId")),
                            )
                            // xPosition and yPosition are NOT NULL and read with getInt, so
                            // positions are copied as whole numbers. The height, width and
                            // scaleValue reads that follow use getFloatOrNull: 0.5 copies exactly,
                            // while 0.1 is narrowed to a float and written back as about
                            // 0.10000000149.
                            contentValues.put("xPosition", cursor.getInt(cursor.getColumnIndex("xPosition")))
                            // Like xPosition, yPosition is read with the non-null getter to match
                            // its NOT NULL column.
                            contentValues.put("yPosition", cursor.getInt(cursor.getColumnIndex("yPosition")))

                            // null allowed
                            contentValues.put("height", cursor.getFloatOrNull(cursor.getColumnIndex("height")))

                            // null allowed
                            contentValues.put("width", cursor.getFloatOrNull(cursor.getColumnIndex("width")))

                            // type is read with getInt, matching its NOT NULL column.
                            contentValues.put("type", cursor.getInt(cursor.getColumnIndex("type")))

                            // tabIdUuid is TEXT NOT NULL and the last column of the unique index.
                            // A null value here makes the row's insert fail.
                            contentValues.put("tabIdUuid", cursor.getString(cursor.getColumnIndex("tabIdUuid")))

                            // null allowed
                            contentValues.put("tabLabel", cursor.getString(cursor.getColumnIndex("tabLabel")))

                            // null allowed
                            contentValues.put("pageNumber", cursor.getIntOrNull(cursor.getColumnIndex("pageNumber")))

                            // null allowed
                            contentValues.put("name", cursor.getString(cursor.getColumnIndex("name")))

                            // null allowed
                            contentValues.put("optional", cursor.getIntOrNull(cursor.getColumnIndex("optional")))

                            // null allowed
                            contentValues.put("groupName", cursor.getString(cursor.getColumnIndex("groupName")))

                            // null allowed
                            contentValues.put("value", cursor.getString(cursor.getColumnIndex("value")))

                            // null allowed
                            contentValues.put("locked", cursor.getIntOrNull(cursor.getColumnIndex("locked")))

                            // null allowed
                            contentValues.put(
                                "validationPattern",
                                cursor.getString(cursor.getColumnIndex("validationPattern")),
                            )

                            // null allowed
                            contentValues.put(
                                "validationMessage",
                                cursor.getString(cursor.getColumnIndex("validationMessage")),
                            )

                            // null allowed
                            contentValues.put("DSStampType", cursor.getIntOrNull(cursor.getColumnIndex("DSStampType")))

                            // null allowed
                            contentValues.put("maxLength", cursor.getIntOrNull(cursor.getColumnIndex("maxLength")))

                            // null allowed
                            contentValues.put("scaleValue", cursor.getFloatOrNull(cursor.getColumnIndex("scaleValue")))

                            // null allowed
                            contentValues.put(
                                "paymentsAvailable",
                                cursor.getIntOrNull(cursor.getColumnIndex("paymentsAvailable")),
                            )

                            // null allowed
                            contentValues.put(
                                "disableAutoSize",
                                cursor.getIntOrNull(cursor.getColumnIndex("disableAutoSize")),
                            )

                            // null allowed
                            contentValues.put("font", cursor.getString(cursor.getColumnIndex("font")))

                            // null allowed
                            contentValues.put("fontColor", cursor.getString(cursor.getColumnIndex("fontColor")))

                            // null allowed
                            contentValues.put("fontSize", cursor.getString(cursor.getColumnIndex("fontSize")))

                            rows.add(contentValues)
                        } while (cursor.moveToNext())
                        // The old table is dropped only after the cursor has been fully read.
                        database.execSQL("DROP TABLE IF EXISTS `envelopeTab`")
                        // Recreated with its four single-column indexes and the three-column
                        // unique index before any row goes back.
                        createEnvelopeTabTable(database)
                        // Two old tabs that share envelopeId, recipientId and tabIdUuid make the
                        // second insert throw, which ends the migration.
                        rows.forEach { database.insert("envelopeTab", SQLiteDatabase.CONFLICT_NONE, it) }
                    } else {
                        // when we don't have any data
                        database.execSQL("DROP TABLE IF EXISTS `envelopeTab`")
                        // With no old rows, the table is only recreated in its new form.
                        createEnvelopeTabTable(database)
                    }
                }
            } catch (exception: SQLiteException) {
                // The exception is logged and rethrown, so it ends the migration (see
                // migrateEnvelopeDocumentTable).
                logError("SQLiteException in migrate from database version 24 to version 25 ", exception.message, DSMLog, TAG)
                // Rethrown so migrate_24_25 stops before the template steps.
                throw exception
            }
        }

        /**
         * Same rebuild for templateDocument, keyed by templateId. It runs after the three envelope
         * steps.
         */
        @SuppressLint("Range")
        @Throws(IOException::class)
        private fun migrateTemplateDocumentTable(database: SupportDatabase) {
            // Catches SQLiteException only; other exceptions escape to migrate_24_25.
            try {
                // Reads by column name, so the old column order does not matter.
                database.query("SELECT * FROM templateDocument").use { cursor ->
                    if (cursor.moveToFirst()) {
                        // Buffers every template document row until the table is rebuilt.
                        val rows = ArrayList<ContentValues>()

                        // One pass per template document.
                        do {
                            // Fresh ContentValues for each row.
                            val contentValues = ContentValues()

                            // The old id is kept, so template documents keep their primary keys.
                            contentValues.put("id", cursor.getInt(cursor.getColumnIndex("id")))
                            // templateId is the first column of the new unique index and
                            // references template(templateId).
                            contentValues.put(
                                "templateId",
                                cursor.getString(cursor.getColumnIndex("templateId")),
                            )
                            // A stored documentId of 7 is inserted as "7". Paired with templateId,
                            // it must be unique in the new table.
                            contentValues.put(
                                "documentId",
                                cursor.getLong(cursor.getColumnIndex("documentId")).toString(),
                            )
                            // null allowed
                            contentValues.put(
                                "authoritativeCopy",
                                cursor.getString(cursor.getColumnIndex("authoritativeCopy")),
                            )
                            // null allowed
                            contentValues.put(
                                "docMimeType",
                                cursor.getString(cursor.getColumnIndex("docMimeType")),
                            )
                            // name is NOT NULL in templateDocument too, so a null old name fails
                            // at insert.
                            contentValues.put("name", cursor.getString(cursor.getColumnIndex("name")))
                            // Backquoted for the same reason as in migrateEnvelopeDocumentTable:
                            // order is an SQL keyword. The cursor lookup uses the bare name.
                            contentValues.put("`order`", cursor.getIntOrNull(cursor.getColumnIndex("order")))
                            // pages may be null and is copied as null in that case.
                            contentValues.put("pages", cursor.getIntOrNull(cursor.getColumnIndex("pages")))

                            // null allowed
                            contentValues.put(
                                "signerMustAcknowledge",
                                cursor.getString(cursor.getColumnIndex("signerMustAcknowledge")),
                            )
                            // getLong keeps sizes beyond the Int range intact.
                            contentValues.put("size", cursor.getLong(cursor.getColumnIndex("size")))
                            // uri is NOT NULL in the new table.
                            contentValues.put("uri", cursor.getString(cursor.getColumnIndex("uri")))

                            // Collected only; no write happens until the loop ends.
                            rows.add(contentValues)
                        } while (cursor.moveToNext())
                        // Dropped after all rows are read.
                        database.execSQL("DROP TABLE IF EXISTS `templateDocument`")
                        // Recreates templateDocument with its unique (templateId, documentId)
                        // index.
                        createTemplateDocumentTable(database)
                        // A repeated (templateId, documentId) pair among the old rows makes the
                        // second insert throw.
                        rows.forEach { database.insert("templateDocument", SQLiteDatabase.CONFLICT_NONE, it) }
                    } else {
                        // when we don't have any data
                        database.execSQL("DROP TABLE IF EXISTS `templateDocument`")
                        // An empty templateDocument is just recreated.
                        createTemplateDocumentTable(database)
                    }
                }
            } catch (exception: SQLiteException) {
                // The exception is logged and rethrown, so it ends the migration (see
                // migrateEnvelopeDocumentTable).
                logError("SQLiteException in migrate from database version 24 to version 25 ", exception.message, DSMLog, TAG)
                // Ends the migration before the template recipient and tab steps run.
                throw exception
            }
        }

        /**
         * Rebuilds templateRecipient. Unlike the envelope recipient step, it copies the
         * template-only flags and no date, image, GPS, device or notary columns.
         */
        @SuppressLint("Range")
        @Throws(IOException::class)
        private fun migrateTemplateRecipientTable(database: SupportDatabase) {
            // Catches SQLiteException only.
            try {
                // The query fails with SQLiteException if templateRecipient is missing.
                database.query("SELECT * FROM templateRecipient").use { cursor ->
                    if (cursor.moveToFirst()) {
                        // Buffers every template recipient.
                        val rows = ArrayList<ContentValues>()

                        // One pass per template recipient row.
                        do {
                            // New ContentValues for each row.
                            val contentValues = ContentValues()

                            // The old id is kept as the primary key.
                            contentValues.put("id", cursor.getInt(cursor.getColumnIndex("id")))

                            // templateId is the first column of the unique index and the foreign
                            // key to template.
                            contentValues.put(
                                "templateId",
                                cursor.getString(cursor.getColumnIndex("templateId")),
                            )
                            // recipientId is converted from a numeric read to text: a stored 4
                            // becomes "4".
                            contentValues.put(
                                "recipientId",
                                cursor.getLong(cursor.getColumnIndex("recipientId")).toString(),
                            )
                            // null allowed
                            contentValues.put(
                                "clientUserId",
                                cursor.getString(cursor.getColumnIndex("clientUserId")),
                            )
                            // null allowed
                            contentValues.put("hostEmail", cursor.getString(cursor.getColumnIndex("hostEmail")))
                            // null allowed
                            contentValues.put("email", cursor.getString(cursor.getColumnIndex("email")))
                            // null allowed
                            contentValues.put("hostName", cursor.getString(cursor.getColumnIndex("hostName")))
                            // null allowed
                            contentValues.put("name", cursor.getString(cursor.getColumnIndex("name")))
                            // null allowed
                            contentValues.put("userId", cursor.getString(cursor.getColumnIndex("userId")))
                            // null allowed
                            contentValues.put(
                                "recipientIdGuid",
                                cursor.getString(cursor.getColumnIndex("recipientIdGuid")),
                            )
                            // null allowed
                            contentValues.put("roleName", cursor.getString(cursor.getColumnIndex("roleName")))
                            // null allowed
                            contentValues.put("routingOrder", cursor.getIntOrNull(cursor.getColumnIndex("routingOrder")))
                            // null allowed
                            contentValues.put("status", cursor.getIntOrNull(cursor.getColumnIndex("status")))
                            // null allowed
                            contentValues.put("autoNavigation", cursor.getIntOrNull(cursor.getColumnIndex("autoNavigation")))
                            // type stays NOT NULL, read with getInt, while routingOrder above was
                            // read with getIntOrNull because it is nullable here.
                            contentValues.put("type", cursor.getInt(cursor.getColumnIndex("type")))
                            // null allowed
                            contentValues.put("ipsType", cursor.getIntOrNull(cursor.getColumnIndex("ipsType")))
                            // null allowed
                            contentValues.put("signingGroupId", cursor.getString(cursor.getColumnIndex("signingGroupId")))
                            // null allowed
                            contentValues.put("signingGroupName", cursor.getString(cursor.getColumnIndex("signingGroupName")))
                            // null allowed
                            contentValues.put("deliveryMethod", cursor.getString(cursor.getColumnIndex("deliveryMethod")))
                            // null allowed
                            contentValues.put("accountESignId", cursor.getString(cursor.getColumnIndex("accountESignId")))
                            // null allowed
                            contentValues.put("requireIdLookup", cursor.getIntOrNull(cursor.getColumnIndex("requireIdLookup")))
                            // null allowed
                            contentValues.put("note", cursor.getString(cursor.getColumnIndex("note")))
                            // null allowed
                            contentValues.put("totalTabCount", cursor.getIntOrNull(cursor.getColumnIndex("totalTabCount")))
                            // null allowed
                            contentValues.put("recipientCount", cursor.getIntOrNull(cursor.getColumnIndex("recipientCount")))
                            // null allowed
                            contentValues.put(
                                "defaultRecipient",
                                cursor.getIntOrNull(cursor.getColumnIndex("defaultRecipient")),
                            )
                            // null allowed
                            contentValues.put("templateLocked", cursor.getIntOrNull(cursor.getColumnIndex("templateLocked")))

                            // null allowed
                            contentValues.put(
                                "templateRequired",
                                cursor.getIntOrNull(cursor.getColumnIndex("templateRequired")),
                            )

                            // null allowed
                            contentValues.put(
                                "agentCanEditEmail",
                                cursor.getIntOrNull(cursor.getColumnIndex("agentCanEditEmail")),
                            )

                            // null allowed
                            contentValues.put(
                                "agentCanEditName",
                                cursor.getIntOrNull(cursor.getColumnIndex("agentCanEditName")),
                            )

                            // null allowed
                            contentValues.put("emailBody", cursor.getString(cursor.getColumnIndex("emailBody")))

                            // null allowed
                            contentValues.put("emailSubject", cursor.getString(cursor.getColumnIndex("emailSubject")))

                            // null allowed
                            contentValues.put(
                                "emailSupportedLanguage",
                                cursor.getString(cursor.getColumnIndex("emailSupportedLanguage")),
                            )

                            // The row now holds every templateRecipient column except id handling,
                            // which uses the copied value.
                            rows.add(contentValues)
                        } while (cursor.moveToNext())
                        // Dropped only after the loop has buffered every row.
                        database.execSQL("DROP TABLE IF EXISTS `templateRecipient`")
                        // createTemplateRecipientTable also runs the envelopeRecipient create
                        // statements; here they do nothing, because an earlier step has already
                        // rebuilt that table.
                        createTemplateRecipientTable(database)
                        // A repeated (templateId, recipientId) pair among the old rows makes the
                        // second insert throw.
                        rows.forEach { database.insert("templateRecipient", SQLiteDatabase.CONFLICT_NONE, it) }
                    } else {
                        // when we don't have any data
                        database.execSQL("DROP TABLE IF EXISTS `templateRecipient`")
                        // An empty templateRecipient is only recreated; envelopeRecipient is again
                        // left as it is.
                        createTemplateRecipientTable(database)
                    }
                }
            } catch (exception: SQLiteException) {
                // The exception is logged and rethrown, so it ends the migration (see
                // migrateEnvelopeDocumentTable).
                logError("SQLiteException in migrate from database version 24 to version 25 ", exception.message, DSMLog, TAG)
                // Rethrown so the final templateTab step does not run.
                throw exception
            }
        }

        /**
         * Rebuilds templateTab, the last of the six steps. Its columns match envelopeTab apart
         * from templateId and the missing paymentsAvailable.
         */
        @SuppressLint("Range")
        @Throws(IOException::class)
        private fun migrateTemplateTabTable(database: SupportDatabase) {
            // Catches SQLiteException only.
            try {
                // Reads every old templateTab row by column name.
                database.query("SELECT * FROM templateTab").use { cursor ->
                    if (cursor.moveToFirst()) {
                        // Buffers all template tab rows in memory.
                        val rows = ArrayList<ContentValues>()

                        // One pass per template tab.
                        do {
                            // A fresh ContentValues for each tab.
                            val contentValues = ContentValues()
                            // Keeps the old tab id.
                            contentValues.put("id", cursor.getInt(cursor.getColumnIndex("id")))
                            // documentId is converted to text: 2 becomes "2".
                            contentValues.put(
                                "documentId",
                                cursor.getLong(cursor.getColumnIndex("documentId")).toString(),
                            )
                            // recipientId is converted to text as well and is the middle column of
                            // the unique index.
                            contentValues.put(
                                "recipientId",
                                cursor.getLong(cursor.getColumnIndex("recipientId")).toString(),
                            )
                            // templateId is the first column of the unique index and references
                            // template(templateId).
                            contentValues.put(
                                "templateId",
                                cursor.getString(cursor.getColumnIndex("templateId")),
                            )
                            // xPosition is NOT NULL and read with getInt.
                            contentValues.put("xPosition", cursor.getInt(cursor.getColumnIndex("xPosition")))
                            // yPosition is NOT NULL and read with getInt. height and width below
                            // are narrowed to Float as in the envelopeTab step.
                            contentValues.put("yPosition", cursor.getInt(cursor.getColumnIndex("yPosition")))
                            // null allowed
                            contentValues.put("height", cursor.getFloatOrNull(cursor.getColumnIndex("height")))
                            // null allowed
                            contentValues.put("width", cursor.getFloatOrNull(cursor.getColumnIndex("width")))

                            // type is NOT NULL and read with getInt.
                            contentValues.put("type", cursor.getInt(cursor.getColumnIndex("type")))
                            // tabIdUuid is TEXT NOT NULL and completes the unique key (templateId,
                            // recipientId, tabIdUuid).
                            contentValues.put("tabIdUuid", cursor.getString(cursor.getColumnIndex("tabIdUuid")))
                            // null allowed
                            contentValues.put("tabLabel", cursor.getString(cursor.getColumnIndex("tabLabel")))
                            // null allowed
                            contentValues.put("pageNumber", cursor.getIntOrNull(cursor.getColumnIndex("pageNumber")))
                            // null allowed
                            contentValues.put("name", cursor.getString(cursor.getColumnIndex("name")))
                            // null allowed
                            contentValues.put("optional", cursor.getIntOrNull(cursor.getColumnIndex("optional")))
                            // null allowed
                            contentValues.put("groupName", cursor.getString(cursor.getColumnIndex("groupName")))
                            // null allowed
                            contentValues.put("locked", cursor.getIntOrNull(cursor.getColumnIndex("locked")))
                            // null allowed
                            contentValues.put(
                                "validationPattern",
                                cursor.getString(cursor.getColumnIndex("validationPattern")),
                            )
                            // null allowed
                            contentValues.put(
                                "validationMessage",
                                cursor.getString(cursor.getColumnIndex("validationMessage")),
                            )
                            // null allowed
                            contentValues.put("value", cursor.getString(cursor.getColumnIndex("value")))
                            // null allowed
                            contentValues.put("DSStampType", cursor.getIntOrNull(cursor.getColumnIndex("DSStampType")))
                            // null allowed
                            contentValues.put("maxLength", cursor.getIntOrNull(cursor.getColumnIndex("maxLength")))
                            // null allowed
                            contentValues.put("scaleValue", cursor.getFloatOrNull(cursor.getColumnIndex("scaleValue")))
                            // null allowed
                            contentValues.put(
                                "disableAutoSize",
                                cursor.getIntOrNull(cursor.getColumnIndex("disableAutoSize")),
                            )
                            // null allowed
                            contentValues.put("font", cursor.getString(cursor.getColumnIndex("font")))
                            // null allowed
                            contentValues.put("fontColor", cursor.getString(cursor.getColumnIndex("fontColor")))
                            // null allowed
                            contentValues.put("fontSize", cursor.getString(cursor.getColumnIndex("fontSize")))

                            // Collected; written only after the cursor is exhausted.
                            rows.add(contentValues)
                        } while (cursor.moveToNext())
                        // Dropped after the read finishes.
                        database.execSQL("DROP TABLE IF EXISTS `templateTab`")
                        // Recreates templateTab with its indexes, the templateId index last.
                        createTemplateTabTable(database)
                        // A repeated (templateId, recipientId, tabIdUuid) triple among the old
                        // rows makes the second insert throw.
                        rows.forEach { database.insert("templateTab", SQLiteDatabase.CONFLICT_NONE, it) }
                    } else {
                        // when we don't have any data
                        database.execSQL("DROP TABLE IF EXISTS `templateTab`")
                        // An empty templateTab is just recreated.
                        createTemplateTabTable(database)
                    }
                }
            } catch (exception: SQLiteException) {
                // The exception is logged and rethrown, so it ends the migration (see
                // migrateEnvelopeDocumentTable).
                logError("SQLiteException in migrate from database version 24 to version 25 ", exception.message, DSMLog, TAG)
                // Rethrown to migrate_24_25, which logs it once more.
                throw exception
            }
        }

        /**
         * Migrate 24 to 25
         * Adds UNIQUE INDEX(envelopeId, recipientId)  for the envelopeRecipient table
         * Adds UNIQUE INDEX(templateId, recipientId)  for the templateRecipient table
         * Adds UNIQUE INDEX(envelopeId, documentId)  for the envelopeDocument  table
         * Adds UNIQUE INDEX(templateId, documentId)  for the templateDocument table
         * Adds UNIQUE INDEX(envelopeId, recipientId, tabIdUuid)  for the envelopeTab   table
         * Adds UNIQUE INDEX(templateId, recipientId, tabIdUuid)  for the templateTab  table
         */
        fun migrate_24_25(database: SupportDatabase) {
            // Each step logs and rethrows its own SQLiteException, so a failing table ends the
            // migration and Room rolls back its transaction. The catch blocks here log what escapes
            // a step and rethrow it.
            try {
                // The envelope tables are rebuilt first and the template tables after them. A step
                // that throws leaves every later step unrun.
                migrateEnvelopeDocumentTable(database)
                // envelopeRecipient must be rebuilt before migrateTemplateRecipientTable runs, so
                // that the envelopeRecipient create inside createTemplateRecipientTable finds the
                // table already in place.
                migrateEnvelopeRecipientTable(database)
                // Third step: envelopeTab.
                migrateEnvelopeTabTable(database)
                // First template step: templateDocument.
                migrateTemplateDocumentTable(database)
                // Rebuilds templateRecipient and, through its create helper, touches
                // envelopeRecipient again without changing it.
                migrateTemplateRecipientTable(database)
                // Last step; once it returns, all six tables have the version 25 schema.
                migrateTemplateTabTable(database)
            } catch (exception: SQLiteException) {
                // A step's SQLiteException, already logged there, or one raised outside the
                // inner try blocks.
                logError("SQLiteException in migrate from database version 24 to version 25 ", exception.message, DSMLog, TAG)
                // Propagates to the caller, which sees the migration from 24 to 25 fail.
                throw exception
            } catch (exception: Exception) {
                // Any other exception stops the remaining steps at the point where it was thrown.
                // It is rethrown, so the migration fails and tables already rebuilt are rolled back.
                logError("Failed to migrate database version 24 to version 25 ", exception.message, DSMLog, TAG)
                // Rethrows the same exception object, so the caller gets the original type and
                // message.
                throw exception
            }
        }
    }
}
