/*
 * Maps DbEnvelope objects to and from envelope rows and runs every statement through DaoRows.
 * Writes start from values, which flattens an envelope into one array in INSERT's column order,
 * and updateValues reorders that same array so the key binds last for UPDATE. Reads pass the
 * shared __row mapper, which calls read to build a DbEnvelope from one cursor row. Enum and date
 * fields pass through the one Converters instance in both directions, so each write conversion has
 * a paired read conversion.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.dalvoza.androidsdk.domain.db.Converters;
import com.dalvoza.androidsdk.domain.db.models.DbEnvelope;
import com.dalvoza.androidsdk.util.SyncStatus;

import io.reactivex.Single;

import java.util.List;

/** Room DAO over the envelope table (written by hand; rows bound and read through DaoRows). */
public final class EnvelopeDao_Impl implements EnvelopeDao {
  /**
   * A row that conflicts with a stored row's key replaces it instead of failing. The column order
   * here is the order values builds, so adding a column means changing both together.
   */
  private static final String INSERT = "INSERT OR REPLACE INTO `envelope` (`envelopeId`,`allowMarkup`,`allowReassign`,`allowViewHistory`,`attachmentsUri`,`autoNavigation`,`certificateUri`,`completedDateTime`,`createdDateTime`,`customFieldsUri`,`declinedDateTime`,`deletedDateTime`,`deliveredDateTime`,`documentsCombinedUri`,`documentsUri`,`downloadStatus`,`emailBlurb`,`emailSubject`,`enableWetSign`,`enforceSignerVisibility`,`envelopeIdStamping`,`envelopeUri`,`initialSentDateTime`,`is21CFRPart11`,`isSignatureProviderEnvelope`,`lastModifiedDateTime`,`notificationUri`,`ownerName`,`purgeState`,`recipientsUri`,`senderEmail`,`senderName`,`senderUserId`,`sentDateTime`,`signerCanSignOnMobile`,`status`,`statusChangedDateTime`,`syncRetryCount`,`syncStatus`,`templatesUri`,`voidedDateTime`,`voidedReason`,`hasServerAssignedId`,`transactionId`,`envelopeName`,`brandId`,`combinedDocumentId`,`combinedDocumentUri`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  /**
   * envelopeId is left out of SET and bound last in WHERE, the order updateValues produces; the
   * other columns keep INSERT's order.
   */
  private static final String UPDATE = "UPDATE `envelope` SET `allowMarkup` = ?,`allowReassign` = ?,`allowViewHistory` = ?,`attachmentsUri` = ?,`autoNavigation` = ?,`certificateUri` = ?,`completedDateTime` = ?,`createdDateTime` = ?,`customFieldsUri` = ?,`declinedDateTime` = ?,`deletedDateTime` = ?,`deliveredDateTime` = ?,`documentsCombinedUri` = ?,`documentsUri` = ?,`downloadStatus` = ?,`emailBlurb` = ?,`emailSubject` = ?,`enableWetSign` = ?,`enforceSignerVisibility` = ?,`envelopeIdStamping` = ?,`envelopeUri` = ?,`initialSentDateTime` = ?,`is21CFRPart11` = ?,`isSignatureProviderEnvelope` = ?,`lastModifiedDateTime` = ?,`notificationUri` = ?,`ownerName` = ?,`purgeState` = ?,`recipientsUri` = ?,`senderEmail` = ?,`senderName` = ?,`senderUserId` = ?,`sentDateTime` = ?,`signerCanSignOnMobile` = ?,`status` = ?,`statusChangedDateTime` = ?,`syncRetryCount` = ?,`syncStatus` = ?,`templatesUri` = ?,`voidedDateTime` = ?,`voidedReason` = ?,`hasServerAssignedId` = ?,`transactionId` = ?,`envelopeName` = ?,`brandId` = ?,`combinedDocumentId` = ?,`combinedDocumentUri` = ? WHERE `envelopeId` = ?";
  private final RoomDatabase __db;
  /**
   * One converter instance per DAO, used by values, read and getEnvelopesBySyncStatus.
   */
  private final Converters __converters = new Converters();
  /**
   * Built once, so every query reuses the same mapper, which delegates to read.
   */
  private final DaoRows.Row<DbEnvelope> __row = this::read;

  public EnvelopeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Index i binds the i-th column named in INSERT, 48 in all, with envelopeId at index 0. Date
   * fields go through fromDate and the three enum fields through their converters, but
   * lastModifiedDateTime is bound as it is and read back as a string.
   */
  private Object[] values(DbEnvelope v) {
    return new Object[] {
        v.getEnvelopeId(),
        v.getAllowMarkup(),
        v.getAllowReassign(),
        v.getAllowViewHistory(),
        v.getAttachmentsUri(),
        v.getAutoNavigation(),
        v.getCertificateUri(),
        __converters.fromDate(v.getCompletedDateTime()),
        __converters.fromDate(v.getCreatedDateTime()),
        v.getCustomFieldsUri(),
        __converters.fromDate(v.getDeclinedDateTime()),
        __converters.fromDate(v.getDeletedDateTime()),
        __converters.fromDate(v.getDeliveredDateTime()),
        v.getDocumentsCombinedUri(),
        v.getDocumentsUri(),
        __converters.fromDownloadStatus(v.getDownloadStatus()),
        v.getEmailBlurb(),
        v.getEmailSubject(),
        v.getEnableWetSign(),
        v.getEnforceSignerVisibility(),
        v.getEnvelopeIdStamping(),
        v.getEnvelopeUri(),
        __converters.fromDate(v.getInitialSentDateTime()),
        v.is21CFRPart11(),
        v.isSignatureProviderEnvelope(),
        v.getLastModifiedDateTime(),
        v.getNotificationUri(),
        v.getOwnerName(),
        v.getPurgeState(),
        v.getRecipientsUri(),
        v.getSenderEmail(),
        v.getSenderName(),
        v.getSenderUserId(),
        __converters.fromDate(v.getSentDateTime()),
        v.getSignerCanSignOnMobile(),
        __converters.fromEnvelopeStatus(v.getStatus()),
        __converters.fromDate(v.getStatusChangedDateTime()),
        v.getSyncRetryCount(),
        __converters.fromSyncStatus(v.getSyncStatus()),
        v.getTemplatesUri(),
        __converters.fromDate(v.getVoidedDateTime()),
        v.getVoidedReason(),
        v.getHasServerAssignedId(),
        v.getTransactionId(),
        v.getEnvelopeName(),
        v.getBrandId(),
        v.getCombinedDocumentId(),
        v.getCombinedDocumentUri(),
    };
  }

  /**
   * Columns are found by name, so the column order of SELECT * does not matter, but each name must
   * match the schema. Dates come back through DaoRows.lng and fromLong and enums through
   * DaoRows.integer and the to... converters, mirroring values in the same argument order.
   */
  private DbEnvelope read(Cursor c) {
    return new DbEnvelope(
        DaoRows.str(c, "envelopeId"),
        DaoRows.bool(c, "allowMarkup"),
        DaoRows.bool(c, "allowReassign"),
        DaoRows.bool(c, "allowViewHistory"),
        DaoRows.str(c, "attachmentsUri"),
        DaoRows.bool(c, "autoNavigation"),
        DaoRows.str(c, "certificateUri"),
        __converters.fromLong(DaoRows.lng(c, "completedDateTime")),
        __converters.fromLong(DaoRows.lng(c, "createdDateTime")),
        DaoRows.str(c, "customFieldsUri"),
        __converters.fromLong(DaoRows.lng(c, "declinedDateTime")),
        __converters.fromLong(DaoRows.lng(c, "deletedDateTime")),
        __converters.fromLong(DaoRows.lng(c, "deliveredDateTime")),
        DaoRows.str(c, "documentsCombinedUri"),
        DaoRows.str(c, "documentsUri"),
        __converters.toDownloadStatus(DaoRows.integer(c, "downloadStatus")),
        DaoRows.str(c, "emailBlurb"),
        DaoRows.str(c, "emailSubject"),
        DaoRows.bool(c, "enableWetSign"),
        DaoRows.bool(c, "enforceSignerVisibility"),
        DaoRows.bool(c, "envelopeIdStamping"),
        DaoRows.str(c, "envelopeUri"),
        __converters.fromLong(DaoRows.lng(c, "initialSentDateTime")),
        DaoRows.bool(c, "is21CFRPart11"),
        DaoRows.bool(c, "isSignatureProviderEnvelope"),
        DaoRows.str(c, "lastModifiedDateTime"),
        DaoRows.str(c, "notificationUri"),
        DaoRows.str(c, "ownerName"),
        DaoRows.str(c, "purgeState"),
        DaoRows.str(c, "recipientsUri"),
        DaoRows.str(c, "senderEmail"),
        DaoRows.str(c, "senderName"),
        DaoRows.str(c, "senderUserId"),
        __converters.fromLong(DaoRows.lng(c, "sentDateTime")),
        DaoRows.bool(c, "signerCanSignOnMobile"),
        __converters.toEnvelopeStatus(DaoRows.integer(c, "status")),
        __converters.fromLong(DaoRows.lng(c, "statusChangedDateTime")),
        DaoRows.integer(c, "syncRetryCount"),
        __converters.toSyncStatus(DaoRows.integer(c, "syncStatus")),
        DaoRows.str(c, "templatesUri"),
        __converters.fromLong(DaoRows.lng(c, "voidedDateTime")),
        DaoRows.str(c, "voidedReason"),
        DaoRows.bool(c, "hasServerAssignedId"),
        DaoRows.str(c, "transactionId"),
        DaoRows.str(c, "envelopeName"),
        DaoRows.str(c, "brandId"),
        DaoRows.str(c, "combinedDocumentId"),
        DaoRows.str(c, "combinedDocumentUri"));
  }

  /** The columns after the key, then the key (the order of UPDATE's parameters). */
  private Object[] updateValues(DbEnvelope v) {
    // With 48 entries, the copy holds entries 1 to 47 at positions 0 to 46. Because the range runs
    // one past the end, copyOfRange pads position 47 with null.
    Object[] all = values(v);
    Object[] args = java.util.Arrays.copyOfRange(all, 1, all.length + 1);
    // Replaces that padding with envelopeId; without this line the WHERE parameter would carry
    // null instead of the key.
    args[all.length - 1] = all[0];
    return args;
  }

  @Override
  public void insertEnvelope(DbEnvelope envelope) {
    // On a key conflict, every column is rewritten from envelope, so no stored field is kept.
    DaoRows.write(__db, INSERT, values(envelope));
  }

  @Override
  public void updateEnvelope(DbEnvelope envelope) {
    // If no row has this envelopeId, nothing changes and no row is inserted.
    DaoRows.write(__db, UPDATE, updateValues(envelope));
  }

  @Override
  public DbEnvelope getEnvelope(String envelopeId) {
    // Returns the first matching row, or null when none matches. The list is already in hand when
    // the method returns, unlike the Single of getEnvelopeById.
    List<DbEnvelope> rows = DaoRows.query(__db, "SELECT * FROM envelope WHERE envelopeId = ?", __row, envelopeId);
    return rows.isEmpty() ? null : rows.get(0);
  }

  @Override
  public Single<DbEnvelope> getEnvelopeById(String envelopeId) {
    // Same query as getEnvelope; what the Single does when no row matches is decided by
    // DaoRows.first.
    return DaoRows.first(__db, "SELECT * FROM envelope WHERE envelopeId = ?", __row, envelopeId);
  }

  @Override
  public Single<List<String>> getEnvelopeIdsBySyncStatus(List<String> syncStatusList) {
    // One placeholder per status, for example three statuses give IN (?,?,?), and an empty list
    // gives IN (), which SQLite accepts and which matches no row. These strings are bound without
    // fromSyncStatus, so they match only rows whose stored syncStatus equals them.
    return DaoRows.single(__db, "SELECT envelopeId FROM envelope WHERE syncStatus IN (" + marks(syncStatusList.size()) + ")",
        c -> c.getString(0), syncStatusList.toArray());
  }

  @Override
  public Single<List<DbEnvelope>> getEnvelopesBySyncStatus(List<SyncStatus> syncStatusList) {
    Object[] args = new Object[syncStatusList.size()];
    for (int i = 0; i < args.length; i++) {
      // Uses the same conversion that values applies when writing, so the IN list compares stored
      // forms.
      args[i] = __converters.fromSyncStatus(syncStatusList.get(i));
    }
    return DaoRows.single(__db, "SELECT * FROM envelope WHERE syncStatus IN (" + marks(args.length) + ")", __row, args);
  }

  @Override
  public void updateCombinedDocumentId(String envelopeId, String combinedDocumentId) {
    // Only combinedDocumentId changes; combinedDocumentUri and every other column keep their
    // stored values.
    DaoRows.write(__db, "UPDATE envelope SET combinedDocumentId = ? WHERE envelopeId = ?", combinedDocumentId, envelopeId);
  }

  @Override
  public void deleteEnvelope(String envelopeId) {
    // An id with no row changes nothing and raises no SQL error.
    DaoRows.write(__db, "DELETE FROM envelope WHERE envelopeId = ?", envelopeId);
  }

  @Override
  public void deleteEnvelopeByEnvelopeUUID(DbEnvelope envelope) {
    // Only envelope's envelopeId is used; its other fields do not narrow the delete.
    deleteEnvelope(envelope.getEnvelopeId());
  }

  /**
   * Joins count placeholders with commas: 3 gives "?,?,?" and 0 gives an empty string.
   */
  private static String marks(int count) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < count; i++) {
      sb.append(i == 0 ? "?" : ",?");
    }
    return sb.toString();
  }

  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list, although this DAO uses Converters through the instance it creates in
    // __converters.
    return java.util.Collections.<Class<?>>emptyList();
  }
}
