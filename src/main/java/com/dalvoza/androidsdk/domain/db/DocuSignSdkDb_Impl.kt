/*
 * Defines the SQLite schema for envelopes, templates, their child rows, consumer disclosures and
 * telemetry events, and opens, checks and serves that database through Room. Room calls
 * createOpenHelper, and the callback built there has several jobs: it creates the fifteen tables
 * and their indices on a new file, switches on foreign keys and change tracking at each open, and
 * compares every table against the expected shape after migrations. The DAO getters hand out one
 * lazily built object per table, each bound to this database. clearAllTables empties every table
 * in one transaction and then compacts the file. The table lists in creation, dropping, tracking,
 * validation and clearing have to stay in step.
 */
package com.dalvoza.androidsdk.domain.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.dalvoza.androidsdk.core.telemetry.db.dao.TelemetryEventDao
import com.dalvoza.androidsdk.core.telemetry.db.dao.TelemetryEventDao_Impl
import com.dalvoza.androidsdk.domain.db.dao.ConsumerDisclosureDao
import com.dalvoza.androidsdk.domain.db.dao.ConsumerDisclosureDao_Impl
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeCustomFieldsDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeCustomFieldsDao_Impl
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeDao_Impl
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeDocumentDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeDocumentDao_Impl
import com.dalvoza.androidsdk.domain.db.dao.EnvelopePageDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopePageDao_Impl
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeRecipientDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeRecipientDao_Impl
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeTabDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeTabDao_Impl
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeTabListItemDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeTabListItemDao_Impl
import com.dalvoza.androidsdk.domain.db.dao.TemplateCustomFieldsDao
import com.dalvoza.androidsdk.domain.db.dao.TemplateCustomFieldsDao_Impl
import com.dalvoza.androidsdk.domain.db.dao.TemplateDao
import com.dalvoza.androidsdk.domain.db.dao.TemplateDao_Impl
import com.dalvoza.androidsdk.domain.db.dao.TemplateDocumentDao
import com.dalvoza.androidsdk.domain.db.dao.TemplateDocumentDao_Impl
import com.dalvoza.androidsdk.domain.db.dao.TemplateRecipientDao
import com.dalvoza.androidsdk.domain.db.dao.TemplateRecipientDao_Impl
import com.dalvoza.androidsdk.domain.db.dao.TemplateTabDao
import com.dalvoza.androidsdk.domain.db.dao.TemplateTabDao_Impl
import com.dalvoza.androidsdk.domain.db.dao.TemplateTabListItemDao
import com.dalvoza.androidsdk.domain.db.dao.TemplateTabListItemDao_Impl

/**
 * Subclass of the abstract database that supplies what Room needs at run time: the open helper
 * with its create, drop, open and validation hooks, the invalidation tracker, converter
 * requirements and the DAO accessors. Any entity change has to be mirrored in three places that
 * are checked against each other. These are the CREATE statement, the expected TableInfo in
 * onValidateSchema, and the identity hash written to room_master_table and passed to
 * RoomOpenHelper.
 */
@Suppress("UNCHECKED_CAST")
internal class DocuSignSdkDb_Impl : DocuSignSdkDb() {
  /**
   * Each DAO sits behind Kotlin's lazy, which is synchronized by default. The first call to
   * envelopeDao() therefore builds exactly one EnvelopeDao_Impl even if several threads race, and
   * later calls return that same object. Deferring construction also means `this` is fully
   * initialised before it reaches the DAO constructor.
   */
  private val _envelopeDao: Lazy<EnvelopeDao> = lazy {
    EnvelopeDao_Impl(this)
  }

  /**
   * The recipient DAO for envelopes works on a table whose rows are removed along with their
   * envelope, through the cascade declared on envelopeRecipient.
   */
  private val _envelopeRecipientDao: Lazy<EnvelopeRecipientDao> = lazy {
    EnvelopeRecipientDao_Impl(this)
  }

  private val _envelopeDocumentDao: Lazy<EnvelopeDocumentDao> = lazy {
    EnvelopeDocumentDao_Impl(this)
  }

  private val _envelopeTabDao: Lazy<EnvelopeTabDao> = lazy {
    EnvelopeTabDao_Impl(this)
  }

  private val _envelopeCustomFieldsDao: Lazy<EnvelopeCustomFieldsDao> = lazy {
    EnvelopeCustomFieldsDao_Impl(this)
  }

  private val _envelopeTabListItemDao: Lazy<EnvelopeTabListItemDao> = lazy {
    EnvelopeTabListItemDao_Impl(this)
  }

  /**
   * Pages exist only on the envelope side; there is no template page table or DAO, and the
   * envelopePage table keys rows by envelopeId and pageId.
   */
  private val _envelopePageDao: Lazy<EnvelopePageDao> = lazy {
    EnvelopePageDao_Impl(this)
  }

  /**
   * The template DAOs mirror the envelope set one for one: template, recipient, document, tab,
   * custom fields and tab list item, with no page counterpart.
   */
  private val _templateDao: Lazy<TemplateDao> = lazy {
    TemplateDao_Impl(this)
  }

  private val _templateRecipientDao: Lazy<TemplateRecipientDao> = lazy {
    TemplateRecipientDao_Impl(this)
  }

  private val _templateDocumentDao: Lazy<TemplateDocumentDao> = lazy {
    TemplateDocumentDao_Impl(this)
  }

  private val _templateTabDao: Lazy<TemplateTabDao> = lazy {
    TemplateTabDao_Impl(this)
  }

  private val _templateCustomFieldsDao: Lazy<TemplateCustomFieldsDao> = lazy {
    TemplateCustomFieldsDao_Impl(this)
  }

  private val _templateTabListItemDao: Lazy<TemplateTabListItemDao> = lazy {
    TemplateTabListItemDao_Impl(this)
  }

  /**
   * The consumer disclosure DAO works on a table with no foreign keys or indices, so its rows are
   * independent of envelopes and templates.
   */
  private val _consumerDisclosureDao: Lazy<ConsumerDisclosureDao> = lazy {
    ConsumerDisclosureDao_Impl(this)
  }

  /**
   * The telemetry DAO is imported from the telemetry package, yet it is built with this same
   * database. Its table has no foreign key, so telemetry rows survive envelope and template
   * deletes and are removed only by explicit deletes or clearAllTables.
   */
  private val _telemetryEventDao: Lazy<TelemetryEventDao> = lazy {
    TelemetryEventDao_Impl(this)
  }

  /**
   * Builds the SQLite helper that the base class uses for all access. It wraps the schema delegate
   * in a RoomOpenHelper callback and asks the configured factory for a helper. No file is opened
   * here: the create, upgrade and open hooks below run only when a readable or writable database
   * is first requested.
   */
  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper =
      run {
    // Delegate(35) declares schema version 35, and the two strings after the delegate are the
    // identity hash and the legacy hash that RoomOpenHelper checks against room_master_table. If a
    // table statement changes, the version and the identity hash must change with it. Otherwise
    // existing files keep their old tables, and Room refuses them on open because the stored hash
    // no longer matches.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(35) {
      // Runs only for a brand-new file, before onCreate, inside the creation transaction of the
      // framework helper. Every statement uses IF NOT EXISTS, so running it again right after
      // dropAllTables in a destructive fallback recreates the full schema. Parent tables come
      // before their children, though SQLite only checks foreign key targets when rows are
      // written.
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // Envelopes are keyed by the text envelopeId rather than a generated integer, so callers
        // must supply the id. Apart from the key, only status and hasServerAssignedId are NOT
        // NULL. Most *DateTime columns are INTEGER, but lastModifiedDateTime is TEXT, so a
        // comparison across those columns has to account for the type difference. Every envelope
        // child table refers to envelopeId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `envelope` (`envelopeId` TEXT NOT NULL, `allowMarkup` INTEGER, `allowReassign` INTEGER, `allowViewHistory` INTEGER, `attachmentsUri` TEXT, `autoNavigation` INTEGER, `certificateUri` TEXT, `completedDateTime` INTEGER, `createdDateTime` INTEGER, `customFieldsUri` TEXT, `declinedDateTime` INTEGER, `deletedDateTime` INTEGER, `deliveredDateTime` INTEGER, `documentsCombinedUri` TEXT, `documentsUri` TEXT, `downloadStatus` INTEGER, `emailBlurb` TEXT, `emailSubject` TEXT, `enableWetSign` INTEGER, `enforceSignerVisibility` INTEGER, `envelopeIdStamping` INTEGER, `envelopeUri` TEXT, `initialSentDateTime` INTEGER, `is21CFRPart11` INTEGER, `isSignatureProviderEnvelope` INTEGER, `lastModifiedDateTime` TEXT, `notificationUri` TEXT, `ownerName` TEXT, `purgeState` TEXT, `recipientsUri` TEXT, `senderEmail` TEXT, `senderName` TEXT, `senderUserId` TEXT, `sentDateTime` INTEGER, `signerCanSignOnMobile` INTEGER, `status` INTEGER NOT NULL, `statusChangedDateTime` INTEGER, `syncRetryCount` INTEGER, `syncStatus` INTEGER, `templatesUri` TEXT, `voidedDateTime` INTEGER, `voidedReason` TEXT, `hasServerAssignedId` INTEGER NOT NULL, `transactionId` TEXT, `envelopeName` TEXT, `brandId` TEXT, `combinedDocumentId` TEXT, `combinedDocumentUri` TEXT, PRIMARY KEY(`envelopeId`))")
        // Adds a unique index on the key column itself. It has to stay while onValidateSchema
        // expects index_envelope_envelopeId, because validation fails if an expected index is
        // absent from the file.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_envelope_envelopeId` ON `envelope` (`envelopeId`)")
        // Templates carry both a generated integer id, which is the primary key, and a required
        // text templateId. Child tables point at templateId, not at id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `template` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `templateId` TEXT NOT NULL, `allowMarkup` INTEGER, `allowReassign` INTEGER, `autoNavigation` INTEGER, `createdDateTime` INTEGER, `description` TEXT, `documentsCombinedUri` TEXT, `documentsUri` TEXT, `downloadStatus` INTEGER, `emailBlurb` TEXT, `emailSubject` TEXT, `enableWetSign` INTEGER, `enforceSignerVisibility` INTEGER, `envelopeIdStamping` INTEGER, `folderId` TEXT, `folderName` TEXT, `folderUri` TEXT, `is21CFRPart11` INTEGER, `lastModifiedDateTime` INTEGER, `lastModifiedByEmail` TEXT, `lastModifiedUri` TEXT, `lastModifiedUserId` TEXT, `lastModifiedUserName` TEXT, `name` TEXT, `ownerEmail` TEXT, `ownerUserId` TEXT, `ownerUserName` TEXT, `pageCount` INTEGER, `parentFolderUri` TEXT, `password` TEXT, `signingLocation` TEXT, `shared` INTEGER, `uri` TEXT, `brandId` TEXT)")
        // SQLite accepts a foreign key parent column only if it is the primary key or covered by a
        // UNIQUE index. Without this index, once foreign keys are on, inserts into
        // templateRecipient, templateDocument, templateTab or templateCustomFields would fail with
        // a foreign key mismatch. The index also means two templates can never share a templateId.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_template_templateId` ON `template` (`templateId`)")
        // Holds one row per recipient of an envelope, each with its own autoincrement id. The text
        // recipientId is unique only within one envelope. The BLOB columns hold raw bytes, and
        // type and routingOrder are required integers. ON DELETE CASCADE removes all recipients of
        // an envelope when that envelope row is deleted, as long as foreign keys are enabled,
        // which onOpen ensures.
        db.execSQL("CREATE TABLE IF NOT EXISTS `envelopeRecipient` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `envelopeId` TEXT NOT NULL, `recipientId` TEXT NOT NULL, `clientUserId` TEXT, `creationReason` TEXT, `declinedDateTime` INTEGER, `declinedReason` TEXT, `deliveredDateTime` INTEGER, `hostEmail` TEXT, `email` TEXT, `hostName` TEXT, `name` TEXT, `userId` TEXT, `recipientIdGuid` TEXT, `routingOrder` INTEGER NOT NULL, `sentDateTime` INTEGER, `signedDateTime` INTEGER, `status` INTEGER, `autoNavigation` INTEGER, `type` INTEGER NOT NULL, `ipsType` INTEGER, `signingGroupId` TEXT, `signingGroupName` TEXT, `signatureImage` BLOB, `initialImage` BLOB, `canSignOffline` INTEGER, `deliveryMethod` TEXT, `accountESignId` TEXT, `offlineSigningHash` TEXT, `signWithPhotoImage` BLOB, `signedOffline` INTEGER, `mustAgreeToSign` INTEGER, `requireIdLookup` INTEGER, `note` TEXT, `totalTabCount` INTEGER, `recipientCount` INTEGER, `gpsLatitude` REAL, `gpsLongitude` REAL, `deviceModel` TEXT, `deviceName` TEXT, `roleName` TEXT, `recipientSignatureProvider` TEXT, `emailBody` TEXT, `emailSubject` TEXT, `emailSupportedLanguage` TEXT, `eSignAgreement` TEXT, `signInEachLocation` INTEGER, `notaryHostName` TEXT, `notaryHostEmail` TEXT, `notaryHostRecipientId` INTEGER, `notaryHostRecipientIdGuid` TEXT, `notaryHostUserId` TEXT, `notaryHostRoleName` TEXT, `notaryHostStatus` INTEGER, FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`envelopeId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Example: rows (E1, 1) and (E2, 1) can coexist, but a second (E1, 1) violates this index.
        // Whether that conflict aborts or replaces depends on the conflict clause of the DAO
        // insert.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeRecipient_envelopeId_recipientId` ON `envelopeRecipient` (`envelopeId`, `recipientId`)")
        // This index is declared separately from the composite one above. Removing it from the
        // entity means removing it here and from the expected index set in onValidateSchema as
        // well.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeRecipient_envelopeId` ON `envelopeRecipient` (`envelopeId`)")
        // Template counterpart of envelopeRecipient. It has no dates, images, GPS, device or
        // notary columns, and adds template-only flags such as templateLocked and
        // agentCanEditName. routingOrder is nullable here but NOT NULL for envelope recipients, so
        // turning a template recipient into an envelope row needs a value for it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `templateRecipient` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `templateId` TEXT NOT NULL, `recipientId` TEXT NOT NULL, `clientUserId` TEXT, `hostEmail` TEXT, `email` TEXT, `hostName` TEXT, `name` TEXT, `userId` TEXT, `recipientIdGuid` TEXT, `roleName` TEXT, `routingOrder` INTEGER, `status` INTEGER, `autoNavigation` INTEGER, `type` INTEGER NOT NULL, `ipsType` INTEGER, `signingGroupId` TEXT, `signingGroupName` TEXT, `deliveryMethod` TEXT, `accountESignId` TEXT, `requireIdLookup` INTEGER, `note` TEXT, `totalTabCount` INTEGER, `recipientCount` INTEGER, `defaultRecipient` INTEGER, `templateLocked` INTEGER, `templateRequired` INTEGER, `agentCanEditEmail` INTEGER, `agentCanEditName` INTEGER, `emailBody` TEXT, `emailSubject` TEXT, `emailSupportedLanguage` TEXT, `signInEachLocation` INTEGER, FOREIGN KEY(`templateId`) REFERENCES `template`(`templateId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Same uniqueness rule as for envelope recipients, scoped to templateId: a recipientId may
        // repeat across templates but not within one template.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_templateRecipient_templateId_recipientId` ON `templateRecipient` (`templateId`, `recipientId`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_templateRecipient_templateId` ON `templateRecipient` (`templateId`)")
        // Holds document metadata per envelope, where name, size and uri are required and every
        // other column is optional. `order` is backquoted because ORDER is an SQL keyword, and any
        // hand-written query on that column needs the same quoting.
        db.execSQL("CREATE TABLE IF NOT EXISTS `envelopeDocument` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `envelopeId` TEXT NOT NULL, `documentId` TEXT NOT NULL, `authoritativeCopy` TEXT, `docMimeType` TEXT, `name` TEXT NOT NULL, `order` INTEGER, `pages` INTEGER, `signerMustAcknowledge` TEXT, `size` INTEGER NOT NULL, `uri` TEXT NOT NULL, `includeInDownload` INTEGER, `display` TEXT, FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`envelopeId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // documentId is unique within an envelope. Together with the plain indices on id and
        // envelopeId on the next two lines, this table has three indices, and onValidateSchema
        // expects all of them.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeDocument_envelopeId_documentId` ON `envelopeDocument` (`envelopeId`, `documentId`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeDocument_id` ON `envelopeDocument` (`id`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeDocument_envelopeId` ON `envelopeDocument` (`envelopeId`)")
        // Has the same columns, types and nullability as envelopeDocument, except that the owner
        // column is templateId and rows cascade from template instead of envelope.
        db.execSQL("CREATE TABLE IF NOT EXISTS `templateDocument` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `templateId` TEXT NOT NULL, `documentId` TEXT NOT NULL, `authoritativeCopy` TEXT, `docMimeType` TEXT, `name` TEXT NOT NULL, `order` INTEGER, `pages` INTEGER, `signerMustAcknowledge` TEXT, `size` INTEGER NOT NULL, `uri` TEXT NOT NULL, `includeInDownload` INTEGER, `display` TEXT, FOREIGN KEY(`templateId`) REFERENCES `template`(`templateId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_templateDocument_templateId_documentId` ON `templateDocument` (`templateId`, `documentId`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_templateDocument_id` ON `templateDocument` (`id`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_templateDocument_templateId` ON `templateDocument` (`templateId`)")
        // Holds form fields placed on envelope documents. A tab references envelope only through
        // envelopeId; documentId and recipientId are plain text with no foreign key. Deleting a
        // recipient or document row therefore leaves its tabs in place, while deleting the
        // envelope removes them. paymentsAvailable exists here but not in templateTab.
        db.execSQL("CREATE TABLE IF NOT EXISTS `envelopeTab` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `documentId` TEXT NOT NULL, `recipientId` TEXT NOT NULL, `envelopeId` TEXT NOT NULL, `xPosition` INTEGER, `yPosition` INTEGER, `height` REAL, `width` REAL, `type` INTEGER NOT NULL, `tabIdUuid` TEXT NOT NULL, `tabLabel` TEXT, `pageNumber` INTEGER, `name` TEXT, `optional` INTEGER, `groupName` TEXT, `value` TEXT, `locked` INTEGER, `validationPattern` TEXT, `validationMessage` TEXT, `DSStampType` INTEGER, `maxLength` INTEGER, `scaleValue` REAL, `paymentsAvailable` INTEGER, `disableAutoSize` INTEGER, `font` TEXT, `fontColor` TEXT, `fontSize` TEXT, `anchorString` TEXT, `anchorUnits` TEXT, `anchorXOffset` INTEGER, `anchorYOffset` INTEGER, `anchorIgnoreIfNotPresent` INTEGER, `anchorCaseSensitive` INTEGER, `groupLabel` TEXT, `minimumRequired` INTEGER, `maximumAllowed` INTEGER, `groupRule` TEXT, `tabGroupLabel` TEXT, `tooltip` TEXT, `conditionalParentLabel` TEXT, `conditionalParentValue` TEXT, `concealValueOnDocument` INTEGER, FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`envelopeId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // A tab is identified by its tabIdUuid within one recipient of one envelope. Example:
        // tabIdUuid T may appear for recipients 1 and 2 of envelope E1, but a second (E1, 1, T)
        // conflicts.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeTab_envelopeId_recipientId_tabIdUuid` ON `envelopeTab` (`envelopeId`, `recipientId`, `tabIdUuid`)")
        // The three single-column indices serve lookups by document, recipient or envelope alone.
        // recipientId values repeat across envelopes, so filtering on recipientId alone can match
        // tabs from several envelopes.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeTab_documentId` ON `envelopeTab` (`documentId`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeTab_recipientId` ON `envelopeTab` (`recipientId`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeTab_envelopeId` ON `envelopeTab` (`envelopeId`)")
        // Mirror of envelopeTab owned by templateId. It lacks paymentsAvailable and lists value
        // after validationMessage. That position difference does not affect validation, since
        // expected columns are matched by name.
        db.execSQL("CREATE TABLE IF NOT EXISTS `templateTab` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `documentId` TEXT NOT NULL, `recipientId` TEXT NOT NULL, `templateId` TEXT NOT NULL, `xPosition` INTEGER, `yPosition` INTEGER, `height` REAL, `width` REAL, `type` INTEGER NOT NULL, `tabIdUuid` TEXT NOT NULL, `tabLabel` TEXT, `pageNumber` INTEGER, `name` TEXT, `optional` INTEGER, `groupName` TEXT, `locked` INTEGER, `validationPattern` TEXT, `validationMessage` TEXT, `value` TEXT, `DSStampType` INTEGER, `maxLength` INTEGER, `scaleValue` REAL, `disableAutoSize` INTEGER, `font` TEXT, `fontColor` TEXT, `fontSize` TEXT, `anchorString` TEXT, `anchorUnits` TEXT, `anchorXOffset` INTEGER, `anchorYOffset` INTEGER, `anchorIgnoreIfNotPresent` INTEGER, `anchorCaseSensitive` INTEGER, `groupLabel` TEXT, `minimumRequired` INTEGER, `maximumAllowed` INTEGER, `groupRule` TEXT, `tabGroupLabel` TEXT, `tooltip` TEXT, `conditionalParentLabel` TEXT, `conditionalParentValue` TEXT, `concealValueOnDocument` INTEGER, FOREIGN KEY(`templateId`) REFERENCES `template`(`templateId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Same rule as for envelope tabs: (templateId, recipientId, tabIdUuid) is unique, while
        // tabIdUuid alone may repeat across recipients.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_templateTab_templateId_recipientId_tabIdUuid` ON `templateTab` (`templateId`, `recipientId`, `tabIdUuid`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_templateTab_documentId` ON `templateTab` (`documentId`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_templateTab_recipientId` ON `templateTab` (`recipientId`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_templateTab_templateId` ON `templateTab` (`templateId`)")
        // Custom fields per template. fieldId is an INTEGER that is unique within a template, and
        // name and value are NOT NULL, so a missing value cannot be stored as null. listItems is a
        // single TEXT column, so any list it carries is held as one string.
        db.execSQL("CREATE TABLE IF NOT EXISTS `templateCustomFields` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `templateId` TEXT NOT NULL, `type` INTEGER NOT NULL, `fieldId` INTEGER NOT NULL, `name` TEXT NOT NULL, `show` INTEGER, `required` INTEGER, `value` TEXT NOT NULL, `configurationType` TEXT, `listItems` TEXT, FOREIGN KEY(`templateId`) REFERENCES `template`(`templateId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Example: template T can hold fieldId 1 and fieldId 2, and template U can also hold
        // fieldId 1, but a second fieldId 1 for T conflicts.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_templateCustomFields_templateId_fieldId` ON `templateCustomFields` (`templateId`, `fieldId`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_templateCustomFields_templateId` ON `templateCustomFields` (`templateId`)")
        // Same shape as templateCustomFields, owned by envelopeId with a cascade from envelope.
        // The unique index on the next line makes (envelopeId, fieldId) the natural key of a row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `envelopeCustomFields` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `envelopeId` TEXT NOT NULL, `type` INTEGER NOT NULL, `fieldId` INTEGER NOT NULL, `name` TEXT NOT NULL, `show` INTEGER, `required` INTEGER, `value` TEXT NOT NULL, `configurationType` TEXT, `listItems` TEXT, FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`envelopeId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeCustomFields_envelopeId_fieldId` ON `envelopeCustomFields` (`envelopeId`, `fieldId`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeCustomFields_envelopeId` ON `envelopeCustomFields` (`envelopeId`)")
        // Holds list options for template tabs. Unlike envelopeTabListItem, this table declares no
        // foreign key, so deleting a template leaves its list items until they are deleted
        // explicitly.
        db.execSQL("CREATE TABLE IF NOT EXISTS `templateTabListItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `templateId` TEXT NOT NULL, `tabIdUuid` TEXT NOT NULL, `text` TEXT NOT NULL, `value` TEXT NOT NULL, `selected` INTEGER NOT NULL)")
        // Options are unique by (templateId, tabIdUuid, text). Two options with the same visible
        // text on one tab therefore collide even if their values differ.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_templateTabListItem_templateId_tabIdUuid_text` ON `templateTabListItem` (`templateId`, `tabIdUuid`, `text`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_templateTabListItem_templateId` ON `templateTabListItem` (`templateId`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_templateTabListItem_tabIdUuid` ON `templateTabListItem` (`tabIdUuid`)")
        // Envelope counterpart of the template list items, linked to its envelope with a cascade.
        // Items attach to a tab only through the tabIdUuid text, with no recipientId column. If
        // two recipients' tabs in one envelope share a tabIdUuid, they share one set of list
        // items.
        db.execSQL("CREATE TABLE IF NOT EXISTS `envelopeTabListItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `envelopeId` TEXT NOT NULL, `tabIdUuid` TEXT NOT NULL, `text` TEXT NOT NULL, `value` TEXT NOT NULL, `selected` INTEGER NOT NULL, FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`envelopeId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeTabListItem_envelopeId_tabIdUuid_text` ON `envelopeTabListItem` (`envelopeId`, `tabIdUuid`, `text`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeTabListItem_envelopeId` ON `envelopeTabListItem` (`envelopeId`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeTabListItem_tabIdUuid` ON `envelopeTabListItem` (`tabIdUuid`)")
        // A stand-alone table with a generated id and no foreign keys or indices. Every column
        // except id is nullable, and nothing ties a row to an envelope, so lookups by
        // accountEsignId or languageCode scan the whole table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `consumerDisclosure` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `accountEsignId` TEXT, `companyName` TEXT, `companyPhone` TEXT, `withdrawEmail` TEXT, `withdrawalByEmail` INTEGER, `withdrawByPhone` INTEGER, `withdrawByMail` INTEGER, `withdrawAddressLine1` TEXT, `withdrawAddressLine2` TEXT, `withdrawCity` TEXT, `withdrawState` TEXT, `withdrawPostalCode` TEXT, `withdrawConsequences` TEXT, `withdrawOther` TEXT, `withdrawPhone` TEXT, `changeEmail` TEXT, `changeEmailOther` TEXT, `copyCostPerPage` TEXT, `copyRequestEmail` TEXT, `copyFeeCollectionMethod` TEXT, `custom` INTEGER, `pdfId` TEXT, `enableEsign` INTEGER, `languageCode` TEXT, `esignAgreement` TEXT, `esignText` TEXT, `allowCDWithdraw` INTEGER, `useConsumerDisclosureWithinAccount` INTEGER)")
        // Telemetry records keyed by a caller-supplied text id, with timeStamp as the only other
        // required column. The key and the app-event flag use telemetry_-prefixed column names,
        // and raw SQL must use exactly those names.
        db.execSQL("CREATE TABLE IF NOT EXISTS `telemetryEvent` (`telemetry_eventId` TEXT NOT NULL, `environment` TEXT, `site` TEXT, `application` TEXT, `eventCategory` TEXT, `eventName` TEXT, `eventType` TEXT, `data` TEXT, `appVersion` TEXT, `timeStamp` INTEGER NOT NULL, `traceToken` TEXT, `telemetry_is_app_event` INTEGER, PRIMARY KEY(`telemetry_eventId`))")
        // A unique index on the primary key column, kept because onValidateSchema expects an index
        // of this shape on telemetryEvent.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_telemetryEvent_telemetry_eventId` ON `telemetryEvent` (`telemetry_eventId`)")
        // Holds page records per envelope. pageId is an integer unique within an envelope,
        // bitmapWidth and bitmapHeight are required, and pageWidth, pageHeight and uri may be
        // null. combinedDocumentId is required text with no foreign key, while the envelope table
        // has a nullable column of the same name.
        db.execSQL("CREATE TABLE IF NOT EXISTS `envelopePage` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `combinedDocumentId` TEXT NOT NULL, `envelopeId` TEXT NOT NULL, `pageHeight` INTEGER, `pageWidth` INTEGER, `dip` TEXT, `pageId` INTEGER NOT NULL, `uri` TEXT, `bitmapWidth` INTEGER NOT NULL, `bitmapHeight` INTEGER NOT NULL, FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`envelopeId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Example: page 1 of E1 and page 1 of E2 coexist, but a second page 1 for E1 conflicts.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopePage_envelopeId_pageId` ON `envelopePage` (`envelopeId`, `pageId`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopePage_envelopeId` ON `envelopePage` (`envelopeId`)")
        // This is Room's bookkeeping table, not an entity: its single row carries identity_hash so
        // that later opens can detect tables built from a different schema. dropAllTables and
        // clearAllTables do not touch it, and it is absent from the invalidation tracker list.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single row even when createAllTables runs again after a
        // destructive fallback. This literal must equal the identity hash passed to
        // RoomOpenHelper; if the two differ, the next open of the file fails the identity check.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fee5dcccc4ab53b1ff59a8a1afd0e557')")
      }

      // Used by destructive fallback when no migration path reaches version 35. It drops each
      // entity table, which also drops that table's indices, and RoomOpenHelper then calls
      // createAllTables to rebuild. All rows in these tables are lost. room_master_table survives
      // and is overwritten by the rebuild.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `envelope`")
        db.execSQL("DROP TABLE IF EXISTS `template`")
        db.execSQL("DROP TABLE IF EXISTS `envelopeRecipient`")
        db.execSQL("DROP TABLE IF EXISTS `templateRecipient`")
        db.execSQL("DROP TABLE IF EXISTS `envelopeDocument`")
        db.execSQL("DROP TABLE IF EXISTS `templateDocument`")
        db.execSQL("DROP TABLE IF EXISTS `envelopeTab`")
        db.execSQL("DROP TABLE IF EXISTS `templateTab`")
        db.execSQL("DROP TABLE IF EXISTS `templateCustomFields`")
        db.execSQL("DROP TABLE IF EXISTS `envelopeCustomFields`")
        db.execSQL("DROP TABLE IF EXISTS `templateTabListItem`")
        db.execSQL("DROP TABLE IF EXISTS `envelopeTabListItem`")
        db.execSQL("DROP TABLE IF EXISTS `consumerDisclosure`")
        db.execSQL("DROP TABLE IF EXISTS `telemetryEvent`")
        db.execSQL("DROP TABLE IF EXISTS `envelopePage`")
        // mCallbacks holds the callbacks registered on the builder and is null when none were
        // added, hence the guard. Each callback receives onDestructiveMigration, in list order,
        // only after every table is gone.
        if (mCallbacks != null) {
          for (_i in mCallbacks!!.indices) {
            mCallbacks!![_i].onDestructiveMigration(db)
          }
        }
      }

      // Runs after createAllTables on a new file. It is not called for existing files. Callbacks
      // see empty tables at this point, so a callback can insert seed rows here.
      public override fun onCreate(db: SupportSQLiteDatabase) {
        if (mCallbacks != null) {
          for (_i in mCallbacks!!.indices) {
            mCallbacks!![_i].onCreate(db)
          }
        }
      }

      // Runs on every open of the file, after any creation or migration has finished.
      public override fun onOpen(db: SupportSQLiteDatabase) {
        // Stores the connection on the base class, which then reports the database as open and
        // uses it for its own work.
        mDatabase = db
        db.execSQL("PRAGMA foreign_keys = ON")
        // Sets up the tracking table and triggers that let the invalidation tracker see writes to
        // the tables listed in createInvalidationTracker. Callbacks run only after this.
        internalInitInvalidationTracker(db)
        if (mCallbacks != null) {
          for (_i in mCallbacks!!.indices) {
            mCallbacks!![_i].onOpen(db)
          }
        }
      }

      // Runs before any migration and drops Room's FTS content sync triggers. No table in this
      // schema is an FTS table, and createAllTables creates no triggers, so on a file built by
      // this code the call finds nothing to drop.
      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        // Pre-migration step of the database library
        androidx.room.util.dropFtsSyncTriggers(db)
      }

      // No post-migration work is needed. The migrated result is checked separately by
      // onValidateSchema.
      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // Compares each table as found in the file with the shape the entities expect, one table at
      // a time in the order below, and returns at the first mismatch. RoomOpenHelper calls it
      // after migrations and for a file without an identity row. A false result makes Room throw
      // with the message built here, so a migration that misses a column, index or foreign key
      // fails on open rather than at a later query.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        // The map is sized to the 48 columns of envelope. Each TableInfo.Column gives the name,
        // declared type, notNull, the position in the primary key (1 for the single key column, 0
        // otherwise), the default value, and where the expectation came from. Types are compared
        // by SQLite type affinity.
        val _columnsEnvelope: MutableMap<String, TableInfo.Column> = HashMap(48)
        // envelopeId is notNull with key position 1, matching PRIMARY KEY(envelopeId) in
        // createAllTables. A composite key would need positions 1 and 2 on its two columns.
        _columnsEnvelope.put("envelopeId", TableInfo.Column("envelopeId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("allowMarkup", TableInfo.Column("allowMarkup", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("allowReassign", TableInfo.Column("allowReassign", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("allowViewHistory", TableInfo.Column("allowViewHistory", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("attachmentsUri", TableInfo.Column("attachmentsUri", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("autoNavigation", TableInfo.Column("autoNavigation", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("certificateUri", TableInfo.Column("certificateUri", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("completedDateTime", TableInfo.Column("completedDateTime", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("createdDateTime", TableInfo.Column("createdDateTime", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("customFieldsUri", TableInfo.Column("customFieldsUri", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("declinedDateTime", TableInfo.Column("declinedDateTime", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("deletedDateTime", TableInfo.Column("deletedDateTime", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("deliveredDateTime", TableInfo.Column("deliveredDateTime", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("documentsCombinedUri", TableInfo.Column("documentsCombinedUri",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("documentsUri", TableInfo.Column("documentsUri", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("downloadStatus", TableInfo.Column("downloadStatus", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("emailBlurb", TableInfo.Column("emailBlurb", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("emailSubject", TableInfo.Column("emailSubject", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("enableWetSign", TableInfo.Column("enableWetSign", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("enforceSignerVisibility", TableInfo.Column("enforceSignerVisibility",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("envelopeIdStamping", TableInfo.Column("envelopeIdStamping", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("envelopeUri", TableInfo.Column("envelopeUri", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("initialSentDateTime", TableInfo.Column("initialSentDateTime",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("is21CFRPart11", TableInfo.Column("is21CFRPart11", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("isSignatureProviderEnvelope",
            TableInfo.Column("isSignatureProviderEnvelope", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("lastModifiedDateTime", TableInfo.Column("lastModifiedDateTime", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("notificationUri", TableInfo.Column("notificationUri", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("ownerName", TableInfo.Column("ownerName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("purgeState", TableInfo.Column("purgeState", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("recipientsUri", TableInfo.Column("recipientsUri", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("senderEmail", TableInfo.Column("senderEmail", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("senderName", TableInfo.Column("senderName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("senderUserId", TableInfo.Column("senderUserId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("sentDateTime", TableInfo.Column("sentDateTime", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("signerCanSignOnMobile",
            TableInfo.Column("signerCanSignOnMobile", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // status here, and hasServerAssignedId further down, are the only non-key entries with
        // notNull true, matching the NOT NULL clauses of the CREATE statement. SQLite's ALTER
        // TABLE can add such a column only with a non-null default, so a migration that adds one
        // needs that default.
        _columnsEnvelope.put("status", TableInfo.Column("status", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("statusChangedDateTime", TableInfo.Column("statusChangedDateTime",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("syncRetryCount", TableInfo.Column("syncRetryCount", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("syncStatus", TableInfo.Column("syncStatus", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("templatesUri", TableInfo.Column("templatesUri", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("voidedDateTime", TableInfo.Column("voidedDateTime", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("voidedReason", TableInfo.Column("voidedReason", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("hasServerAssignedId", TableInfo.Column("hasServerAssignedId",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("transactionId", TableInfo.Column("transactionId", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("envelopeName", TableInfo.Column("envelopeName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("brandId", TableInfo.Column("brandId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("combinedDocumentId", TableInfo.Column("combinedDocumentId", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelope.put("combinedDocumentUri", TableInfo.Column("combinedDocumentUri", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // envelope declares no foreign keys of its own; it is only ever a parent.
        val _foreignKeysEnvelope: MutableSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesEnvelope: MutableSet<TableInfo.Index> = HashSet(1)
        // Each index entry gives its name, unique flag, columns and per-column sort order. A
        // change in uniqueness, columns or order fails validation.
        _indicesEnvelope.add(TableInfo.Index("index_envelope_envelopeId", true,
            listOf("envelopeId"), listOf("ASC")))
        val _infoEnvelope: TableInfo = TableInfo("envelope", _columnsEnvelope, _foreignKeysEnvelope,
            _indicesEnvelope)
        val _existingEnvelope: TableInfo = TableInfo.read(db, "envelope")
        // equals compares the table name, column set, foreign keys and indices. Columns are
        // matched by name, not by their position in the table.
        if (!_infoEnvelope.equals(_existingEnvelope)) {
          // The message names the table and its entity class, then prints the expected and found
          // descriptions under separate headings. trimMargin strips the leading bars and
          // indentation from the text pieces, so the dumps are appended directly after "Expected:"
          // and "Found:".
          return RoomOpenHelper.ValidationResult(false,
              """
              |envelope(com.dalvoza.androidsdk.domain.db.models.DbEnvelope).
              | Expected:
              |""".trimMargin() + _infoEnvelope + """
              |
              | Found:
              |""".trimMargin() + _existingEnvelope)
        }
        // template expects 35 columns. id is the key with position 1, while templateId is notNull
        // but not part of the key; its uniqueness comes from the index expected below.
        val _columnsTemplate: MutableMap<String, TableInfo.Column> = HashMap(35)
        _columnsTemplate.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("templateId", TableInfo.Column("templateId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("allowMarkup", TableInfo.Column("allowMarkup", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("allowReassign", TableInfo.Column("allowReassign", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("autoNavigation", TableInfo.Column("autoNavigation", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("createdDateTime", TableInfo.Column("createdDateTime", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("description", TableInfo.Column("description", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("documentsCombinedUri", TableInfo.Column("documentsCombinedUri", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("documentsUri", TableInfo.Column("documentsUri", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("downloadStatus", TableInfo.Column("downloadStatus", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("emailBlurb", TableInfo.Column("emailBlurb", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("emailSubject", TableInfo.Column("emailSubject", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("enableWetSign", TableInfo.Column("enableWetSign", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("enforceSignerVisibility", TableInfo.Column("enforceSignerVisibility",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("envelopeIdStamping", TableInfo.Column("envelopeIdStamping", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("folderId", TableInfo.Column("folderId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("folderName", TableInfo.Column("folderName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("folderUri", TableInfo.Column("folderUri", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("is21CFRPart11", TableInfo.Column("is21CFRPart11", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("lastModifiedDateTime", TableInfo.Column("lastModifiedDateTime",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("lastModifiedByEmail", TableInfo.Column("lastModifiedByEmail", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("lastModifiedUri", TableInfo.Column("lastModifiedUri", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("lastModifiedUserId", TableInfo.Column("lastModifiedUserId", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("lastModifiedUserName", TableInfo.Column("lastModifiedUserName", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("ownerEmail", TableInfo.Column("ownerEmail", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("ownerUserName", TableInfo.Column("ownerUserName", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("pageCount", TableInfo.Column("pageCount", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("parentFolderUri", TableInfo.Column("parentFolderUri", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("password", TableInfo.Column("password", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("signingLocation", TableInfo.Column("signingLocation", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("shared", TableInfo.Column("shared", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("uri", TableInfo.Column("uri", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplate.put("brandId", TableInfo.Column("brandId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTemplate: MutableSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesTemplate: MutableSet<TableInfo.Index> = HashSet(1)
        _indicesTemplate.add(TableInfo.Index("index_template_templateId", true,
            listOf("templateId"), listOf("ASC")))
        val _infoTemplate: TableInfo = TableInfo("template", _columnsTemplate, _foreignKeysTemplate,
            _indicesTemplate)
        val _existingTemplate: TableInfo = TableInfo.read(db, "template")
        if (!_infoTemplate.equals(_existingTemplate)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |template(com.dalvoza.androidsdk.domain.db.models.DbTemplate).
              | Expected:
              |""".trimMargin() + _infoTemplate + """
              |
              | Found:
              |""".trimMargin() + _existingTemplate)
        }
        // envelopeRecipient expects 54 columns, including three BLOB and two REAL ones. A
        // migration that rebuilds this table must keep those declared types, since a different
        // affinity fails the comparison.
        val _columnsEnvelopeRecipient: MutableMap<String, TableInfo.Column> = HashMap(54)
        _columnsEnvelopeRecipient.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("envelopeId", TableInfo.Column("envelopeId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("recipientId", TableInfo.Column("recipientId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("clientUserId", TableInfo.Column("clientUserId", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("creationReason", TableInfo.Column("creationReason", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("declinedDateTime", TableInfo.Column("declinedDateTime",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("declinedReason", TableInfo.Column("declinedReason", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("deliveredDateTime", TableInfo.Column("deliveredDateTime",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("hostEmail", TableInfo.Column("hostEmail", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("email", TableInfo.Column("email", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("hostName", TableInfo.Column("hostName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("userId", TableInfo.Column("userId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("recipientIdGuid", TableInfo.Column("recipientIdGuid", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // routingOrder is notNull for envelope recipients, whereas the same column is nullable in
        // the templateRecipient expectations further down.
        _columnsEnvelopeRecipient.put("routingOrder", TableInfo.Column("routingOrder", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("sentDateTime", TableInfo.Column("sentDateTime", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("signedDateTime", TableInfo.Column("signedDateTime", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("status", TableInfo.Column("status", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("autoNavigation", TableInfo.Column("autoNavigation", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("type", TableInfo.Column("type", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("ipsType", TableInfo.Column("ipsType", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("signingGroupId", TableInfo.Column("signingGroupId", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("signingGroupName", TableInfo.Column("signingGroupName", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The image columns are expected as nullable BLOBs, so rows without images store null
        // rather than empty bytes.
        _columnsEnvelopeRecipient.put("signatureImage", TableInfo.Column("signatureImage", "BLOB",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("initialImage", TableInfo.Column("initialImage", "BLOB", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("canSignOffline", TableInfo.Column("canSignOffline", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("deliveryMethod", TableInfo.Column("deliveryMethod", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("accountESignId", TableInfo.Column("accountESignId", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("offlineSigningHash", TableInfo.Column("offlineSigningHash",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("signWithPhotoImage", TableInfo.Column("signWithPhotoImage",
            "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("signedOffline", TableInfo.Column("signedOffline", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("mustAgreeToSign", TableInfo.Column("mustAgreeToSign", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("requireIdLookup", TableInfo.Column("requireIdLookup", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("note", TableInfo.Column("note", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("totalTabCount", TableInfo.Column("totalTabCount", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("recipientCount", TableInfo.Column("recipientCount", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("gpsLatitude", TableInfo.Column("gpsLatitude", "REAL", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("gpsLongitude", TableInfo.Column("gpsLongitude", "REAL", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("deviceModel", TableInfo.Column("deviceModel", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("deviceName", TableInfo.Column("deviceName", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("roleName", TableInfo.Column("roleName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("recipientSignatureProvider",
            TableInfo.Column("recipientSignatureProvider", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("emailBody", TableInfo.Column("emailBody", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("emailSubject", TableInfo.Column("emailSubject", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("emailSupportedLanguage",
            TableInfo.Column("emailSupportedLanguage", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("eSignAgreement", TableInfo.Column("eSignAgreement", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("signInEachLocation", TableInfo.Column("signInEachLocation",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("notaryHostName", TableInfo.Column("notaryHostName", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("notaryHostEmail", TableInfo.Column("notaryHostEmail", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("notaryHostRecipientId",
            TableInfo.Column("notaryHostRecipientId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("notaryHostRecipientIdGuid",
            TableInfo.Column("notaryHostRecipientIdGuid", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("notaryHostUserId", TableInfo.Column("notaryHostUserId", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("notaryHostRoleName", TableInfo.Column("notaryHostRoleName",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeRecipient.put("notaryHostStatus", TableInfo.Column("notaryHostStatus",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The single foreign key gives the referenced table, the on-delete action, the on-update
        // action, the local columns and the referenced columns. The action strings must read
        // CASCADE and NO ACTION, matching the clauses in createAllTables.
        val _foreignKeysEnvelopeRecipient: MutableSet<TableInfo.ForeignKey> = HashSet(1)
        _foreignKeysEnvelopeRecipient.add(TableInfo.ForeignKey("envelope", "CASCADE", "NO ACTION",
            listOf("envelopeId"), listOf("envelopeId")))
        // Two indices are expected: the composite unique one and the plain one on envelopeId, both
        // ascending. Dropping the unique flag or swapping the column order would fail validation.
        val _indicesEnvelopeRecipient: MutableSet<TableInfo.Index> = HashSet(2)
        _indicesEnvelopeRecipient.add(TableInfo.Index("index_envelopeRecipient_envelopeId_recipientId",
            true, listOf("envelopeId", "recipientId"), listOf("ASC", "ASC")))
        _indicesEnvelopeRecipient.add(TableInfo.Index("index_envelopeRecipient_envelopeId", false,
            listOf("envelopeId"), listOf("ASC")))
        val _infoEnvelopeRecipient: TableInfo = TableInfo("envelopeRecipient",
            _columnsEnvelopeRecipient, _foreignKeysEnvelopeRecipient, _indicesEnvelopeRecipient)
        val _existingEnvelopeRecipient: TableInfo = TableInfo.read(db, "envelopeRecipient")
        if (!_infoEnvelopeRecipient.equals(_existingEnvelopeRecipient)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |envelopeRecipient(com.dalvoza.androidsdk.domain.db.models.DbEnvelopeRecipient).
              | Expected:
              |""".trimMargin() + _infoEnvelopeRecipient + """
              |
              | Found:
              |""".trimMargin() + _existingEnvelopeRecipient)
        }
        // templateRecipient expects 33 columns. It carries the template-only flags and none of the
        // signing, device or notary data kept for envelope recipients.
        val _columnsTemplateRecipient: MutableMap<String, TableInfo.Column> = HashMap(33)
        _columnsTemplateRecipient.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("templateId", TableInfo.Column("templateId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("recipientId", TableInfo.Column("recipientId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("clientUserId", TableInfo.Column("clientUserId", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("hostEmail", TableInfo.Column("hostEmail", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("email", TableInfo.Column("email", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("hostName", TableInfo.Column("hostName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("userId", TableInfo.Column("userId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("recipientIdGuid", TableInfo.Column("recipientIdGuid", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("roleName", TableInfo.Column("roleName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Here routingOrder is expected nullable (false), unlike on envelope recipients.
        _columnsTemplateRecipient.put("routingOrder", TableInfo.Column("routingOrder", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("status", TableInfo.Column("status", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("autoNavigation", TableInfo.Column("autoNavigation", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("type", TableInfo.Column("type", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("ipsType", TableInfo.Column("ipsType", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("signingGroupId", TableInfo.Column("signingGroupId", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("signingGroupName", TableInfo.Column("signingGroupName", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("deliveryMethod", TableInfo.Column("deliveryMethod", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("accountESignId", TableInfo.Column("accountESignId", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("requireIdLookup", TableInfo.Column("requireIdLookup", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("note", TableInfo.Column("note", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("totalTabCount", TableInfo.Column("totalTabCount", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("recipientCount", TableInfo.Column("recipientCount", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("defaultRecipient", TableInfo.Column("defaultRecipient",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("templateLocked", TableInfo.Column("templateLocked", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("templateRequired", TableInfo.Column("templateRequired",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("agentCanEditEmail", TableInfo.Column("agentCanEditEmail",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("agentCanEditName", TableInfo.Column("agentCanEditName",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("emailBody", TableInfo.Column("emailBody", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("emailSubject", TableInfo.Column("emailSubject", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("emailSupportedLanguage",
            TableInfo.Column("emailSupportedLanguage", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateRecipient.put("signInEachLocation", TableInfo.Column("signInEachLocation",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The parent column is templateId on template, which is valid as a foreign key target only
        // because of the unique index on that column.
        val _foreignKeysTemplateRecipient: MutableSet<TableInfo.ForeignKey> = HashSet(1)
        _foreignKeysTemplateRecipient.add(TableInfo.ForeignKey("template", "CASCADE", "NO ACTION",
            listOf("templateId"), listOf("templateId")))
        val _indicesTemplateRecipient: MutableSet<TableInfo.Index> = HashSet(2)
        _indicesTemplateRecipient.add(TableInfo.Index("index_templateRecipient_templateId_recipientId",
            true, listOf("templateId", "recipientId"), listOf("ASC", "ASC")))
        _indicesTemplateRecipient.add(TableInfo.Index("index_templateRecipient_templateId", false,
            listOf("templateId"), listOf("ASC")))
        val _infoTemplateRecipient: TableInfo = TableInfo("templateRecipient",
            _columnsTemplateRecipient, _foreignKeysTemplateRecipient, _indicesTemplateRecipient)
        val _existingTemplateRecipient: TableInfo = TableInfo.read(db, "templateRecipient")
        if (!_infoTemplateRecipient.equals(_existingTemplateRecipient)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |templateRecipient(com.dalvoza.androidsdk.domain.db.models.DbTemplateRecipient).
              | Expected:
              |""".trimMargin() + _infoTemplateRecipient + """
              |
              | Found:
              |""".trimMargin() + _existingTemplateRecipient)
        }
        // envelopeDocument expects 13 columns. Its expectations are identical to
        // templateDocument's except for the owner column and the foreign key target.
        val _columnsEnvelopeDocument: MutableMap<String, TableInfo.Column> = HashMap(13)
        _columnsEnvelopeDocument.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeDocument.put("envelopeId", TableInfo.Column("envelopeId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeDocument.put("documentId", TableInfo.Column("documentId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeDocument.put("authoritativeCopy", TableInfo.Column("authoritativeCopy",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeDocument.put("docMimeType", TableInfo.Column("docMimeType", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeDocument.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // The map key is the bare name order. Quoting is needed only in SQL text, and
        // TableInfo.read reports the unquoted name.
        _columnsEnvelopeDocument.put("order", TableInfo.Column("order", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeDocument.put("pages", TableInfo.Column("pages", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeDocument.put("signerMustAcknowledge",
            TableInfo.Column("signerMustAcknowledge", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // size, uri and name (above) are the required non-key columns, in addition to envelopeId
        // and documentId.
        _columnsEnvelopeDocument.put("size", TableInfo.Column("size", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeDocument.put("uri", TableInfo.Column("uri", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeDocument.put("includeInDownload", TableInfo.Column("includeInDownload",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeDocument.put("display", TableInfo.Column("display", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEnvelopeDocument: MutableSet<TableInfo.ForeignKey> = HashSet(1)
        _foreignKeysEnvelopeDocument.add(TableInfo.ForeignKey("envelope", "CASCADE", "NO ACTION",
            listOf("envelopeId"), listOf("envelopeId")))
        // Three indices are expected, including one on id alone, and all of them must exist in the
        // file for validation to pass.
        val _indicesEnvelopeDocument: MutableSet<TableInfo.Index> = HashSet(3)
        _indicesEnvelopeDocument.add(TableInfo.Index("index_envelopeDocument_envelopeId_documentId",
            true, listOf("envelopeId", "documentId"), listOf("ASC", "ASC")))
        _indicesEnvelopeDocument.add(TableInfo.Index("index_envelopeDocument_id", false,
            listOf("id"), listOf("ASC")))
        _indicesEnvelopeDocument.add(TableInfo.Index("index_envelopeDocument_envelopeId", false,
            listOf("envelopeId"), listOf("ASC")))
        val _infoEnvelopeDocument: TableInfo = TableInfo("envelopeDocument", _columnsEnvelopeDocument,
            _foreignKeysEnvelopeDocument, _indicesEnvelopeDocument)
        val _existingEnvelopeDocument: TableInfo = TableInfo.read(db, "envelopeDocument")
        if (!_infoEnvelopeDocument.equals(_existingEnvelopeDocument)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |envelopeDocument(com.dalvoza.androidsdk.domain.db.models.DbEnvelopeDocument).
              | Expected:
              |""".trimMargin() + _infoEnvelopeDocument + """
              |
              | Found:
              |""".trimMargin() + _existingEnvelopeDocument)
        }
        val _columnsTemplateDocument: MutableMap<String, TableInfo.Column> = HashMap(13)
        _columnsTemplateDocument.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateDocument.put("templateId", TableInfo.Column("templateId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateDocument.put("documentId", TableInfo.Column("documentId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateDocument.put("authoritativeCopy", TableInfo.Column("authoritativeCopy",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateDocument.put("docMimeType", TableInfo.Column("docMimeType", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateDocument.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateDocument.put("order", TableInfo.Column("order", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateDocument.put("pages", TableInfo.Column("pages", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateDocument.put("signerMustAcknowledge",
            TableInfo.Column("signerMustAcknowledge", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateDocument.put("size", TableInfo.Column("size", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateDocument.put("uri", TableInfo.Column("uri", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateDocument.put("includeInDownload", TableInfo.Column("includeInDownload",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateDocument.put("display", TableInfo.Column("display", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTemplateDocument: MutableSet<TableInfo.ForeignKey> = HashSet(1)
        _foreignKeysTemplateDocument.add(TableInfo.ForeignKey("template", "CASCADE", "NO ACTION",
            listOf("templateId"), listOf("templateId")))
        val _indicesTemplateDocument: MutableSet<TableInfo.Index> = HashSet(3)
        _indicesTemplateDocument.add(TableInfo.Index("index_templateDocument_templateId_documentId",
            true, listOf("templateId", "documentId"), listOf("ASC", "ASC")))
        _indicesTemplateDocument.add(TableInfo.Index("index_templateDocument_id", false,
            listOf("id"), listOf("ASC")))
        _indicesTemplateDocument.add(TableInfo.Index("index_templateDocument_templateId", false,
            listOf("templateId"), listOf("ASC")))
        val _infoTemplateDocument: TableInfo = TableInfo("templateDocument", _columnsTemplateDocument,
            _foreignKeysTemplateDocument, _indicesTemplateDocument)
        val _existingTemplateDocument: TableInfo = TableInfo.read(db, "templateDocument")
        if (!_infoTemplateDocument.equals(_existingTemplateDocument)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |templateDocument(com.dalvoza.androidsdk.domain.db.models.DbTemplateDocument).
              | Expected:
              |""".trimMargin() + _infoTemplateDocument + """
              |
              | Found:
              |""".trimMargin() + _existingTemplateDocument)
        }
        // envelopeTab expects 42 columns, one more than templateTab because of paymentsAvailable.
        val _columnsEnvelopeTab: MutableMap<String, TableInfo.Column> = HashMap(42)
        _columnsEnvelopeTab.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("documentId", TableInfo.Column("documentId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("recipientId", TableInfo.Column("recipientId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("envelopeId", TableInfo.Column("envelopeId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("xPosition", TableInfo.Column("xPosition", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("yPosition", TableInfo.Column("yPosition", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("height", TableInfo.Column("height", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("width", TableInfo.Column("width", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("type", TableInfo.Column("type", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // tabIdUuid is notNull because it is part of the unique (envelopeId, recipientId,
        // tabIdUuid) key that identifies a tab.
        _columnsEnvelopeTab.put("tabIdUuid", TableInfo.Column("tabIdUuid", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("tabLabel", TableInfo.Column("tabLabel", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("pageNumber", TableInfo.Column("pageNumber", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("optional", TableInfo.Column("optional", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("groupName", TableInfo.Column("groupName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("value", TableInfo.Column("value", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("locked", TableInfo.Column("locked", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("validationPattern", TableInfo.Column("validationPattern", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("validationMessage", TableInfo.Column("validationMessage", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("DSStampType", TableInfo.Column("DSStampType", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("maxLength", TableInfo.Column("maxLength", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("scaleValue", TableInfo.Column("scaleValue", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // This column is present only in the envelope tab expectations; templateTab has no such
        // entry.
        _columnsEnvelopeTab.put("paymentsAvailable", TableInfo.Column("paymentsAvailable", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("disableAutoSize", TableInfo.Column("disableAutoSize", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("font", TableInfo.Column("font", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("fontColor", TableInfo.Column("fontColor", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("fontSize", TableInfo.Column("fontSize", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("anchorString", TableInfo.Column("anchorString", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("anchorUnits", TableInfo.Column("anchorUnits", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("anchorXOffset", TableInfo.Column("anchorXOffset", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("anchorYOffset", TableInfo.Column("anchorYOffset", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("anchorIgnoreIfNotPresent",
            TableInfo.Column("anchorIgnoreIfNotPresent", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("anchorCaseSensitive", TableInfo.Column("anchorCaseSensitive",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("groupLabel", TableInfo.Column("groupLabel", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("minimumRequired", TableInfo.Column("minimumRequired", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("maximumAllowed", TableInfo.Column("maximumAllowed", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("groupRule", TableInfo.Column("groupRule", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("tabGroupLabel", TableInfo.Column("tabGroupLabel", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("tooltip", TableInfo.Column("tooltip", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("conditionalParentLabel",
            TableInfo.Column("conditionalParentLabel", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("conditionalParentValue",
            TableInfo.Column("conditionalParentValue", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTab.put("concealValueOnDocument",
            TableInfo.Column("concealValueOnDocument", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // The only foreign key points at envelope. documentId and recipientId have no foreign
        // keys, so the expected set holds one entry.
        val _foreignKeysEnvelopeTab: MutableSet<TableInfo.ForeignKey> = HashSet(1)
        _foreignKeysEnvelopeTab.add(TableInfo.ForeignKey("envelope", "CASCADE", "NO ACTION",
            listOf("envelopeId"), listOf("envelopeId")))
        // Four indices are expected: the three-column unique key plus single-column indices on
        // documentId, recipientId and envelopeId.
        val _indicesEnvelopeTab: MutableSet<TableInfo.Index> = HashSet(4)
        _indicesEnvelopeTab.add(TableInfo.Index("index_envelopeTab_envelopeId_recipientId_tabIdUuid",
            true, listOf("envelopeId", "recipientId", "tabIdUuid"), listOf("ASC", "ASC", "ASC")))
        _indicesEnvelopeTab.add(TableInfo.Index("index_envelopeTab_documentId", false,
            listOf("documentId"), listOf("ASC")))
        _indicesEnvelopeTab.add(TableInfo.Index("index_envelopeTab_recipientId", false,
            listOf("recipientId"), listOf("ASC")))
        _indicesEnvelopeTab.add(TableInfo.Index("index_envelopeTab_envelopeId", false,
            listOf("envelopeId"), listOf("ASC")))
        val _infoEnvelopeTab: TableInfo = TableInfo("envelopeTab", _columnsEnvelopeTab,
            _foreignKeysEnvelopeTab, _indicesEnvelopeTab)
        val _existingEnvelopeTab: TableInfo = TableInfo.read(db, "envelopeTab")
        if (!_infoEnvelopeTab.equals(_existingEnvelopeTab)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |envelopeTab(com.dalvoza.androidsdk.domain.db.models.DbEnvelopeTab).
              | Expected:
              |""".trimMargin() + _infoEnvelopeTab + """
              |
              | Found:
              |""".trimMargin() + _existingEnvelopeTab)
        }
        // templateTab expects 41 columns, without paymentsAvailable. The unique key is
        // (templateId, recipientId, tabIdUuid).
        val _columnsTemplateTab: MutableMap<String, TableInfo.Column> = HashMap(41)
        _columnsTemplateTab.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("documentId", TableInfo.Column("documentId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("recipientId", TableInfo.Column("recipientId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("templateId", TableInfo.Column("templateId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("xPosition", TableInfo.Column("xPosition", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("yPosition", TableInfo.Column("yPosition", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("height", TableInfo.Column("height", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("width", TableInfo.Column("width", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("type", TableInfo.Column("type", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("tabIdUuid", TableInfo.Column("tabIdUuid", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("tabLabel", TableInfo.Column("tabLabel", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("pageNumber", TableInfo.Column("pageNumber", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("optional", TableInfo.Column("optional", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("groupName", TableInfo.Column("groupName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("locked", TableInfo.Column("locked", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("validationPattern", TableInfo.Column("validationPattern", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("validationMessage", TableInfo.Column("validationMessage", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // value sits at a different position than in the CREATE statement of envelopeTab. That is
        // fine because expectations are kept in a map keyed by column name.
        _columnsTemplateTab.put("value", TableInfo.Column("value", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("DSStampType", TableInfo.Column("DSStampType", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("maxLength", TableInfo.Column("maxLength", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("scaleValue", TableInfo.Column("scaleValue", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("disableAutoSize", TableInfo.Column("disableAutoSize", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("font", TableInfo.Column("font", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("fontColor", TableInfo.Column("fontColor", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("fontSize", TableInfo.Column("fontSize", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("anchorString", TableInfo.Column("anchorString", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("anchorUnits", TableInfo.Column("anchorUnits", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("anchorXOffset", TableInfo.Column("anchorXOffset", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("anchorYOffset", TableInfo.Column("anchorYOffset", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("anchorIgnoreIfNotPresent",
            TableInfo.Column("anchorIgnoreIfNotPresent", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("anchorCaseSensitive", TableInfo.Column("anchorCaseSensitive",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("groupLabel", TableInfo.Column("groupLabel", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("minimumRequired", TableInfo.Column("minimumRequired", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("maximumAllowed", TableInfo.Column("maximumAllowed", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("groupRule", TableInfo.Column("groupRule", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("tabGroupLabel", TableInfo.Column("tabGroupLabel", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("tooltip", TableInfo.Column("tooltip", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("conditionalParentLabel",
            TableInfo.Column("conditionalParentLabel", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("conditionalParentValue",
            TableInfo.Column("conditionalParentValue", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTab.put("concealValueOnDocument",
            TableInfo.Column("concealValueOnDocument", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTemplateTab: MutableSet<TableInfo.ForeignKey> = HashSet(1)
        _foreignKeysTemplateTab.add(TableInfo.ForeignKey("template", "CASCADE", "NO ACTION",
            listOf("templateId"), listOf("templateId")))
        val _indicesTemplateTab: MutableSet<TableInfo.Index> = HashSet(4)
        _indicesTemplateTab.add(TableInfo.Index("index_templateTab_templateId_recipientId_tabIdUuid",
            true, listOf("templateId", "recipientId", "tabIdUuid"), listOf("ASC", "ASC", "ASC")))
        _indicesTemplateTab.add(TableInfo.Index("index_templateTab_documentId", false,
            listOf("documentId"), listOf("ASC")))
        _indicesTemplateTab.add(TableInfo.Index("index_templateTab_recipientId", false,
            listOf("recipientId"), listOf("ASC")))
        _indicesTemplateTab.add(TableInfo.Index("index_templateTab_templateId", false,
            listOf("templateId"), listOf("ASC")))
        val _infoTemplateTab: TableInfo = TableInfo("templateTab", _columnsTemplateTab,
            _foreignKeysTemplateTab, _indicesTemplateTab)
        val _existingTemplateTab: TableInfo = TableInfo.read(db, "templateTab")
        if (!_infoTemplateTab.equals(_existingTemplateTab)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |templateTab(com.dalvoza.androidsdk.domain.db.models.DbTemplateTab).
              | Expected:
              |""".trimMargin() + _infoTemplateTab + """
              |
              | Found:
              |""".trimMargin() + _existingTemplateTab)
        }
        // templateCustomFields expects 10 columns, with id as key and templateId, type, fieldId,
        // name and value as notNull.
        val _columnsTemplateCustomFields: MutableMap<String, TableInfo.Column> = HashMap(10)
        _columnsTemplateCustomFields.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateCustomFields.put("templateId", TableInfo.Column("templateId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateCustomFields.put("type", TableInfo.Column("type", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // fieldId is an INTEGER, not text, so the unique (templateId, fieldId) pair compares
        // numbers.
        _columnsTemplateCustomFields.put("fieldId", TableInfo.Column("fieldId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateCustomFields.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateCustomFields.put("show", TableInfo.Column("show", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateCustomFields.put("required", TableInfo.Column("required", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateCustomFields.put("value", TableInfo.Column("value", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateCustomFields.put("configurationType",
            TableInfo.Column("configurationType", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateCustomFields.put("listItems", TableInfo.Column("listItems", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTemplateCustomFields: MutableSet<TableInfo.ForeignKey> = HashSet(1)
        _foreignKeysTemplateCustomFields.add(TableInfo.ForeignKey("template", "CASCADE", "NO ACTION",
            listOf("templateId"), listOf("templateId")))
        val _indicesTemplateCustomFields: MutableSet<TableInfo.Index> = HashSet(2)
        _indicesTemplateCustomFields.add(TableInfo.Index(
            "index_templateCustomFields_templateId_fieldId", true,
            listOf("templateId", "fieldId"), listOf("ASC", "ASC")))
        _indicesTemplateCustomFields.add(TableInfo.Index("index_templateCustomFields_templateId",
            false, listOf("templateId"), listOf("ASC")))
        val _infoTemplateCustomFields: TableInfo = TableInfo("templateCustomFields",
            _columnsTemplateCustomFields, _foreignKeysTemplateCustomFields,
            _indicesTemplateCustomFields)
        val _existingTemplateCustomFields: TableInfo = TableInfo.read(db, "templateCustomFields")
        if (!_infoTemplateCustomFields.equals(_existingTemplateCustomFields)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |templateCustomFields(com.dalvoza.androidsdk.domain.db.models.DbTemplateCustomFields).
              | Expected:
              |""".trimMargin() + _infoTemplateCustomFields + """
              |
              | Found:
              |""".trimMargin() + _existingTemplateCustomFields)
        }
        // envelopeCustomFields expects the same 10 columns as templateCustomFields, with
        // envelopeId as owner and the foreign key pointing at envelope.
        val _columnsEnvelopeCustomFields: MutableMap<String, TableInfo.Column> = HashMap(10)
        _columnsEnvelopeCustomFields.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeCustomFields.put("envelopeId", TableInfo.Column("envelopeId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeCustomFields.put("type", TableInfo.Column("type", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeCustomFields.put("fieldId", TableInfo.Column("fieldId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeCustomFields.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeCustomFields.put("show", TableInfo.Column("show", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeCustomFields.put("required", TableInfo.Column("required", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeCustomFields.put("value", TableInfo.Column("value", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeCustomFields.put("configurationType",
            TableInfo.Column("configurationType", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeCustomFields.put("listItems", TableInfo.Column("listItems", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEnvelopeCustomFields: MutableSet<TableInfo.ForeignKey> = HashSet(1)
        _foreignKeysEnvelopeCustomFields.add(TableInfo.ForeignKey("envelope", "CASCADE", "NO ACTION",
            listOf("envelopeId"), listOf("envelopeId")))
        val _indicesEnvelopeCustomFields: MutableSet<TableInfo.Index> = HashSet(2)
        _indicesEnvelopeCustomFields.add(TableInfo.Index(
            "index_envelopeCustomFields_envelopeId_fieldId", true,
            listOf("envelopeId", "fieldId"), listOf("ASC", "ASC")))
        _indicesEnvelopeCustomFields.add(TableInfo.Index("index_envelopeCustomFields_envelopeId",
            false, listOf("envelopeId"), listOf("ASC")))
        val _infoEnvelopeCustomFields: TableInfo = TableInfo("envelopeCustomFields",
            _columnsEnvelopeCustomFields, _foreignKeysEnvelopeCustomFields,
            _indicesEnvelopeCustomFields)
        val _existingEnvelopeCustomFields: TableInfo = TableInfo.read(db, "envelopeCustomFields")
        if (!_infoEnvelopeCustomFields.equals(_existingEnvelopeCustomFields)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |envelopeCustomFields(com.dalvoza.androidsdk.domain.db.models.DbEnvelopeCustomFields).
              | Expected:
              |""".trimMargin() + _infoEnvelopeCustomFields + """
              |
              | Found:
              |""".trimMargin() + _existingEnvelopeCustomFields)
        }
        // templateTabListItem expects 6 columns, all notNull, and id is the key.
        val _columnsTemplateTabListItem: MutableMap<String, TableInfo.Column> = HashMap(6)
        _columnsTemplateTabListItem.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTabListItem.put("templateId", TableInfo.Column("templateId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTabListItem.put("tabIdUuid", TableInfo.Column("tabIdUuid", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTabListItem.put("text", TableInfo.Column("text", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTabListItem.put("value", TableInfo.Column("value", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplateTabListItem.put("selected", TableInfo.Column("selected", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // The foreign key set is empty. If a migration added a foreign key to this table without a
        // matching entity change, the found set would be non-empty and validation would fail.
        val _foreignKeysTemplateTabListItem: MutableSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesTemplateTabListItem: MutableSet<TableInfo.Index> = HashSet(3)
        _indicesTemplateTabListItem.add(TableInfo.Index(
            "index_templateTabListItem_templateId_tabIdUuid_text", true,
            listOf("templateId", "tabIdUuid", "text"), listOf("ASC", "ASC", "ASC")))
        _indicesTemplateTabListItem.add(TableInfo.Index("index_templateTabListItem_templateId", false,
            listOf("templateId"), listOf("ASC")))
        _indicesTemplateTabListItem.add(TableInfo.Index("index_templateTabListItem_tabIdUuid", false,
            listOf("tabIdUuid"), listOf("ASC")))
        val _infoTemplateTabListItem: TableInfo = TableInfo("templateTabListItem",
            _columnsTemplateTabListItem, _foreignKeysTemplateTabListItem,
            _indicesTemplateTabListItem)
        val _existingTemplateTabListItem: TableInfo = TableInfo.read(db, "templateTabListItem")
        if (!_infoTemplateTabListItem.equals(_existingTemplateTabListItem)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |templateTabListItem(com.dalvoza.androidsdk.domain.db.models.DbTemplateTabListItem).
              | Expected:
              |""".trimMargin() + _infoTemplateTabListItem + """
              |
              | Found:
              |""".trimMargin() + _existingTemplateTabListItem)
        }
        // envelopeTabListItem expects the same 6 columns as the template version, plus one foreign
        // key to envelope.
        val _columnsEnvelopeTabListItem: MutableMap<String, TableInfo.Column> = HashMap(6)
        _columnsEnvelopeTabListItem.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTabListItem.put("envelopeId", TableInfo.Column("envelopeId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTabListItem.put("tabIdUuid", TableInfo.Column("tabIdUuid", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTabListItem.put("text", TableInfo.Column("text", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTabListItem.put("value", TableInfo.Column("value", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopeTabListItem.put("selected", TableInfo.Column("selected", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEnvelopeTabListItem: MutableSet<TableInfo.ForeignKey> = HashSet(1)
        _foreignKeysEnvelopeTabListItem.add(TableInfo.ForeignKey("envelope", "CASCADE", "NO ACTION",
            listOf("envelopeId"), listOf("envelopeId")))
        val _indicesEnvelopeTabListItem: MutableSet<TableInfo.Index> = HashSet(3)
        _indicesEnvelopeTabListItem.add(TableInfo.Index(
            "index_envelopeTabListItem_envelopeId_tabIdUuid_text", true,
            listOf("envelopeId", "tabIdUuid", "text"), listOf("ASC", "ASC", "ASC")))
        _indicesEnvelopeTabListItem.add(TableInfo.Index("index_envelopeTabListItem_envelopeId", false,
            listOf("envelopeId"), listOf("ASC")))
        _indicesEnvelopeTabListItem.add(TableInfo.Index("index_envelopeTabListItem_tabIdUuid", false,
            listOf("tabIdUuid"), listOf("ASC")))
        val _infoEnvelopeTabListItem: TableInfo = TableInfo("envelopeTabListItem",
            _columnsEnvelopeTabListItem, _foreignKeysEnvelopeTabListItem, _indicesEnvelopeTabListItem)
        val _existingEnvelopeTabListItem: TableInfo = TableInfo.read(db, "envelopeTabListItem")
        if (!_infoEnvelopeTabListItem.equals(_existingEnvelopeTabListItem)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |envelopeTabListItem(com.dalvoza.androidsdk.domain.db.models.DbEnvelopeTabListItem).
              | Expected:
              |""".trimMargin() + _infoEnvelopeTabListItem + """
              |
              | Found:
              |""".trimMargin() + _existingEnvelopeTabListItem)
        }
        // consumerDisclosure expects 29 columns; only id is notNull.
        val _columnsConsumerDisclosure: MutableMap<String, TableInfo.Column> = HashMap(29)
        _columnsConsumerDisclosure.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("accountEsignId", TableInfo.Column("accountEsignId", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("companyName", TableInfo.Column("companyName", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("companyPhone", TableInfo.Column("companyPhone", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("withdrawEmail", TableInfo.Column("withdrawEmail", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("withdrawalByEmail", TableInfo.Column("withdrawalByEmail",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("withdrawByPhone", TableInfo.Column("withdrawByPhone",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("withdrawByMail", TableInfo.Column("withdrawByMail", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("withdrawAddressLine1",
            TableInfo.Column("withdrawAddressLine1", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("withdrawAddressLine2",
            TableInfo.Column("withdrawAddressLine2", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("withdrawCity", TableInfo.Column("withdrawCity", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("withdrawState", TableInfo.Column("withdrawState", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("withdrawPostalCode",
            TableInfo.Column("withdrawPostalCode", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("withdrawConsequences",
            TableInfo.Column("withdrawConsequences", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("withdrawOther", TableInfo.Column("withdrawOther", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("withdrawPhone", TableInfo.Column("withdrawPhone", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("changeEmail", TableInfo.Column("changeEmail", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("changeEmailOther", TableInfo.Column("changeEmailOther", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("copyCostPerPage", TableInfo.Column("copyCostPerPage", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("copyRequestEmail", TableInfo.Column("copyRequestEmail", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("copyFeeCollectionMethod",
            TableInfo.Column("copyFeeCollectionMethod", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("custom", TableInfo.Column("custom", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("pdfId", TableInfo.Column("pdfId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("enableEsign", TableInfo.Column("enableEsign", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("languageCode", TableInfo.Column("languageCode", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("esignAgreement", TableInfo.Column("esignAgreement", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("esignText", TableInfo.Column("esignText", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("allowCDWithdraw", TableInfo.Column("allowCDWithdraw",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConsumerDisclosure.put("useConsumerDisclosureWithinAccount",
            TableInfo.Column("useConsumerDisclosureWithinAccount", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Both sets are empty because this table declares neither foreign keys nor indices.
        val _foreignKeysConsumerDisclosure: MutableSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesConsumerDisclosure: MutableSet<TableInfo.Index> = HashSet(0)
        val _infoConsumerDisclosure: TableInfo = TableInfo("consumerDisclosure",
            _columnsConsumerDisclosure, _foreignKeysConsumerDisclosure, _indicesConsumerDisclosure)
        val _existingConsumerDisclosure: TableInfo = TableInfo.read(db, "consumerDisclosure")
        if (!_infoConsumerDisclosure.equals(_existingConsumerDisclosure)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |consumerDisclosure(com.dalvoza.androidsdk.domain.db.models.DbConsumerDisclosure).
              | Expected:
              |""".trimMargin() + _infoConsumerDisclosure + """
              |
              | Found:
              |""".trimMargin() + _existingConsumerDisclosure)
        }
        // telemetryEvent expects 12 columns, keyed by text rather than by a generated integer.
        val _columnsTelemetryEvent: MutableMap<String, TableInfo.Column> = HashMap(12)
        // telemetry_eventId is notNull with key position 1, matching PRIMARY
        // KEY(telemetry_eventId).
        _columnsTelemetryEvent.put("telemetry_eventId", TableInfo.Column("telemetry_eventId", "TEXT",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTelemetryEvent.put("environment", TableInfo.Column("environment", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTelemetryEvent.put("site", TableInfo.Column("site", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTelemetryEvent.put("application", TableInfo.Column("application", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTelemetryEvent.put("eventCategory", TableInfo.Column("eventCategory", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTelemetryEvent.put("eventName", TableInfo.Column("eventName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTelemetryEvent.put("eventType", TableInfo.Column("eventType", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTelemetryEvent.put("data", TableInfo.Column("data", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTelemetryEvent.put("appVersion", TableInfo.Column("appVersion", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // timeStamp is the only required column besides the key.
        _columnsTelemetryEvent.put("timeStamp", TableInfo.Column("timeStamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTelemetryEvent.put("traceToken", TableInfo.Column("traceToken", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTelemetryEvent.put("telemetry_is_app_event",
            TableInfo.Column("telemetry_is_app_event", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTelemetryEvent: MutableSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesTelemetryEvent: MutableSet<TableInfo.Index> = HashSet(1)
        _indicesTelemetryEvent.add(TableInfo.Index("index_telemetryEvent_telemetry_eventId", true,
            listOf("telemetry_eventId"), listOf("ASC")))
        val _infoTelemetryEvent: TableInfo = TableInfo("telemetryEvent", _columnsTelemetryEvent,
            _foreignKeysTelemetryEvent, _indicesTelemetryEvent)
        val _existingTelemetryEvent: TableInfo = TableInfo.read(db, "telemetryEvent")
        if (!_infoTelemetryEvent.equals(_existingTelemetryEvent)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |telemetryEvent(com.dalvoza.androidsdk.core.telemetry.db.models.DbTelemetryEvent).
              | Expected:
              |""".trimMargin() + _infoTelemetryEvent + """
              |
              | Found:
              |""".trimMargin() + _existingTelemetryEvent)
        }
        // envelopePage expects 10 columns, with one foreign key to envelope and two indices.
        val _columnsEnvelopePage: MutableMap<String, TableInfo.Column> = HashMap(10)
        _columnsEnvelopePage.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopePage.put("combinedDocumentId", TableInfo.Column("combinedDocumentId", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopePage.put("envelopeId", TableInfo.Column("envelopeId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopePage.put("pageHeight", TableInfo.Column("pageHeight", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopePage.put("pageWidth", TableInfo.Column("pageWidth", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopePage.put("dip", TableInfo.Column("dip", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // pageId is a required integer that is unique within an envelope through
        // index_envelopePage_envelopeId_pageId.
        _columnsEnvelopePage.put("pageId", TableInfo.Column("pageId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopePage.put("uri", TableInfo.Column("uri", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopePage.put("bitmapWidth", TableInfo.Column("bitmapWidth", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnvelopePage.put("bitmapHeight", TableInfo.Column("bitmapHeight", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEnvelopePage: MutableSet<TableInfo.ForeignKey> = HashSet(1)
        _foreignKeysEnvelopePage.add(TableInfo.ForeignKey("envelope", "CASCADE", "NO ACTION",
            listOf("envelopeId"), listOf("envelopeId")))
        val _indicesEnvelopePage: MutableSet<TableInfo.Index> = HashSet(2)
        _indicesEnvelopePage.add(TableInfo.Index("index_envelopePage_envelopeId_pageId", true,
            listOf("envelopeId", "pageId"), listOf("ASC", "ASC")))
        _indicesEnvelopePage.add(TableInfo.Index("index_envelopePage_envelopeId", false,
            listOf("envelopeId"), listOf("ASC")))
        val _infoEnvelopePage: TableInfo = TableInfo("envelopePage", _columnsEnvelopePage,
            _foreignKeysEnvelopePage, _indicesEnvelopePage)
        val _existingEnvelopePage: TableInfo = TableInfo.read(db, "envelopePage")
        if (!_infoEnvelopePage.equals(_existingEnvelopePage)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |envelopePage(com.dalvoza.androidsdk.domain.db.models.DbEnvelopePage).
              | Expected:
              |""".trimMargin() + _infoEnvelopePage + """
              |
              | Found:
              |""".trimMargin() + _existingEnvelopePage)
        }
        // Reached only when all fifteen tables matched; there is nothing to report, hence the null
        // message.
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "fee5dcccc4ab53b1ff59a8a1afd0e557", "a36a6947a6a02bbcad122610586fe4e1")
    // The configuration carries the context, the file name and the callback. A null config.name
    // means an in-memory database for the standard helpers.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
        .callback(_openCallback).build()
    // The factory is whichever one the builder selected. The create, upgrade and open hooks run
    // through the callback above, whatever factory is used.
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  /**
   * Lists the tables whose writes observers can react to. The tracker rejects an observer
   * registered on a table missing from this list. The two maps are empty because there are no FTS
   * shadow tables and no views.
   */
  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = HashMap(0)
    val _viewTables: MutableMap<String, Set<String>> = HashMap(0)
    // The names here must match the table names in createAllTables exactly. A new entity table
    // needs an entry here as well as in dropAllTables and clearAllTables.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "envelope", "template",
        "envelopeRecipient", "templateRecipient", "envelopeDocument", "templateDocument",
        "envelopeTab", "templateTab", "templateCustomFields", "envelopeCustomFields",
        "templateTabListItem", "envelopeTabListItem", "consumerDisclosure", "telemetryEvent",
        "envelopePage")
  }

  /**
   * Deletes every row from the fifteen entity tables in one transaction. The tables, their indices
   * and room_master_table stay in place.
   */
  public override fun clearAllTables() {
    // Throws when called from the main thread unless the builder allowed main-thread queries. The
    // deletes, the checkpoint and VACUUM can take a long time on a large file.
    super.assertNotMainThread()
    // Getting the writable database opens the file if needed, which also runs the create, migrate
    // and open hooks above.
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE")
      // The later DELETEs clear whatever the cascades left, such as templateTabListItem rows,
      // which have no foreign key.
      _db.execSQL("DELETE FROM `envelope`")
      _db.execSQL("DELETE FROM `template`")
      _db.execSQL("DELETE FROM `envelopeRecipient`")
      _db.execSQL("DELETE FROM `templateRecipient`")
      _db.execSQL("DELETE FROM `envelopeDocument`")
      _db.execSQL("DELETE FROM `templateDocument`")
      _db.execSQL("DELETE FROM `envelopeTab`")
      _db.execSQL("DELETE FROM `templateTab`")
      _db.execSQL("DELETE FROM `templateCustomFields`")
      _db.execSQL("DELETE FROM `envelopeCustomFields`")
      _db.execSQL("DELETE FROM `templateTabListItem`")
      _db.execSQL("DELETE FROM `envelopeTabListItem`")
      _db.execSQL("DELETE FROM `consumerDisclosure`")
      _db.execSQL("DELETE FROM `telemetryEvent`")
      _db.execSQL("DELETE FROM `envelopePage`")
      // Without this mark, endTransaction rolls everything back and no rows are removed.
      super.setTransactionSuccessful()
    } finally {
      // The transaction ends in finally, so a failing DELETE still releases it, rolling back
      // because the success mark was never set.
      super.endTransaction()
      // Once the transaction has ended, a full WAL checkpoint copies logged pages back into the
      // main file. The returned cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // VACUUM is not allowed inside a transaction. If clearAllTables was called while an outer
      // transaction was open, endTransaction does not finish that outer one, inTransaction stays
      // true and the file is left uncompacted. Otherwise VACUUM rebuilds the file to release the
      // space freed by the deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Maps each DAO interface to the converter classes that its implementation reports through
   * getRequiredConverters. Room reads this map when the database is initialised, to match
   * converter instances supplied through the builder with the DAOs that declare them.
   */
  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap()
    // All fifteen DAOs have an entry. A new DAO needs an entry here, a lazy field above and an
    // accessor below.
    _typeConvertersMap.put(TelemetryEventDao::class.java,
        TelemetryEventDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EnvelopeDao::class.java, EnvelopeDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EnvelopeRecipientDao::class.java,
        EnvelopeRecipientDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EnvelopeDocumentDao::class.java,
        EnvelopeDocumentDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EnvelopeTabDao::class.java, EnvelopeTabDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EnvelopeCustomFieldsDao::class.java,
        EnvelopeCustomFieldsDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EnvelopeTabListItemDao::class.java,
        EnvelopeTabListItemDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EnvelopePageDao::class.java, EnvelopePageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TemplateDao::class.java, TemplateDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TemplateRecipientDao::class.java,
        TemplateRecipientDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TemplateDocumentDao::class.java,
        TemplateDocumentDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TemplateTabDao::class.java, TemplateTabDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TemplateCustomFieldsDao::class.java,
        TemplateCustomFieldsDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TemplateTabListItemDao::class.java,
        TemplateTabListItemDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ConsumerDisclosureDao::class.java,
        ConsumerDisclosureDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are required, so the set is empty.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<Class<out AutoMigrationSpec>> = HashSet()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns no automatic migrations. Moving a file from an older version to 35 therefore depends
   * entirely on migrations added to the builder or on destructive fallback, and without either
   * Room refuses to open an older file.
   */
  public override fun getAutoMigrations(
    autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>,
  ): List<Migration> {
    val _autoMigrations: MutableList<Migration> = ArrayList()
    return _autoMigrations
  }

  /**
   * Each accessor returns the single lazily built DAO of this database instance, so repeated calls
   * return the same object.
   */
  public override fun envelopeDao(): EnvelopeDao = _envelopeDao.value

  public override fun envelopeRecipientDao(): EnvelopeRecipientDao = _envelopeRecipientDao.value

  public override fun envelopeDocumentDao(): EnvelopeDocumentDao = _envelopeDocumentDao.value

  public override fun envelopeTabDao(): EnvelopeTabDao = _envelopeTabDao.value

  public override fun envelopeCustomFieldsDao(): EnvelopeCustomFieldsDao = _envelopeCustomFieldsDao.value

  public override fun envelopeTabListItemDao(): EnvelopeTabListItemDao = _envelopeTabListItemDao.value

  public override fun envelopePageDao(): EnvelopePageDao = _envelopePageDao.value

  public override fun templateDao(): TemplateDao = _templateDao.value

  public override fun templateRecipientDao(): TemplateRecipientDao = _templateRecipientDao.value

  public override fun templateDocumentDao(): TemplateDocumentDao = _templateDocumentDao.value

  public override fun templateTabDao(): TemplateTabDao = _templateTabDao.value

  public override fun templateCustomFieldsDao(): TemplateCustomFieldsDao = _templateCustomFieldsDao.value

  public override fun templateTabListItemDao(): TemplateTabListItemDao = _templateTabListItemDao.value

  public override fun consumerDisclosureDao(): ConsumerDisclosureDao = _consumerDisclosureDao.value

  /**
   * The telemetry DAO is built from the same database object as the envelope and template DAOs, so
   * it works through the same open helper and invalidation tracker.
   */
  public override fun telemetryEventDao(): TelemetryEventDao = _telemetryEventDao.value
}
