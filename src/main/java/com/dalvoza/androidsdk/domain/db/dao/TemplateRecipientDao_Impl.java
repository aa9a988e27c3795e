/*
 * Stores and reads template recipient rows in the templateRecipient table through Room. The
 * constructor builds two reusable pieces over the shared RoomDatabase: an insertion adapter whose
 * bind step maps the 33 fields of a DbTemplateRecipient onto positional parameters, and a shared
 * delete statement filtered by template id. The two writes run synchronously on the calling
 * thread, each inside its own transaction. The read returns an RxJava Single that runs its query
 * only when subscribed and rebuilds each row from the cursor. Enum-typed columns pass through one
 * Converters instance in both directions, and nullable booleans are kept as 1, 0 or NULL.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import androidx.room.util.CursorUtil;

import io.reactivex.Single;

import android.database.Cursor;
import androidx.room.util.DBUtil;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.dalvoza.androidsdk.domain.db.Converters;
import com.dalvoza.androidsdk.domain.db.models.DbTemplateRecipient;
import com.dalvoza.androidsdk.dsmodels.DSRecipientType;
import com.dalvoza.androidsdk.util.IpsType;
import com.dalvoza.androidsdk.util.RecipientStatus;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class TemplateRecipientDao_Impl implements TemplateRecipientDao {
  /**
   * Database that every statement here runs against; its begin, success and end calls bracket each
   * write.
   */
  private final RoomDatabase __db;
  /**
   * Single instance shared by the insert's bind step and the query's row mapping, so status, type
   * and ipsType are encoded and decoded by the same code.
   */
  private final Converters __converters = new Converters();

  /**
   * Prepared once in the constructor; insertRecipient feeds each entity through its bind method.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDbTemplateRecipient;

  /**
   * Reusable delete statement; each use must acquire it, bind the template id and release it
   * again, which deleteTemplateRecipients does in a finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTemplateRecipients;

  public TemplateRecipientDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbTemplateRecipient = new EntityInsertionAdapter<DbTemplateRecipient>(__db) {
      // With INSERT OR REPLACE, a new row that clashes with an existing row on a unique or primary
      // key makes SQLite delete the old row and write the new one, so saving a recipient again
      // overwrites it rather than failing. nullif(?, 0) turns an id of 0 into NULL before it
      // reaches the id column.
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `templateRecipient` (`id`,`templateId`,`recipientId`,`clientUserId`,`hostEmail`,`email`,`hostName`,`name`,`userId`,`recipientIdGuid`,`roleName`,`routingOrder`,`status`,`autoNavigation`,`type`,`ipsType`,`signingGroupId`,`signingGroupName`,`deliveryMethod`,`accountESignId`,`requireIdLookup`,`note`,`totalTabCount`,`recipientCount`,`defaultRecipient`,`templateLocked`,`templateRequired`,`agentCanEditEmail`,`agentCanEditName`,`emailBody`,`emailSubject`,`emailSupportedLanguage`,`signInEachLocation`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Parameter positions follow the column list in createQuery one for one (id is 1,
      // signInEachLocation is 33), so adding or reordering a column means changing the query, this
      // method and the read mapping together.
      @Override
      public void bind(SupportSQLiteStatement stmt, DbTemplateRecipient value) {
        // The id getter is bound with no null check, unlike the fields below; a value of 0 is
        // still sent as 0 and only the query's nullif turns it into NULL.
        stmt.bindLong(1, value.getId());
        // Every nullable String follows this pattern: bindNull when absent, bindString otherwise.
        if (value.getTemplateId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTemplateId());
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
        if (value.getHostEmail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHostEmail());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEmail());
        }
        if (value.getHostName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHostName());
        }
        if (value.getName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getName());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUserId());
        }
        if (value.getRecipientIdGuid() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRecipientIdGuid());
        }
        if (value.getRoleName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRoleName());
        }
        // Nullable Integer: NULL when absent, otherwise widened to long for bindLong.
        if (value.getRoutingOrder() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getRoutingOrder());
        }
        // The status enum is encoded through the converter first, and its result decides between
        // NULL and a number, so the null check is on the converted value, not on the enum.
        final Integer _tmp = __converters.fromRecipientStatus(value.getStatus());
        if (_tmp == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp);
        }
        // Nullable Boolean encoding used for every flag column: true becomes 1, false becomes 0,
        // and null stays NULL, so three states survive the round trip; e.g. getAutoNavigation()
        // returning false binds 0.
        final Integer _tmp_1 = value.getAutoNavigation() == null ? null : (value.getAutoNavigation() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_1);
        }
        // Unlike status and ipsType, the type column has no null branch: the converter's result
        // goes straight to bindLong, and the query reads it back with getInt without an isNull
        // check.
        stmt.bindLong(15, __converters.fromDSRecipientType(value.getType()));
        // Same converter-then-null-check handling as status, for the ipsType column at position
        // 16.
        final Integer _tmp_2 = __converters.fromIpsType(value.getIpsType());
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_2);
        }
        if (value.getSigningGroupId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSigningGroupId());
        }
        if (value.getSigningGroupName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSigningGroupName());
        }
        if (value.getDeliveryMethod() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getDeliveryMethod());
        }
        if (value.getAccountESignId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getAccountESignId());
        }
        // requireIdLookup uses the same 1, 0 or NULL encoding as autoNavigation.
        final Integer _tmp_3 = value.getRequireIdLookup() == null ? null : (value.getRequireIdLookup() ? 1 : 0);
        if (_tmp_3 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_3);
        }
        if (value.getNote() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getNote());
        }
        if (value.getTotalTabCount() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getTotalTabCount());
        }
        if (value.getRecipientCount() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getRecipientCount());
        }
        // Positions 25 to 29 are five consecutive nullable flags, each encoded as 1, 0 or NULL in
        // the order of the column list.
        final Integer _tmp_4 = value.getDefaultRecipient() == null ? null : (value.getDefaultRecipient() ? 1 : 0);
        if (_tmp_4 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmp_4);
        }
        final Integer _tmp_5 = value.getTemplateLocked() == null ? null : (value.getTemplateLocked() ? 1 : 0);
        if (_tmp_5 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmp_5);
        }
        final Integer _tmp_6 = value.getTemplateRequired() == null ? null : (value.getTemplateRequired() ? 1 : 0);
        if (_tmp_6 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, _tmp_6);
        }
        final Integer _tmp_7 = value.getAgentCanEditEmail() == null ? null : (value.getAgentCanEditEmail() ? 1 : 0);
        if (_tmp_7 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, _tmp_7);
        }
        final Integer _tmp_8 = value.getAgentCanEditName() == null ? null : (value.getAgentCanEditName() ? 1 : 0);
        if (_tmp_8 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, _tmp_8);
        }
        if (value.getEmailBody() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getEmailBody());
        }
        if (value.getEmailSubject() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getEmailSubject());
        }
        if (value.getEmailSupportedLanguage() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getEmailSupportedLanguage());
        }
        // Last parameter; its position 33 matches the 33rd placeholder in the insert query.
        final Integer _tmp_9 = value.getSignInEachLocation() == null ? null : (value.getSignInEachLocation() ? 1 : 0);
        if (_tmp_9 == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, _tmp_9);
        }
      }
    };
    // Delete statement holds a single placeholder for the template id, so one call clears every
    // recipient row of that template at once.
    this.__preparedStmtOfDeleteTemplateRecipients = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM templateRecipient WHERE templateId = ?";
      }
    };
  }

  /**
   * Reports no converter classes that Room has to provide; the enum conversions in this class go
   * through its own Converters field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Runs on the calling thread. endTransaction in the finally block commits only if
   * setTransactionSuccessful was reached, so an exception thrown by the insert rolls the
   * transaction back and leaves the table unchanged.
   */
  @Override
  public void insertRecipient(final DbTemplateRecipient recipient) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbTemplateRecipient.insert(recipient);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every row whose templateId equals the argument. A null argument binds NULL, and since
   * templateId = NULL is never true in SQL, it deletes nothing.
   */
  @Override
  public void deleteTemplateRecipients(final String templateId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before binding and handed back in the outer finally, so a
    // failure in the transaction still returns it for the next caller.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTemplateRecipients.acquire();
    if (templateId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, templateId);
    }
    try {
      // The transaction is opened inside the outer try, so release runs even if beginTransaction
      // itself throws.
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteTemplateRecipients.release(_stmt);
    }
  }

  /**
   * The statement is acquired and bound when this method is called, but the query runs only when
   * the Single is subscribed, and again on every subscription. No matching rows, including a null
   * templateId, give an empty list rather than an error.
   */
  @Override
  public Single<List<DbTemplateRecipient>> getTemplateRecipients(final String templateId) {
    final String _sql = "SELECT * from templateRecipient WHERE templateId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (templateId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, templateId);
    }
    return Single.fromCallable(new Callable<List<DbTemplateRecipient>>() {
      @Override
      public List<DbTemplateRecipient> call() throws Exception {
        // Runs on whatever thread subscribes; the cursor is closed in the finally block whether
        // mapping succeeds or throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop, so SELECT * column order
          // does not matter; a missing column makes the lookup throw.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
          final int _cursorIndexOfRecipientId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientId");
          final int _cursorIndexOfClientUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientUserId");
          final int _cursorIndexOfHostEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "hostEmail");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfHostName = CursorUtil.getColumnIndexOrThrow(_cursor, "hostName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfRecipientIdGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientIdGuid");
          final int _cursorIndexOfRoleName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
          final int _cursorIndexOfRoutingOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "routingOrder");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfAutoNavigation = CursorUtil.getColumnIndexOrThrow(_cursor, "autoNavigation");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfIpsType = CursorUtil.getColumnIndexOrThrow(_cursor, "ipsType");
          final int _cursorIndexOfSigningGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "signingGroupId");
          final int _cursorIndexOfSigningGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "signingGroupName");
          final int _cursorIndexOfDeliveryMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryMethod");
          final int _cursorIndexOfAccountESignId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountESignId");
          final int _cursorIndexOfRequireIdLookup = CursorUtil.getColumnIndexOrThrow(_cursor, "requireIdLookup");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfTotalTabCount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTabCount");
          final int _cursorIndexOfRecipientCount = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientCount");
          final int _cursorIndexOfDefaultRecipient = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultRecipient");
          final int _cursorIndexOfTemplateLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "templateLocked");
          final int _cursorIndexOfTemplateRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "templateRequired");
          final int _cursorIndexOfAgentCanEditEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "agentCanEditEmail");
          final int _cursorIndexOfAgentCanEditName = CursorUtil.getColumnIndexOrThrow(_cursor, "agentCanEditName");
          final int _cursorIndexOfEmailBody = CursorUtil.getColumnIndexOrThrow(_cursor, "emailBody");
          final int _cursorIndexOfEmailSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "emailSubject");
          final int _cursorIndexOfEmailSupportedLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "emailSupportedLanguage");
          final int _cursorIndexOfSignInEachLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "signInEachLocation");
          // Presized to the cursor's row count so adding rows does not grow the list.
          final List<DbTemplateRecipient> _result = new ArrayList<DbTemplateRecipient>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DbTemplateRecipient _item;
            final int _tmpId;
            // id is read as a primitive int with no isNull check, matching the non-null id passed
            // to the constructor.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTemplateId;
            if (_cursor.isNull(_cursorIndexOfTemplateId)) {
              _tmpTemplateId = null;
            } else {
              _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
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
            final String _tmpRoleName;
            if (_cursor.isNull(_cursorIndexOfRoleName)) {
              _tmpRoleName = null;
            } else {
              _tmpRoleName = _cursor.getString(_cursorIndexOfRoleName);
            }
            // Nullable integer columns are checked with isNull first so a NULL stays null instead
            // of reading as a number.
            final Integer _tmpRoutingOrder;
            if (_cursor.isNull(_cursorIndexOfRoutingOrder)) {
              _tmpRoutingOrder = null;
            } else {
              _tmpRoutingOrder = _cursor.getInt(_cursorIndexOfRoutingOrder);
            }
            // Status is read as a nullable Integer and then decoded by the converter, mirroring
            // the encoding in the insert's bind step.
            final RecipientStatus _tmpStatus;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfStatus);
            }
            _tmpStatus = __converters.toRecipientStatus(_tmp);
            final Boolean _tmpAutoNavigation;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAutoNavigation)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfAutoNavigation);
            }
            // Any non-zero stored value decodes to true: 1 gives true, 0 gives false and NULL
            // gives null. The other flag columns below decode the same way.
            _tmpAutoNavigation = _tmp_1 == null ? null : _tmp_1 != 0;
            final DSRecipientType _tmpType;
            final int _tmp_2;
            // Read as a primitive int with no null check, matching the insert, which always binds
            // a number for type.
            _tmp_2 = _cursor.getInt(_cursorIndexOfType);
            _tmpType = __converters.toDSRecipientType(_tmp_2);
            final IpsType _tmpIpsType;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfIpsType)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfIpsType);
            }
            // ipsType is decoded like status: nullable Integer first, then the converter.
            _tmpIpsType = __converters.toIpsType(_tmp_3);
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
            final Boolean _tmpRequireIdLookup;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfRequireIdLookup)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfRequireIdLookup);
            }
            _tmpRequireIdLookup = _tmp_4 == null ? null : _tmp_4 != 0;
            final String _tmpNote;
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null;
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote);
            }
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
            final Boolean _tmpDefaultRecipient;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDefaultRecipient)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfDefaultRecipient);
            }
            _tmpDefaultRecipient = _tmp_5 == null ? null : _tmp_5 != 0;
            final Boolean _tmpTemplateLocked;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfTemplateLocked)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfTemplateLocked);
            }
            _tmpTemplateLocked = _tmp_6 == null ? null : _tmp_6 != 0;
            final Boolean _tmpTemplateRequired;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfTemplateRequired)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfTemplateRequired);
            }
            _tmpTemplateRequired = _tmp_7 == null ? null : _tmp_7 != 0;
            final Boolean _tmpAgentCanEditEmail;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfAgentCanEditEmail)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfAgentCanEditEmail);
            }
            _tmpAgentCanEditEmail = _tmp_8 == null ? null : _tmp_8 != 0;
            final Boolean _tmpAgentCanEditName;
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfAgentCanEditName)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfAgentCanEditName);
            }
            _tmpAgentCanEditName = _tmp_9 == null ? null : _tmp_9 != 0;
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
            final Boolean _tmpSignInEachLocation;
            final Integer _tmp_10;
            if (_cursor.isNull(_cursorIndexOfSignInEachLocation)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfSignInEachLocation);
            }
            _tmpSignInEachLocation = _tmp_10 == null ? null : _tmp_10 != 0;
            // Constructor arguments follow the same column order as the insert query, from id
            // through signInEachLocation.
            _item = new DbTemplateRecipient(_tmpId,_tmpTemplateId,_tmpRecipientId,_tmpClientUserId,_tmpHostEmail,_tmpEmail,_tmpHostName,_tmpName,_tmpUserId,_tmpRecipientIdGuid,_tmpRoleName,_tmpRoutingOrder,_tmpStatus,_tmpAutoNavigation,_tmpType,_tmpIpsType,_tmpSigningGroupId,_tmpSigningGroupName,_tmpDeliveryMethod,_tmpAccountESignId,_tmpRequireIdLookup,_tmpNote,_tmpTotalTabCount,_tmpRecipientCount,_tmpDefaultRecipient,_tmpTemplateLocked,_tmpTemplateRequired,_tmpAgentCanEditEmail,_tmpAgentCanEditName,_tmpEmailBody,_tmpEmailSubject,_tmpEmailSupportedLanguage,_tmpSignInEachLocation);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when the callable is garbage-collected, not when the
      // Single finishes, so one Single can run its query any number of times with the same bound
      // id.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
