/*
 * Stores and loads envelope recipient rows in the envelopeRecipient table of a RoomDatabase for
 * the EnvelopeRecipientDao interface. Inserts go through an INSERT OR REPLACE adapter and updates
 * through an UPDATE OR ABORT adapter keyed by id. Both bind every field of a DbEnvelopeRecipient
 * to positional parameters, converting dates, statuses, types, bitmaps and booleans through one
 * shared Converters instance. Deletes reuse a shared prepared statement keyed by envelopeId. Reads
 * return a Single that runs a SELECT on each subscription and rebuilds every row, including an
 * embedded NotaryHost, with the same converters in reverse. Each write opens and ends its own
 * transaction on the database.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import androidx.room.util.CursorUtil;

import io.reactivex.Single;

import android.database.Cursor;
import android.graphics.Bitmap;
import androidx.room.util.DBUtil;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalvoza.androidsdk.domain.db.Converters;
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeRecipient;
import com.dalvoza.androidsdk.domain.db.models.NotaryHost;
import com.dalvoza.androidsdk.dsmodels.DSRecipientType;
import com.dalvoza.androidsdk.util.IpsType;
import com.dalvoza.androidsdk.util.RecipientStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds one insertion adapter, one update adapter and one shared delete statement, all created
 * against the same database in the constructor, so each write path reuses its prepared SQL instead
 * of building it on every call.
 */
public final class EnvelopeRecipientDao_Impl implements EnvelopeRecipientDao {
  /**
   * The database that every adapter, shared statement and query in this class runs against; it
   * also supplies the begin, mark-successful and end calls that wrap each write.
   */
  private final RoomDatabase __db;

  /**
   * Prepares the INSERT OR REPLACE statement and binds one DbEnvelopeRecipient into its 54
   * parameters; only insertRecipient uses it.
   */
  private final EntityInsertionAdapter<DbEnvelopeRecipient> __insertionAdapterOfDbEnvelopeRecipient;

  /**
   * Binds the same 54 column values as the insert, plus the id again as parameter 55 for the WHERE
   * clause; only updateRecipient uses it.
   */
  private final EntityDeletionOrUpdateAdapter<DbEnvelopeRecipient> __updateAdapterOfDbEnvelopeRecipient;

  /**
   * Reusable DELETE keyed by envelopeId; a caller must acquire it, bind the argument and release
   * it afterwards, as deleteEnvelopeRecipients does.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEnvelopeRecipients;

  /**
   * One converter instance shared by both bind methods and the row reader, so the mapping that
   * writes a value is the same object that reads it back; changing a conversion in Converters
   * changes how rows already on disk are read.
   */
  private final Converters __converters = new Converters();

  /**
   * Creates all three write helpers up front, each tied to the given database, so the methods
   * below only bind values and execute.
   */
  public EnvelopeRecipientDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insertion adapter's SQL text and its bind method must describe the same 54 columns in
    // the same order.
    this.__insertionAdapterOfDbEnvelopeRecipient = new EntityInsertionAdapter<DbEnvelopeRecipient>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so 0 means no id was given, while any other id
        // is written as is. Because of OR REPLACE, inserting id 42 when a row with id 42 already
        // exists replaces that row instead of failing.
        return "INSERT OR REPLACE INTO `envelopeRecipient` (`id`,`envelopeId`,`recipientId`,`clientUserId`,`creationReason`,`declinedDateTime`,`declinedReason`,`deliveredDateTime`,`hostEmail`,`email`,`hostName`,`name`,`userId`,`recipientIdGuid`,`routingOrder`,`sentDateTime`,`signedDateTime`,`status`,`autoNavigation`,`type`,`ipsType`,`signingGroupId`,`signingGroupName`,`signatureImage`,`initialImage`,`canSignOffline`,`deliveryMethod`,`accountESignId`,`offlineSigningHash`,`signWithPhotoImage`,`signedOffline`,`mustAgreeToSign`,`requireIdLookup`,`note`,`totalTabCount`,`recipientCount`,`gpsLatitude`,`gpsLongitude`,`deviceModel`,`deviceName`,`roleName`,`recipientSignatureProvider`,`emailBody`,`emailSubject`,`emailSupportedLanguage`,`eSignAgreement`,`signInEachLocation`,`notaryHostName`,`notaryHostEmail`,`notaryHostRecipientId`,`notaryHostRecipientIdGuid`,`notaryHostUserId`,`notaryHostRoleName`,`notaryHostStatus`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the parameters by position in the order of the column list above. Index n here must
      // name the nth column there, since a shifted index would silently write a value into the
      // neighbouring column.
      @Override
      public void bind(SupportSQLiteStatement stmt, DbEnvelopeRecipient value) {
        // Index 1 is the id, bound as a long; the nullif in the SQL decides whether it is used or
        // left for the database to fill.
        stmt.bindLong(1, value.getId());
        // Nullable strings all follow one pattern: null binds SQL NULL, otherwise the text is
        // bound unchanged, so an empty string is stored as an empty string, not as NULL.
        if (value.getEnvelopeId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEnvelopeId());
        }
        if (value.getRecipientId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRecipientId());
        }
        if (value.getClientUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getClientUserId());
        }
        if (value.getCreationReason() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreationReason());
        }
        // Dates are first passed through __converters.fromDate. Whatever Long it returns is bound
        // as an integer, and a null result binds NULL.
        final Long _tmp = __converters.fromDate(value.getDeclinedDateTime());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        if (value.getDeclinedReason() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDeclinedReason());
        }
        // The delivered time uses the same fromDate conversion as the declined time. The reader
        // turns both back with fromLong, so the two conversions have to remain inverses for a date
        // to survive a round trip.
        final Long _tmp_1 = __converters.fromDate(value.getDeliveredDateTime());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        if (value.getHostEmail() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getHostEmail());
        }
        // email is a separate column from hostEmail at index 9; the two are bound independently,
        // and either may be NULL.
        if (value.getEmail() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEmail());
        }
        if (value.getHostName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getHostName());
        }
        if (value.getName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getName());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUserId());
        }
        if (value.getRecipientIdGuid() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getRecipientIdGuid());
        }
        // routingOrder is bound straight through bindLong with no NULL branch, unlike the optional
        // columns around it, so this column never receives NULL from this method.
        stmt.bindLong(15, value.getRoutingOrder());
        // The sent and signed times at 16 and 17 take the same nullable Long path as the other
        // dates.
        final Long _tmp_2 = __converters.fromDate(value.getSentDateTime());
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_2);
        }
        final Long _tmp_3 = __converters.fromDate(value.getSignedDateTime());
        if (_tmp_3 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_3);
        }
        // Status is stored as the Integer that fromRecipientStatus returns, or NULL when it
        // returns null; the reader maps it back with toRecipientStatus.
        final Integer _tmp_4 = __converters.fromRecipientStatus(value.getStatus());
        if (_tmp_4 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_4);
        }
        // Nullable Booleans are stored as 1 for true, 0 for false and NULL for null. For example,
        // autoNavigation true binds 1 at index 19, and a null value binds NULL there.
        final Integer _tmp_5;
        if (value.getAutoNavigation() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getAutoNavigation() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_5);
        }
        // type is bound with no NULL case: the result of fromDSRecipientType goes straight into
        // bindLong. The reader likewise reads this column with getInt and no null check.
        stmt.bindLong(20, __converters.fromDSRecipientType(value.getType()));
        // ipsType may be absent, unlike type: a null from fromIpsType binds NULL at index 21.
        final Integer _tmp_6 = __converters.fromIpsType(value.getIpsType());
        if (_tmp_6 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_6);
        }
        if (value.getSigningGroupId() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getSigningGroupId());
        }
        if (value.getSigningGroupName() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getSigningGroupName());
        }
        // Images are stored as the byte array that fromBitmap returns, bound as a BLOB, or as NULL
        // when the converter returns null.
        final byte[] _tmp_7 = __converters.fromBitmap(value.getSignatureImage());
        if (_tmp_7 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindBlob(24, _tmp_7);
        }
        // The initial image uses the same Bitmap-to-bytes path as the signature image, in its own
        // column at 25.
        final byte[] _tmp_8 = __converters.fromBitmap(value.getInitialImage());
        if (_tmp_8 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindBlob(25, _tmp_8);
        }
        final Integer _tmp_9;
        // canSignOffline is mapped with the same three-way rule as the other Booleans: true gives
        // 1, false gives 0, null gives NULL.
        if (value.getCanSignOffline() == null) {
          _tmp_9 = null;
        } else {
          _tmp_9 = value.getCanSignOffline() ? 1 : 0;
        }
        if (_tmp_9 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmp_9);
        }
        // The delivery method, account id and offline signing hash at 27 to 29 are plain nullable
        // strings, with no conversion.
        if (value.getDeliveryMethod() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getDeliveryMethod());
        }
        if (value.getAccountESignId() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getAccountESignId());
        }
        if (value.getOfflineSigningHash() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getOfflineSigningHash());
        }
        // The photo image is the third bitmap column and uses the same fromBitmap conversion as
        // the other two.
        final byte[] _tmp_10 = __converters.fromBitmap(value.getSignWithPhotoImage());
        if (_tmp_10 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindBlob(30, _tmp_10);
        }
        final Integer _tmp_11;
        // signedOffline, mustAgreeToSign and requireIdLookup at 31 to 33 each use the 1/0/NULL
        // Boolean mapping independently of one another.
        if (value.getSignedOffline() == null) {
          _tmp_11 = null;
        } else {
          _tmp_11 = value.getSignedOffline() ? 1 : 0;
        }
        if (_tmp_11 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, _tmp_11);
        }
        final Integer _tmp_12;
        if (value.getMustAgreeToSign() == null) {
          _tmp_12 = null;
        } else {
          _tmp_12 = value.getMustAgreeToSign() ? 1 : 0;
        }
        if (_tmp_12 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, _tmp_12);
        }
        final Integer _tmp_13;
        if (value.getRequireIdLookup() == null) {
          _tmp_13 = null;
        } else {
          _tmp_13 = value.getRequireIdLookup() ? 1 : 0;
        }
        if (_tmp_13 == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, _tmp_13);
        }
        // The note is plain text; a null note binds NULL.
        if (value.getNote() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getNote());
        }
        // Integer counts are bound as integers, or as NULL when absent. The GPS coordinates at 37
        // and 38 use the same rule but are bound as doubles.
        if (value.getTotalTabCount() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, value.getTotalTabCount());
        }
        if (value.getRecipientCount() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindLong(36, value.getRecipientCount());
        }
        // Latitude and longitude are checked separately, so a row can hold one coordinate with the
        // other NULL.
        if (value.getGpsLatitude() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindDouble(37, value.getGpsLatitude());
        }
        if (value.getGpsLongitude() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindDouble(38, value.getGpsLongitude());
        }
        // The device and provider strings at 39 to 42 follow the same null-or-text pattern with no
        // conversion.
        if (value.getDeviceModel() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getDeviceModel());
        }
        if (value.getDeviceName() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getDeviceName());
        }
        if (value.getRoleName() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getRoleName());
        }
        if (value.getRecipientSignatureProvider() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getRecipientSignatureProvider());
        }
        // The email subject, body and supported language at 43 to 45 are stored as plain strings
        // and read back unchanged.
        if (value.getEmailBody() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getEmailBody());
        }
        if (value.getEmailSubject() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getEmailSubject());
        }
        if (value.getEmailSupportedLanguage() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.getEmailSupportedLanguage());
        }
        if (value.getESignAgreement() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getESignAgreement());
        }
        // signInEachLocation is the last Boolean column and uses the same 1/0/NULL mapping at
        // index 47.
        final Integer _tmp_14;
        if (value.getSignInEachLocation() == null) {
          _tmp_14 = null;
        } else {
          _tmp_14 = value.getSignInEachLocation() ? 1 : 0;
        }
        if (_tmp_14 == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindLong(47, _tmp_14);
        }
        // The NotaryHost is flattened into columns 48 to 54 rather than stored as its own row. The
        // getter is read once into a local, so every field comes from the same host object.
        final NotaryHost _tmp_15 = value.getNotaryHost();
        if (_tmp_15 != null) {
          // Inside a present host, each field is still checked on its own, so a host with only a
          // name writes that name plus six NULLs.
          if (_tmp_15.getNotaryHostName() == null) {
            stmt.bindNull(48);
          } else {
            stmt.bindString(48, _tmp_15.getNotaryHostName());
          }
          if (_tmp_15.getNotaryHostEmail() == null) {
            stmt.bindNull(49);
          } else {
            stmt.bindString(49, _tmp_15.getNotaryHostEmail());
          }
          if (_tmp_15.getNotaryHostRecipientId() == null) {
            stmt.bindNull(50);
          } else {
            // The notary host recipient id is bound as an integer, unlike the top-level
            // recipientId, which is a string column.
            stmt.bindLong(50, _tmp_15.getNotaryHostRecipientId());
          }
          if (_tmp_15.getNotaryHostRecipientIdGuid() == null) {
            stmt.bindNull(51);
          } else {
            stmt.bindString(51, _tmp_15.getNotaryHostRecipientIdGuid());
          }
          if (_tmp_15.getNotaryHostUserId() == null) {
            stmt.bindNull(52);
          } else {
            stmt.bindString(52, _tmp_15.getNotaryHostUserId());
          }
          if (_tmp_15.getNotaryHostRoleName() == null) {
            stmt.bindNull(53);
          } else {
            stmt.bindString(53, _tmp_15.getNotaryHostRoleName());
          }
          // The host's status goes through the same fromRecipientStatus converter as the
          // recipient's own status at index 18.
          final Integer _tmp_16 = __converters.fromRecipientStatus(_tmp_15.getNotaryHostStatus());
          if (_tmp_16 == null) {
            stmt.bindNull(54);
          } else {
            stmt.bindLong(54, _tmp_16);
          }
        } else {
          // With no host, all seven columns are set to NULL. A host whose seven fields are all
          // null writes exactly the same NULLs, so the reader cannot tell the two apart and
          // returns no host for both.
          stmt.bindNull(48);
          stmt.bindNull(49);
          stmt.bindNull(50);
          stmt.bindNull(51);
          stmt.bindNull(52);
          stmt.bindNull(53);
          stmt.bindNull(54);
        }
      }
    };
    // UPDATE OR ABORT keyed by id. If a constraint is violated, the statement aborts and the
    // exception reaches updateRecipient, whose transaction is then not marked successful.
    this.__updateAdapterOfDbEnvelopeRecipient = new EntityDeletionOrUpdateAdapter<DbEnvelopeRecipient>(__db) {
      @Override
      public String createQuery() {
        // id is also set, to the same value it is matched on, so a row keeps its id. If no row has
        // that id, the UPDATE changes nothing and raises no error.
        return "UPDATE OR ABORT `envelopeRecipient` SET `id` = ?,`envelopeId` = ?,`recipientId` = ?,`clientUserId` = ?,`creationReason` = ?,`declinedDateTime` = ?,`declinedReason` = ?,`deliveredDateTime` = ?,`hostEmail` = ?,`email` = ?,`hostName` = ?,`name` = ?,`userId` = ?,`recipientIdGuid` = ?,`routingOrder` = ?,`sentDateTime` = ?,`signedDateTime` = ?,`status` = ?,`autoNavigation` = ?,`type` = ?,`ipsType` = ?,`signingGroupId` = ?,`signingGroupName` = ?,`signatureImage` = ?,`initialImage` = ?,`canSignOffline` = ?,`deliveryMethod` = ?,`accountESignId` = ?,`offlineSigningHash` = ?,`signWithPhotoImage` = ?,`signedOffline` = ?,`mustAgreeToSign` = ?,`requireIdLookup` = ?,`note` = ?,`totalTabCount` = ?,`recipientCount` = ?,`gpsLatitude` = ?,`gpsLongitude` = ?,`deviceModel` = ?,`deviceName` = ?,`roleName` = ?,`recipientSignatureProvider` = ?,`emailBody` = ?,`emailSubject` = ?,`emailSupportedLanguage` = ?,`eSignAgreement` = ?,`signInEachLocation` = ?,`notaryHostName` = ?,`notaryHostEmail` = ?,`notaryHostRecipientId` = ?,`notaryHostRecipientIdGuid` = ?,`notaryHostUserId` = ?,`notaryHostRoleName` = ?,`notaryHostStatus` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbEnvelopeRecipient value) {
        // Bindings 1 to 54 must stay identical to the insertion adapter's. Here id has no nullif,
        // so a recipient with id 0 sets id to 0 and matches only a row whose id is 0.
        stmt.bindLong(1, value.getId());
        if (value.getEnvelopeId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEnvelopeId());
        }
        if (value.getRecipientId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRecipientId());
        }
        if (value.getClientUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getClientUserId());
        }
        if (value.getCreationReason() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreationReason());
        }
        // Dates use the same fromDate path as in the insert, so an update stores exactly what an
        // insert of the same object would.
        final Long _tmp = __converters.fromDate(value.getDeclinedDateTime());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        if (value.getDeclinedReason() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDeclinedReason());
        }
        final Long _tmp_1 = __converters.fromDate(value.getDeliveredDateTime());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        if (value.getHostEmail() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getHostEmail());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEmail());
        }
        if (value.getHostName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getHostName());
        }
        if (value.getName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getName());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUserId());
        }
        if (value.getRecipientIdGuid() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getRecipientIdGuid());
        }
        // routingOrder again has no NULL branch, matching the insert.
        stmt.bindLong(15, value.getRoutingOrder());
        final Long _tmp_2 = __converters.fromDate(value.getSentDateTime());
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_2);
        }
        final Long _tmp_3 = __converters.fromDate(value.getSignedDateTime());
        if (_tmp_3 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_3);
        }
        // The status conversion is the same as in the insert; the two bind methods are meant to
        // write identical values for identical input.
        final Integer _tmp_4 = __converters.fromRecipientStatus(value.getStatus());
        if (_tmp_4 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_4);
        }
        final Integer _tmp_5;
        if (value.getAutoNavigation() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getAutoNavigation() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_5);
        }
        // type is bound without a null check here too, so update and insert treat this column the
        // same way.
        stmt.bindLong(20, __converters.fromDSRecipientType(value.getType()));
        final Integer _tmp_6 = __converters.fromIpsType(value.getIpsType());
        if (_tmp_6 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_6);
        }
        if (value.getSigningGroupId() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getSigningGroupId());
        }
        if (value.getSigningGroupName() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getSigningGroupName());
        }
        // The bitmap columns at 24, 25 and 30 are rewritten on every update, so updating a
        // recipient whose image is null clears the stored image.
        final byte[] _tmp_7 = __converters.fromBitmap(value.getSignatureImage());
        if (_tmp_7 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindBlob(24, _tmp_7);
        }
        final byte[] _tmp_8 = __converters.fromBitmap(value.getInitialImage());
        if (_tmp_8 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindBlob(25, _tmp_8);
        }
        final Integer _tmp_9;
        if (value.getCanSignOffline() == null) {
          _tmp_9 = null;
        } else {
          _tmp_9 = value.getCanSignOffline() ? 1 : 0;
        }
        if (_tmp_9 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmp_9);
        }
        if (value.getDeliveryMethod() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getDeliveryMethod());
        }
        if (value.getAccountESignId() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getAccountESignId());
        }
        if (value.getOfflineSigningHash() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getOfflineSigningHash());
        }
        final byte[] _tmp_10 = __converters.fromBitmap(value.getSignWithPhotoImage());
        if (_tmp_10 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindBlob(30, _tmp_10);
        }
        final Integer _tmp_11;
        if (value.getSignedOffline() == null) {
          _tmp_11 = null;
        } else {
          _tmp_11 = value.getSignedOffline() ? 1 : 0;
        }
        if (_tmp_11 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, _tmp_11);
        }
        final Integer _tmp_12;
        if (value.getMustAgreeToSign() == null) {
          _tmp_12 = null;
        } else {
          _tmp_12 = value.getMustAgreeToSign() ? 1 : 0;
        }
        if (_tmp_12 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, _tmp_12);
        }
        final Integer _tmp_13;
        if (value.getRequireIdLookup() == null) {
          _tmp_13 = null;
        } else {
          _tmp_13 = value.getRequireIdLookup() ? 1 : 0;
        }
        if (_tmp_13 == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, _tmp_13);
        }
        if (value.getNote() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getNote());
        }
        if (value.getTotalTabCount() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, value.getTotalTabCount());
        }
        if (value.getRecipientCount() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindLong(36, value.getRecipientCount());
        }
        // Every column is overwritten, including nullable ones. An update with a null latitude
        // therefore sets the stored latitude to NULL rather than keeping the old value.
        if (value.getGpsLatitude() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindDouble(37, value.getGpsLatitude());
        }
        if (value.getGpsLongitude() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindDouble(38, value.getGpsLongitude());
        }
        if (value.getDeviceModel() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getDeviceModel());
        }
        if (value.getDeviceName() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getDeviceName());
        }
        if (value.getRoleName() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getRoleName());
        }
        if (value.getRecipientSignatureProvider() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getRecipientSignatureProvider());
        }
        if (value.getEmailBody() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getEmailBody());
        }
        if (value.getEmailSubject() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getEmailSubject());
        }
        if (value.getEmailSupportedLanguage() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.getEmailSupportedLanguage());
        }
        if (value.getESignAgreement() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getESignAgreement());
        }
        final Integer _tmp_14;
        if (value.getSignInEachLocation() == null) {
          _tmp_14 = null;
        } else {
          _tmp_14 = value.getSignInEachLocation() ? 1 : 0;
        }
        if (_tmp_14 == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindLong(47, _tmp_14);
        }
        // The notary host is flattened exactly as in the insert, so a host set to null on update
        // wipes all seven stored host columns.
        final NotaryHost _tmp_15 = value.getNotaryHost();
        if (_tmp_15 != null) {
          if (_tmp_15.getNotaryHostName() == null) {
            stmt.bindNull(48);
          } else {
            stmt.bindString(48, _tmp_15.getNotaryHostName());
          }
          if (_tmp_15.getNotaryHostEmail() == null) {
            stmt.bindNull(49);
          } else {
            stmt.bindString(49, _tmp_15.getNotaryHostEmail());
          }
          if (_tmp_15.getNotaryHostRecipientId() == null) {
            stmt.bindNull(50);
          } else {
            stmt.bindLong(50, _tmp_15.getNotaryHostRecipientId());
          }
          if (_tmp_15.getNotaryHostRecipientIdGuid() == null) {
            stmt.bindNull(51);
          } else {
            stmt.bindString(51, _tmp_15.getNotaryHostRecipientIdGuid());
          }
          if (_tmp_15.getNotaryHostUserId() == null) {
            stmt.bindNull(52);
          } else {
            stmt.bindString(52, _tmp_15.getNotaryHostUserId());
          }
          if (_tmp_15.getNotaryHostRoleName() == null) {
            stmt.bindNull(53);
          } else {
            stmt.bindString(53, _tmp_15.getNotaryHostRoleName());
          }
          final Integer _tmp_16 = __converters.fromRecipientStatus(_tmp_15.getNotaryHostStatus());
          if (_tmp_16 == null) {
            stmt.bindNull(54);
          } else {
            stmt.bindLong(54, _tmp_16);
          }
        } else {
          // As in the insert, a missing host writes NULL to each of the seven host columns.
          stmt.bindNull(48);
          stmt.bindNull(49);
          stmt.bindNull(50);
          stmt.bindNull(51);
          stmt.bindNull(52);
          stmt.bindNull(53);
          stmt.bindNull(54);
        }
        // Parameter 55 is the WHERE id. It is the same getId value as parameter 1, which is why
        // the row keeps its key.
        stmt.bindLong(55, value.getId());
      }
    };
    // The shared statement is compiled from this query and reused, so its single parameter is
    // rebound on every call.
    this.__preparedStmtOfDeleteEnvelopeRecipients = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With NULL bound, envelopeId = ? is never true in SQL, so passing a null envelopeId
        // deletes nothing.
        final String _query = "DELETE FROM envelopeRecipient WHERE envelopeId = ?";
        return _query;
      }
    };
  }

  /**
   * Runs the insert inside its own transaction. If the insert throws, setTransactionSuccessful is
   * skipped and ending the transaction rolls it back, leaving the table as it was.
   */
  @Override
  public void insertRecipient(final DbEnvelopeRecipient newRecipient) {
    // This guard comes before any transaction is opened, so a call made inside a suspending
    // transaction fails before touching the table.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds newRecipient through the adapter and executes the INSERT OR REPLACE; the new row id
      // it produces is not returned to the caller.
      __insertionAdapterOfDbEnvelopeRecipient.insert(newRecipient);
      __db.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, committing only if the successful mark above was reached.
      __db.endTransaction();
    }
  }

  /**
   * handle binds the recipient and runs the UPDATE in this transaction. The affected-row count is
   * not returned, so a caller cannot tell whether a row with that id existed.
   */
  @Override
  public void updateRecipient(final DbEnvelopeRecipient recipient) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDbEnvelopeRecipient.handle(recipient);
      __db.setTransactionSuccessful();
    } finally {
      // Runs even when the update aborts, so the transaction never stays open after this method
      // returns.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEnvelopeRecipients(final String envelopeId) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement. The release in the outer finally is what lets later
    // calls reuse it, so no early return may skip that finally.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEnvelopeRecipients.acquire();
    int _argIndex = 1;
    // The argument is bound before the transaction opens; a null envelopeId binds NULL and so
    // matches no rows.
    if (envelopeId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, envelopeId);
    }
    try {
      __db.beginTransaction();
      try {
        // Deletes every recipient row for the envelope. The number of rows removed is not passed
        // back, and zero matching rows is not an error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released outside the transaction's finally, so the statement is returned whether the
      // delete, the commit or the rollback fails.
      __preparedStmtOfDeleteEnvelopeRecipients.release(_stmt);
    }
  }

  /**
   * Binds the id immediately but runs the SELECT only when the returned Single is subscribed, on
   * the subscribing thread unless the caller adds a scheduler. Each subscription reruns the query
   * against the current table contents.
   */
  @Override
  public Single getEnvelopeRecipients(final String id) {
    // SELECT * pulls every column; the reader below looks each one up by name, so the table's
    // column order does not matter here.
    final String _sql = "SELECT * from envelopeRecipient WHERE envelopeId = ?";
    // Takes a pooled query object sized for one argument. It is handed back to the pool only in
    // finalize below, not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and envelopeId = NULL matches nothing, so the Single emits an empty
    // list.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The Callable captures the bound statement and the DAO's database and converters; it touches
    // nothing else, so its result depends only on the table when it runs.
    return Single.fromCallable(new Callable<List<DbEnvelopeRecipient>>() {
      @Override
      public List<DbEnvelopeRecipient> call() throws Exception {
        // false and null are passed as the copy flag and the cancellation signal, so the cursor is
        // read directly and no signal is given for cancelling the query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved by name once per query, not once per row. A missing
          // column throws here, before any row is read, and the Single then fails with that
          // exception.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEnvelopeId = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopeId");
          final int _cursorIndexOfRecipientId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientId");
          final int _cursorIndexOfClientUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientUserId");
          final int _cursorIndexOfCreationReason = CursorUtil.getColumnIndexOrThrow(_cursor, "creationReason");
          final int _cursorIndexOfDeclinedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "declinedDateTime");
          final int _cursorIndexOfDeclinedReason = CursorUtil.getColumnIndexOrThrow(_cursor, "declinedReason");
          final int _cursorIndexOfDeliveredDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveredDateTime");
          final int _cursorIndexOfHostEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "hostEmail");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfHostName = CursorUtil.getColumnIndexOrThrow(_cursor, "hostName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfRecipientIdGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientIdGuid");
          final int _cursorIndexOfRoutingOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "routingOrder");
          final int _cursorIndexOfSentDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sentDateTime");
          final int _cursorIndexOfSignedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "signedDateTime");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfAutoNavigation = CursorUtil.getColumnIndexOrThrow(_cursor, "autoNavigation");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfIpsType = CursorUtil.getColumnIndexOrThrow(_cursor, "ipsType");
          final int _cursorIndexOfSigningGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "signingGroupId");
          final int _cursorIndexOfSigningGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "signingGroupName");
          final int _cursorIndexOfSignatureImage = CursorUtil.getColumnIndexOrThrow(_cursor, "signatureImage");
          final int _cursorIndexOfInitialImage = CursorUtil.getColumnIndexOrThrow(_cursor, "initialImage");
          final int _cursorIndexOfCanSignOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "canSignOffline");
          final int _cursorIndexOfDeliveryMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryMethod");
          final int _cursorIndexOfAccountESignId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountESignId");
          final int _cursorIndexOfOfflineSigningHash = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineSigningHash");
          final int _cursorIndexOfSignWithPhotoImage = CursorUtil.getColumnIndexOrThrow(_cursor, "signWithPhotoImage");
          final int _cursorIndexOfSignedOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "signedOffline");
          final int _cursorIndexOfMustAgreeToSign = CursorUtil.getColumnIndexOrThrow(_cursor, "mustAgreeToSign");
          final int _cursorIndexOfRequireIdLookup = CursorUtil.getColumnIndexOrThrow(_cursor, "requireIdLookup");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfTotalTabCount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTabCount");
          final int _cursorIndexOfRecipientCount = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientCount");
          final int _cursorIndexOfGpsLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsLatitude");
          final int _cursorIndexOfGpsLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsLongitude");
          final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModel");
          final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
          final int _cursorIndexOfRoleName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
          final int _cursorIndexOfRecipientSignatureProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientSignatureProvider");
          final int _cursorIndexOfEmailBody = CursorUtil.getColumnIndexOrThrow(_cursor, "emailBody");
          final int _cursorIndexOfEmailSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "emailSubject");
          final int _cursorIndexOfEmailSupportedLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "emailSupportedLanguage");
          final int _cursorIndexOfESignAgreement = CursorUtil.getColumnIndexOrThrow(_cursor, "eSignAgreement");
          final int _cursorIndexOfSignInEachLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "signInEachLocation");
          final int _cursorIndexOfNotaryHostName = CursorUtil.getColumnIndexOrThrow(_cursor, "notaryHostName");
          final int _cursorIndexOfNotaryHostEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "notaryHostEmail");
          final int _cursorIndexOfNotaryHostRecipientId = CursorUtil.getColumnIndexOrThrow(_cursor, "notaryHostRecipientId");
          final int _cursorIndexOfNotaryHostRecipientIdGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "notaryHostRecipientIdGuid");
          final int _cursorIndexOfNotaryHostUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "notaryHostUserId");
          final int _cursorIndexOfNotaryHostRoleName = CursorUtil.getColumnIndexOrThrow(_cursor, "notaryHostRoleName");
          final int _cursorIndexOfNotaryHostStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "notaryHostStatus");
          // The list is presized to the row count. With no matching rows the loop never runs, and
          // the Single succeeds with an empty list rather than failing.
          final List<DbEnvelopeRecipient> _result = new ArrayList<DbEnvelopeRecipient>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DbEnvelopeRecipient _item;
            final int _tmpId;
            // The id is read with getInt into an int, while the bind methods write it with
            // bindLong.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpEnvelopeId;
            // Nullable strings are read only when the column is not NULL, so a stored NULL comes
            // back as null and a stored empty string as an empty string.
            if (_cursor.isNull(_cursorIndexOfEnvelopeId)) {
              _tmpEnvelopeId = null;
            } else {
              _tmpEnvelopeId = _cursor.getString(_cursorIndexOfEnvelopeId);
            }
            final String _tmpRecipientId;
            if (_cursor.isNull(_cursorIndexOfRecipientId)) {
              _tmpRecipientId = null;
            } else {
              _tmpRecipientId = _cursor.getString(_cursorIndexOfRecipientId);
            }
            final String _tmpClientUserId;
            if (_cursor.isNull(_cursorIndexOfClientUserId)) {
              _tmpClientUserId = null;
            } else {
              _tmpClientUserId = _cursor.getString(_cursorIndexOfClientUserId);
            }
            final String _tmpCreationReason;
            if (_cursor.isNull(_cursorIndexOfCreationReason)) {
              _tmpCreationReason = null;
            } else {
              _tmpCreationReason = _cursor.getString(_cursorIndexOfCreationReason);
            }
            // Dates are read as a nullable Long first and then passed to fromLong, so a NULL
            // column reaches the converter as null rather than as 0.
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDeclinedDateTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDeclinedDateTime);
            }
            final Date _tmpDeclinedDateTime;
            _tmpDeclinedDateTime = __converters.fromLong(_tmp);
            final String _tmpDeclinedReason;
            if (_cursor.isNull(_cursorIndexOfDeclinedReason)) {
              _tmpDeclinedReason = null;
            } else {
              _tmpDeclinedReason = _cursor.getString(_cursorIndexOfDeclinedReason);
            }
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDeliveredDateTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDeliveredDateTime);
            }
            final Date _tmpDeliveredDateTime;
            _tmpDeliveredDateTime = __converters.fromLong(_tmp_1);
            final String _tmpHostEmail;
            if (_cursor.isNull(_cursorIndexOfHostEmail)) {
              _tmpHostEmail = null;
            } else {
              _tmpHostEmail = _cursor.getString(_cursorIndexOfHostEmail);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final String _tmpHostName;
            if (_cursor.isNull(_cursorIndexOfHostName)) {
              _tmpHostName = null;
            } else {
              _tmpHostName = _cursor.getString(_cursorIndexOfHostName);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpRecipientIdGuid;
            if (_cursor.isNull(_cursorIndexOfRecipientIdGuid)) {
              _tmpRecipientIdGuid = null;
            } else {
              _tmpRecipientIdGuid = _cursor.getString(_cursorIndexOfRecipientIdGuid);
            }
            final int _tmpRoutingOrder;
            // routingOrder is read with getInt without an isNull check, mirroring the bind side,
            // which never writes NULL here.
            _tmpRoutingOrder = _cursor.getInt(_cursorIndexOfRoutingOrder);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSentDateTime)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfSentDateTime);
            }
            final Date _tmpSentDateTime;
            _tmpSentDateTime = __converters.fromLong(_tmp_2);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfSignedDateTime)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfSignedDateTime);
            }
            final Date _tmpSignedDateTime;
            _tmpSignedDateTime = __converters.fromLong(_tmp_3);
            // The status is read as a nullable Integer and converted with toRecipientStatus; a
            // NULL column reaches the converter as null.
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfStatus);
            }
            final RecipientStatus _tmpStatus;
            _tmpStatus = __converters.toRecipientStatus(_tmp_4);
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfAutoNavigation)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfAutoNavigation);
            }
            // Any nonzero stored value reads as true: 1 or 2 give true, 0 gives false, and NULL
            // stays null.
            final Boolean _tmpAutoNavigation;
            if (_tmp_5 == null) {
              _tmpAutoNavigation = null;
            } else {
              _tmpAutoNavigation = _tmp_5 != 0;
            }
            final int _tmp_6;
            // type has no isNull check on either side, so toDSRecipientType always receives an int
            // from this column.
            _tmp_6 = _cursor.getInt(_cursorIndexOfType);
            final DSRecipientType _tmpType;
            _tmpType = __converters.toDSRecipientType(_tmp_6);
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfIpsType)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfIpsType);
            }
            final IpsType _tmpIpsType;
            // ipsType, unlike type, is passed to toIpsType as a nullable Integer, so a NULL column
            // can be told apart from a stored 0.
            _tmpIpsType = __converters.toIpsType(_tmp_7);
            final String _tmpSigningGroupId;
            if (_cursor.isNull(_cursorIndexOfSigningGroupId)) {
              _tmpSigningGroupId = null;
            } else {
              _tmpSigningGroupId = _cursor.getString(_cursorIndexOfSigningGroupId);
            }
            final String _tmpSigningGroupName;
            if (_cursor.isNull(_cursorIndexOfSigningGroupName)) {
              _tmpSigningGroupName = null;
            } else {
              _tmpSigningGroupName = _cursor.getString(_cursorIndexOfSigningGroupName);
            }
            // Each image column is read as a BLOB, or as null when the column is NULL, then turned
            // back into a Bitmap by fromByteArray.
            final byte[] _tmp_8;
            if (_cursor.isNull(_cursorIndexOfSignatureImage)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getBlob(_cursorIndexOfSignatureImage);
            }
            final Bitmap _tmpSignatureImage;
            _tmpSignatureImage = __converters.fromByteArray(_tmp_8);
            final byte[] _tmp_9;
            if (_cursor.isNull(_cursorIndexOfInitialImage)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getBlob(_cursorIndexOfInitialImage);
            }
            final Bitmap _tmpInitialImage;
            _tmpInitialImage = __converters.fromByteArray(_tmp_9);
            final Integer _tmp_10;
            if (_cursor.isNull(_cursorIndexOfCanSignOffline)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfCanSignOffline);
            }
            // canSignOffline and the later flags use the same rule: nonzero is true, 0 is false,
            // NULL stays null.
            final Boolean _tmpCanSignOffline;
            if (_tmp_10 == null) {
              _tmpCanSignOffline = null;
            } else {
              _tmpCanSignOffline = _tmp_10 != 0;
            }
            final String _tmpDeliveryMethod;
            if (_cursor.isNull(_cursorIndexOfDeliveryMethod)) {
              _tmpDeliveryMethod = null;
            } else {
              _tmpDeliveryMethod = _cursor.getString(_cursorIndexOfDeliveryMethod);
            }
            final String _tmpAccountESignId;
            if (_cursor.isNull(_cursorIndexOfAccountESignId)) {
              _tmpAccountESignId = null;
            } else {
              _tmpAccountESignId = _cursor.getString(_cursorIndexOfAccountESignId);
            }
            final String _tmpOfflineSigningHash;
            if (_cursor.isNull(_cursorIndexOfOfflineSigningHash)) {
              _tmpOfflineSigningHash = null;
            } else {
              _tmpOfflineSigningHash = _cursor.getString(_cursorIndexOfOfflineSigningHash);
            }
            final byte[] _tmp_11;
            if (_cursor.isNull(_cursorIndexOfSignWithPhotoImage)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getBlob(_cursorIndexOfSignWithPhotoImage);
            }
            final Bitmap _tmpSignWithPhotoImage;
            _tmpSignWithPhotoImage = __converters.fromByteArray(_tmp_11);
            final Integer _tmp_12;
            if (_cursor.isNull(_cursorIndexOfSignedOffline)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getInt(_cursorIndexOfSignedOffline);
            }
            final Boolean _tmpSignedOffline;
            if (_tmp_12 == null) {
              _tmpSignedOffline = null;
            } else {
              _tmpSignedOffline = _tmp_12 != 0;
            }
            final Integer _tmp_13;
            if (_cursor.isNull(_cursorIndexOfMustAgreeToSign)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getInt(_cursorIndexOfMustAgreeToSign);
            }
            final Boolean _tmpMustAgreeToSign;
            if (_tmp_13 == null) {
              _tmpMustAgreeToSign = null;
            } else {
              _tmpMustAgreeToSign = _tmp_13 != 0;
            }
            final Integer _tmp_14;
            if (_cursor.isNull(_cursorIndexOfRequireIdLookup)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getInt(_cursorIndexOfRequireIdLookup);
            }
            final Boolean _tmpRequireIdLookup;
            if (_tmp_14 == null) {
              _tmpRequireIdLookup = null;
            } else {
              _tmpRequireIdLookup = _tmp_14 != 0;
            }
            final String _tmpNote;
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null;
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote);
            }
            // Counts are read as nullable Integers, so a NULL count stays null instead of becoming
            // 0.
            final Integer _tmpTotalTabCount;
            if (_cursor.isNull(_cursorIndexOfTotalTabCount)) {
              _tmpTotalTabCount = null;
            } else {
              _tmpTotalTabCount = _cursor.getInt(_cursorIndexOfTotalTabCount);
            }
            final Integer _tmpRecipientCount;
            if (_cursor.isNull(_cursorIndexOfRecipientCount)) {
              _tmpRecipientCount = null;
            } else {
              _tmpRecipientCount = _cursor.getInt(_cursorIndexOfRecipientCount);
            }
            // Coordinates are read as nullable Doubles, each checked on its own, matching the
            // independent binds on the write side.
            final Double _tmpGpsLatitude;
            if (_cursor.isNull(_cursorIndexOfGpsLatitude)) {
              _tmpGpsLatitude = null;
            } else {
              _tmpGpsLatitude = _cursor.getDouble(_cursorIndexOfGpsLatitude);
            }
            final Double _tmpGpsLongitude;
            if (_cursor.isNull(_cursorIndexOfGpsLongitude)) {
              _tmpGpsLongitude = null;
            } else {
              _tmpGpsLongitude = _cursor.getDouble(_cursorIndexOfGpsLongitude);
            }
            final String _tmpDeviceModel;
            if (_cursor.isNull(_cursorIndexOfDeviceModel)) {
              _tmpDeviceModel = null;
            } else {
              _tmpDeviceModel = _cursor.getString(_cursorIndexOfDeviceModel);
            }
            final String _tmpDeviceName;
            if (_cursor.isNull(_cursorIndexOfDeviceName)) {
              _tmpDeviceName = null;
            } else {
              _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
            }
            final String _tmpRoleName;
            if (_cursor.isNull(_cursorIndexOfRoleName)) {
              _tmpRoleName = null;
            } else {
              _tmpRoleName = _cursor.getString(_cursorIndexOfRoleName);
            }
            final String _tmpRecipientSignatureProvider;
            if (_cursor.isNull(_cursorIndexOfRecipientSignatureProvider)) {
              _tmpRecipientSignatureProvider = null;
            } else {
              _tmpRecipientSignatureProvider = _cursor.getString(_cursorIndexOfRecipientSignatureProvider);
            }
            final String _tmpEmailBody;
            if (_cursor.isNull(_cursorIndexOfEmailBody)) {
              _tmpEmailBody = null;
            } else {
              _tmpEmailBody = _cursor.getString(_cursorIndexOfEmailBody);
            }
            final String _tmpEmailSubject;
            if (_cursor.isNull(_cursorIndexOfEmailSubject)) {
              _tmpEmailSubject = null;
            } else {
              _tmpEmailSubject = _cursor.getString(_cursorIndexOfEmailSubject);
            }
            final String _tmpEmailSupportedLanguage;
            if (_cursor.isNull(_cursorIndexOfEmailSupportedLanguage)) {
              _tmpEmailSupportedLanguage = null;
            } else {
              _tmpEmailSupportedLanguage = _cursor.getString(_cursorIndexOfEmailSupportedLanguage);
            }
            final String _tmpESignAgreement;
            if (_cursor.isNull(_cursorIndexOfESignAgreement)) {
              _tmpESignAgreement = null;
            } else {
              _tmpESignAgreement = _cursor.getString(_cursorIndexOfESignAgreement);
            }
            // signInEachLocation is the last Boolean read before the embedded host columns.
            final Integer _tmp_15;
            if (_cursor.isNull(_cursorIndexOfSignInEachLocation)) {
              _tmp_15 = null;
            } else {
              _tmp_15 = _cursor.getInt(_cursorIndexOfSignInEachLocation);
            }
            final Boolean _tmpSignInEachLocation;
            if (_tmp_15 == null) {
              _tmpSignInEachLocation = null;
            } else {
              _tmpSignInEachLocation = _tmp_15 != 0;
            }
            // The embedded notary host is only built when at least one of its columns is set.
            final NotaryHost _tmpNotaryHost;
            // For example, a row with only notaryHostEmail set builds a NotaryHost holding that
            // email and six nulls. A row where all seven are NULL gets no host at all.
            if (!(_cursor.isNull(_cursorIndexOfNotaryHostName) && _cursor.isNull(_cursorIndexOfNotaryHostEmail) && _cursor.isNull(_cursorIndexOfNotaryHostRecipientId) && _cursor.isNull(_cursorIndexOfNotaryHostRecipientIdGuid) && _cursor.isNull(_cursorIndexOfNotaryHostUserId) && _cursor.isNull(_cursorIndexOfNotaryHostRoleName) && _cursor.isNull(_cursorIndexOfNotaryHostStatus))) {
              final String _tmpNotaryHostName;
              if (_cursor.isNull(_cursorIndexOfNotaryHostName)) {
                _tmpNotaryHostName = null;
              } else {
                _tmpNotaryHostName = _cursor.getString(_cursorIndexOfNotaryHostName);
              }
              final String _tmpNotaryHostEmail;
              if (_cursor.isNull(_cursorIndexOfNotaryHostEmail)) {
                _tmpNotaryHostEmail = null;
              } else {
                _tmpNotaryHostEmail = _cursor.getString(_cursorIndexOfNotaryHostEmail);
              }
              // The host recipient id is read as a nullable Long, the counterpart of the bindLong
              // at index 50 on the write side.
              final Long _tmpNotaryHostRecipientId;
              if (_cursor.isNull(_cursorIndexOfNotaryHostRecipientId)) {
                _tmpNotaryHostRecipientId = null;
              } else {
                _tmpNotaryHostRecipientId = _cursor.getLong(_cursorIndexOfNotaryHostRecipientId);
              }
              final String _tmpNotaryHostRecipientIdGuid;
              if (_cursor.isNull(_cursorIndexOfNotaryHostRecipientIdGuid)) {
                _tmpNotaryHostRecipientIdGuid = null;
              } else {
                _tmpNotaryHostRecipientIdGuid = _cursor.getString(_cursorIndexOfNotaryHostRecipientIdGuid);
              }
              final String _tmpNotaryHostUserId;
              if (_cursor.isNull(_cursorIndexOfNotaryHostUserId)) {
                _tmpNotaryHostUserId = null;
              } else {
                _tmpNotaryHostUserId = _cursor.getString(_cursorIndexOfNotaryHostUserId);
              }
              final String _tmpNotaryHostRoleName;
              if (_cursor.isNull(_cursorIndexOfNotaryHostRoleName)) {
                _tmpNotaryHostRoleName = null;
              } else {
                _tmpNotaryHostRoleName = _cursor.getString(_cursorIndexOfNotaryHostRoleName);
              }
              final Integer _tmp_16;
              if (_cursor.isNull(_cursorIndexOfNotaryHostStatus)) {
                _tmp_16 = null;
              } else {
                _tmp_16 = _cursor.getInt(_cursorIndexOfNotaryHostStatus);
              }
              final RecipientStatus _tmpNotaryHostStatus;
              // The host status uses the same toRecipientStatus conversion as the recipient's own
              // status.
              _tmpNotaryHostStatus = __converters.toRecipientStatus(_tmp_16);
              // Arguments follow NotaryHost's constructor order: name, email, recipient id, guid,
              // user id, role name, status.
              _tmpNotaryHost = new NotaryHost(_tmpNotaryHostName,_tmpNotaryHostEmail,_tmpNotaryHostRecipientId,_tmpNotaryHostRecipientIdGuid,_tmpNotaryHostUserId,_tmpNotaryHostRoleName,_tmpNotaryHostStatus);
            } else {
              _tmpNotaryHost = null;
            }
            // Arguments follow DbEnvelopeRecipient's constructor order, not the column order: the
            // notary host sits after recipientCount and before the GPS values. Adding a column
            // means updating this call to match the constructor.
            _item = new DbEnvelopeRecipient(_tmpId,_tmpEnvelopeId,_tmpRecipientId,_tmpClientUserId,_tmpCreationReason,_tmpDeclinedDateTime,_tmpDeclinedReason,_tmpDeliveredDateTime,_tmpHostEmail,_tmpEmail,_tmpHostName,_tmpName,_tmpUserId,_tmpRecipientIdGuid,_tmpRoutingOrder,_tmpSentDateTime,_tmpSignedDateTime,_tmpStatus,_tmpAutoNavigation,_tmpType,_tmpIpsType,_tmpSigningGroupId,_tmpSigningGroupName,_tmpSignatureImage,_tmpInitialImage,_tmpCanSignOffline,_tmpDeliveryMethod,_tmpAccountESignId,_tmpOfflineSigningHash,_tmpSignWithPhotoImage,_tmpSignedOffline,_tmpMustAgreeToSign,_tmpRequireIdLookup,_tmpNote,_tmpTotalTabCount,_tmpRecipientCount,_tmpNotaryHost,_tmpGpsLatitude,_tmpGpsLongitude,_tmpDeviceModel,_tmpDeviceName,_tmpRoleName,_tmpRecipientSignatureProvider,_tmpEmailBody,_tmpEmailSubject,_tmpEmailSupportedLanguage,_tmpESignAgreement,_tmpSignInEachLocation);
            // Rows are appended in cursor order; the query has no ORDER BY, so the order of the
            // list is whatever order SQLite returns.
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if a converter or a constructor throws partway through the
          // rows, and that exception then fails the Single.
          _cursor.close();
        }
      }

      // The pooled query is returned only when this Callable is garbage collected, because every
      // subscription to the same Single reuses the bound statement.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Delegates to deleteEnvelopeRecipients, so the given UUID is matched against the envelopeId
   * column and the delete runs inside that method's transaction.
   */
  @Override
  public void deleteEnvelopeRecipientsByEnvelopeUUID(final String envelopeLocalUUID) {
    deleteEnvelopeRecipients(envelopeLocalUUID);
  }

  /**
   * Returns an empty list, so no converter types are reported through this method; the Converters
   * instance used above is created directly by its field initializer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
