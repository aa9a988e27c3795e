/*
 * Stores, deletes, updates and reads template rows in the `template` table of a Room database,
 * converting each `DbTemplate` field to and from its column value. Writes go through statements
 * that are prepared once in the constructor and reused: the insertion adapter for whole rows, and
 * two shared statements for delete-by-templateId and for updating the download status. Reads build
 * a `RoomSQLiteQuery` at call time but run it only when the returned RxJava `Single` is
 * subscribed, then map cursor columns back into a `DbTemplate`. All methods share one `Converters`
 * instance, so dates and download statuses are encoded the same way on write as they are decoded
 * on read.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import androidx.room.util.CursorUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import android.database.Cursor;
import androidx.room.util.DBUtil;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.dalvoza.androidsdk.domain.db.Converters;
import com.dalvoza.androidsdk.domain.db.models.DbTemplate;
import com.dalvoza.androidsdk.util.DownloadStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements `TemplateDao` directly on a `RoomDatabase`. Every write runs inside its own database
 * transaction. Every read is deferred to subscription time.
 */
public final class TemplateDao_Impl implements TemplateDao {
  /**
   * Database handle shared by every method. It opens transactions, and the adapter and shared
   * statements compile their SQL against it.
   */
  private final RoomDatabase __db;

  /**
   * Prepared INSERT OR REPLACE for whole `DbTemplate` rows, created once and reused by
   * `insertTemplate`.
   */
  private final EntityInsertionAdapter<DbTemplate> __insertionAdapterOfDbTemplate;

  private final Converters converters = new Converters();

  /**
   * Reusable compiled DELETE. Callers must pair each `acquire` with a `release`, or later calls
   * cannot reuse the cached statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTemplate;

  /**
   * Reusable compiled UPDATE of the download status, with the same acquire/release pairing rule as
   * the delete statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTemplateWithDowloadStatus;

  /**
   * Sets up the insert adapter and both shared statements before any method runs. Only their SQL
   * text is supplied here, and each statement is compiled against the database when first
   * acquired.
   */
  public TemplateDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbTemplate = new EntityInsertionAdapter<DbTemplate>(__db) {
      @Override
      public String createQuery() {
        // The 35 column names and the 35 placeholders must stay in the same order as the `bind`
        // calls below, because values are matched to columns by position. `nullif(?, 0)` turns an
        // id of 0 into NULL. For an integer primary key, that lets SQLite choose a new key. For
        // example, id 0 is stored as a fresh key, while id 42 is written as 42, and OR REPLACE
        // deletes any existing row that conflicts with it on a unique key before inserting.
        return "INSERT OR REPLACE INTO `template` (`id`,`templateId`,`allowMarkup`,`allowReassign`,`autoNavigation`,`createdDateTime`,`description`,`documentsCombinedUri`,`documentsUri`,`downloadStatus`,`emailBlurb`,`emailSubject`,`enableWetSign`,`enforceSignerVisibility`,`envelopeIdStamping`,`folderId`,`folderName`,`folderUri`,`is21CFRPart11`,`lastModifiedDateTime`,`lastModifiedByEmail`,`lastModifiedUri`,`lastModifiedUserId`,`lastModifiedUserName`,`name`,`ownerEmail`,`ownerUserId`,`ownerUserName`,`pageCount`,`parentFolderUri`,`password`,`signingLocation`,`shared`,`uri`,`brandId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies each getter of `value` into its numbered placeholder, writing NULL wherever the
      // getter returns null.
      @Override
      public void bind(final SupportSQLiteStatement stmt, final DbTemplate value) {
        // The id is bound without a null check, because `getId()` is read as a primitive number. A
        // value of 0 is what the `nullif` in the SQL turns into NULL.
        stmt.bindLong(1, value.getId());
        if (value.getTemplateId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTemplateId());
        }
        // Nullable Booleans are stored as integers. A null value binds NULL, `true` binds 1 and
        // `false` binds 0. For example, `allowMarkup == false` ends in `bindLong(3, 0)`. The same
        // three-way pattern repeats for every Boolean column below.
        final Integer _tmp;
        if (value.getAllowMarkup() == null) {
          _tmp = null;
        } else {
          _tmp = value.getAllowMarkup()?1:0;
        }
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Integer _tmp_1;
        if (value.getAllowReassign() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getAllowReassign()?1:0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.getAutoNavigation() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getAutoNavigation()?1:0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_2);
        }
        // The creation date is stored as whatever long `fromDate` returns. If the converter
        // returns null, the column is written as NULL rather than as a number.
        final Long _tmp_3 = converters.fromDate(value.getCreatedDateTime());
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_3);
        }
        if (value.getDescription() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDescription());
        }
        if (value.getDocumentsCombinedUri() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDocumentsCombinedUri());
        }
        if (value.getDocumentsUri() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDocumentsUri());
        }
        final Integer _tmp_4 = converters.fromDownloadStatus(value.getDownloadStatus());
        if (_tmp_4 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_4);
        }
        if (value.getEmailBlurb() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEmailBlurb());
        }
        if (value.getEmailSubject() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEmailSubject());
        }
        final Integer _tmp_5;
        if (value.getEnableWetSign() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getEnableWetSign()?1:0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_5);
        }
        final Integer _tmp_6;
        if (value.getEnforceSignerVisibility() == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = value.getEnforceSignerVisibility()?1:0;
        }
        if (_tmp_6 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_6);
        }
        final Integer _tmp_7;
        if (value.getEnvelopeIdStamping() == null) {
          _tmp_7 = null;
        } else {
          _tmp_7 = value.getEnvelopeIdStamping()?1:0;
        }
        if (_tmp_7 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_7);
        }
        if (value.getFolderId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getFolderId());
        }
        if (value.getFolderName() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getFolderName());
        }
        if (value.getFolderUri() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getFolderUri());
        }
        final Integer _tmp_8;
        // The getter for this flag is `is21CFRPart11()` rather than a `get...` name, but it is
        // encoded as 1/0/NULL like the other Booleans.
        if (value.is21CFRPart11() == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = value.is21CFRPart11()?1:0;
        }
        if (_tmp_8 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_8);
        }
        final Long _tmp_9 = converters.fromDate(value.getLastModifiedDateTime());
        if (_tmp_9 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_9);
        }
        if (value.getLastModifiedByEmail() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getLastModifiedByEmail());
        }
        if (value.getLastModifiedUri() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getLastModifiedUri());
        }
        if (value.getLastModifiedUserId() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getLastModifiedUserId());
        }
        if (value.getLastModifiedUserName() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getLastModifiedUserName());
        }
        if (value.getName() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getName());
        }
        if (value.getOwnerEmail() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getOwnerEmail());
        }
        if (value.getOwnerUserId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getOwnerUserId());
        }
        if (value.getOwnerUserName() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getOwnerUserName());
        }
        // The page count is a nullable Integer that is widened to a long for binding. Null keeps
        // the column NULL instead of writing 0.
        if (value.getPageCount() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, value.getPageCount());
        }
        if (value.getParentFolderUri() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getParentFolderUri());
        }
        // The password value is bound as plain text into placeholder 31, in the same way as the
        // other string columns.
        if (value.getPassword() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getPassword());
        }
        if (value.getSigningLocation() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getSigningLocation());
        }
        final Integer _tmp_10;
        if (value.getShared() == null) {
          _tmp_10 = null;
        } else {
          _tmp_10 = value.getShared()?1:0;
        }
        if (_tmp_10 == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, _tmp_10);
        }
        if (value.getUri() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getUri());
        }
        // Placeholder 35 is the last in the column list. A field added to the entity needs a new
        // column name, a placeholder and a bind call here, all in matching order.
        if (value.getBrandId() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getBrandId());
        }
      }
    };
    // Deletes every row whose templateId equals the bound value. If no row matches, the statement
    // completes without changing anything.
    this.__preparedStmtOfDeleteTemplate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM template WHERE templateId = ?";
        return _query;
      }
    };
    // Placeholder 1 is the new status and placeholder 2 is the templateId.
    // `updateTemplateWithDowloadStatus` binds them in that order.
    this.__preparedStmtOfUpdateTemplateWithDowloadStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE template SET downloadStatus = ? WHERE templateId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertTemplate(final DbTemplate template) {
    // Throws if this is called from inside a suspending transaction, where Room does not allow
    // blocking DAO calls like this one.
    __db.assertNotSuspendingTransaction();
    // The transaction makes the insert all-or-nothing. An exception skips
    // `setTransactionSuccessful`, so `endTransaction` rolls the change back.
    __db.beginTransaction();
    try {
      // Binds `template` through `bind` above and runs the INSERT OR REPLACE. Existing rows with a
      // conflicting key are replaced rather than causing a failure.
      __insertionAdapterOfDbTemplate.insert(template);
      __db.setTransactionSuccessful();
    } finally {
      // Runs even when the insert throws, so the transaction is always closed. It commits only if
      // `setTransactionSuccessful` was reached.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTemplate(final String templateId) {
    __db.assertNotSuspendingTransaction();
    // Takes the cached DELETE statement. It must be handed back in the outer `finally` below,
    // whatever happens.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTemplate.acquire();
    int _argIndex = 1;
    // A null templateId binds NULL, and because `templateId = NULL` is never true in SQL, the
    // delete then removes no rows.
    if (templateId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, templateId);
    }
    // The outer try wraps the whole transaction, so the statement is released even if beginning or
    // ending the transaction throws.
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Returns the statement to the shared slot so the next delete can reuse the compiled SQL
      // instead of preparing a new one.
      __preparedStmtOfDeleteTemplate.release(_stmt);
    }
  }

  @Override
  public Single<List<DbTemplate>> getTemplatesByDownloadStatus(final DownloadStatus status) {
    // `SELECT *` reads all columns, and the mapping code below looks each one up by name, so
    // column order in the table does not matter here.
    final String _sql = "SELECT * from template WHERE downloadStatus = ?";
    // The statement is acquired and bound right away, when the method is called, even though the
    // query only runs later when the `Single` is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The status is encoded with the same converter used on insert. If the converter yields null,
    // NULL is bound, nothing matches `= NULL`, and the list comes back empty.
    final Integer _tmp = converters.fromDownloadStatus(status);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // `fromCallable` defers the database work until subscription, on whatever scheduler the caller
    // subscribes on. An exception thrown inside `call` reaches the subscriber as an error.
    return Single.fromCallable(new Callable<List<DbTemplate>>() {
      @Override
      public List<DbTemplate> call() throws Exception {
        // `false` asks Room not to copy the cursor into memory first, and `null` means no
        // cancellation signal. Rows are read directly from the live cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column index is resolved by name once, before the row loop. A missing column, for
          // example after a schema change, throws here rather than returning wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
          final int _cursorIndexOfAllowMarkup = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMarkup");
          final int _cursorIndexOfAllowReassign = CursorUtil.getColumnIndexOrThrow(_cursor, "allowReassign");
          final int _cursorIndexOfAutoNavigation = CursorUtil.getColumnIndexOrThrow(_cursor, "autoNavigation");
          final int _cursorIndexOfCreatedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateTime");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfDocumentsCombinedUri = CursorUtil.getColumnIndexOrThrow(_cursor, "documentsCombinedUri");
          final int _cursorIndexOfDocumentsUri = CursorUtil.getColumnIndexOrThrow(_cursor, "documentsUri");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
          final int _cursorIndexOfEmailBlurb = CursorUtil.getColumnIndexOrThrow(_cursor, "emailBlurb");
          final int _cursorIndexOfEmailSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "emailSubject");
          final int _cursorIndexOfEnableWetSign = CursorUtil.getColumnIndexOrThrow(_cursor, "enableWetSign");
          final int _cursorIndexOfEnforceSignerVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "enforceSignerVisibility");
          final int _cursorIndexOfEnvelopeIdStamping = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopeIdStamping");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
          final int _cursorIndexOfFolderUri = CursorUtil.getColumnIndexOrThrow(_cursor, "folderUri");
          final int _cursorIndexOfIs21CFRPart11 = CursorUtil.getColumnIndexOrThrow(_cursor, "is21CFRPart11");
          final int _cursorIndexOfLastModifiedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDateTime");
          final int _cursorIndexOfLastModifiedByEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedByEmail");
          final int _cursorIndexOfLastModifiedUri = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedUri");
          final int _cursorIndexOfLastModifiedUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedUserId");
          final int _cursorIndexOfLastModifiedUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedUserName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfOwnerEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerEmail");
          final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
          final int _cursorIndexOfOwnerUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserName");
          final int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "pageCount");
          final int _cursorIndexOfParentFolderUri = CursorUtil.getColumnIndexOrThrow(_cursor, "parentFolderUri");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfSigningLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "signingLocation");
          final int _cursorIndexOfShared = CursorUtil.getColumnIndexOrThrow(_cursor, "shared");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          final int _cursorIndexOfBrandId = CursorUtil.getColumnIndexOrThrow(_cursor, "brandId");
          // The list capacity is taken from the row count, so a query with no matches returns an
          // empty list, not an error.
          final List<DbTemplate> _result = new ArrayList<DbTemplate>(_cursor.getCount());
          // `moveToNext` starts before the first row, so every matching row is visited once, in
          // cursor order.
          while(_cursor.moveToNext()) {
            final DbTemplate _item;
            final int _tmpId;
            // The id is read with `getInt` and no null check, which matches the primitive id the
            // entity is constructed with.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTemplateId;
            if (_cursor.isNull(_cursorIndexOfTemplateId)) {
              _tmpTemplateId = null;
            } else {
              _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
            }
            // Decodes a Boolean column. NULL becomes null, 0 becomes `false`, and any other
            // integer becomes `true`. For example, a stored 1 or 5 both read back as `true`. The
            // same pattern applies to each Boolean column below.
            final Boolean _tmpAllowMarkup;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAllowMarkup)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfAllowMarkup);
            }
            if (_tmp_1 == null) {
              _tmpAllowMarkup = null;
            } else {
              _tmpAllowMarkup = _tmp_1 != 0;
            }
            final Boolean _tmpAllowReassign;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfAllowReassign)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfAllowReassign);
            }
            if (_tmp_2 == null) {
              _tmpAllowReassign = null;
            } else {
              _tmpAllowReassign = _tmp_2 != 0;
            }
            final Boolean _tmpAutoNavigation;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfAutoNavigation)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfAutoNavigation);
            }
            if (_tmp_3 == null) {
              _tmpAutoNavigation = null;
            } else {
              _tmpAutoNavigation = _tmp_3 != 0;
            }
            // A NULL column passes null to `fromLong`. Otherwise the stored long is turned back
            // into a `Date` by the inverse of the `fromDate` used on insert.
            final Date _tmpCreatedDateTime;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfCreatedDateTime)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedDateTime);
            }
            _tmpCreatedDateTime = converters.fromLong(_tmp_4);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpDocumentsCombinedUri;
            if (_cursor.isNull(_cursorIndexOfDocumentsCombinedUri)) {
              _tmpDocumentsCombinedUri = null;
            } else {
              _tmpDocumentsCombinedUri = _cursor.getString(_cursorIndexOfDocumentsCombinedUri);
            }
            final String _tmpDocumentsUri;
            if (_cursor.isNull(_cursorIndexOfDocumentsUri)) {
              _tmpDocumentsUri = null;
            } else {
              _tmpDocumentsUri = _cursor.getString(_cursorIndexOfDocumentsUri);
            }
            final DownloadStatus _tmpDownloadStatus;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDownloadStatus)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfDownloadStatus);
            }
            _tmpDownloadStatus = converters.toDownloadStatus(_tmp_5);
            final String _tmpEmailBlurb;
            if (_cursor.isNull(_cursorIndexOfEmailBlurb)) {
              _tmpEmailBlurb = null;
            } else {
              _tmpEmailBlurb = _cursor.getString(_cursorIndexOfEmailBlurb);
            }
            final String _tmpEmailSubject;
            if (_cursor.isNull(_cursorIndexOfEmailSubject)) {
              _tmpEmailSubject = null;
            } else {
              _tmpEmailSubject = _cursor.getString(_cursorIndexOfEmailSubject);
            }
            final Boolean _tmpEnableWetSign;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfEnableWetSign)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfEnableWetSign);
            }
            if (_tmp_6 == null) {
              _tmpEnableWetSign = null;
            } else {
              _tmpEnableWetSign = _tmp_6 != 0;
            }
            final Boolean _tmpEnforceSignerVisibility;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfEnforceSignerVisibility)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfEnforceSignerVisibility);
            }
            if (_tmp_7 == null) {
              _tmpEnforceSignerVisibility = null;
            } else {
              _tmpEnforceSignerVisibility = _tmp_7 != 0;
            }
            final Boolean _tmpEnvelopeIdStamping;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfEnvelopeIdStamping)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfEnvelopeIdStamping);
            }
            if (_tmp_8 == null) {
              _tmpEnvelopeIdStamping = null;
            } else {
              _tmpEnvelopeIdStamping = _tmp_8 != 0;
            }
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpFolderName;
            if (_cursor.isNull(_cursorIndexOfFolderName)) {
              _tmpFolderName = null;
            } else {
              _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            }
            final String _tmpFolderUri;
            if (_cursor.isNull(_cursorIndexOfFolderUri)) {
              _tmpFolderUri = null;
            } else {
              _tmpFolderUri = _cursor.getString(_cursorIndexOfFolderUri);
            }
            final Boolean _tmpIs21CFRPart11;
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfIs21CFRPart11)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfIs21CFRPart11);
            }
            if (_tmp_9 == null) {
              _tmpIs21CFRPart11 = null;
            } else {
              _tmpIs21CFRPart11 = _tmp_9 != 0;
            }
            final Date _tmpLastModifiedDateTime;
            final Long _tmp_10;
            if (_cursor.isNull(_cursorIndexOfLastModifiedDateTime)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getLong(_cursorIndexOfLastModifiedDateTime);
            }
            _tmpLastModifiedDateTime = converters.fromLong(_tmp_10);
            final String _tmpLastModifiedByEmail;
            if (_cursor.isNull(_cursorIndexOfLastModifiedByEmail)) {
              _tmpLastModifiedByEmail = null;
            } else {
              _tmpLastModifiedByEmail = _cursor.getString(_cursorIndexOfLastModifiedByEmail);
            }
            final String _tmpLastModifiedUri;
            if (_cursor.isNull(_cursorIndexOfLastModifiedUri)) {
              _tmpLastModifiedUri = null;
            } else {
              _tmpLastModifiedUri = _cursor.getString(_cursorIndexOfLastModifiedUri);
            }
            final String _tmpLastModifiedUserId;
            if (_cursor.isNull(_cursorIndexOfLastModifiedUserId)) {
              _tmpLastModifiedUserId = null;
            } else {
              _tmpLastModifiedUserId = _cursor.getString(_cursorIndexOfLastModifiedUserId);
            }
            final String _tmpLastModifiedUserName;
            if (_cursor.isNull(_cursorIndexOfLastModifiedUserName)) {
              _tmpLastModifiedUserName = null;
            } else {
              _tmpLastModifiedUserName = _cursor.getString(_cursorIndexOfLastModifiedUserName);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpOwnerEmail;
            if (_cursor.isNull(_cursorIndexOfOwnerEmail)) {
              _tmpOwnerEmail = null;
            } else {
              _tmpOwnerEmail = _cursor.getString(_cursorIndexOfOwnerEmail);
            }
            final String _tmpOwnerUserId;
            if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
              _tmpOwnerUserId = null;
            } else {
              _tmpOwnerUserId = _cursor.getString(_cursorIndexOfOwnerUserId);
            }
            final String _tmpOwnerUserName;
            if (_cursor.isNull(_cursorIndexOfOwnerUserName)) {
              _tmpOwnerUserName = null;
            } else {
              _tmpOwnerUserName = _cursor.getString(_cursorIndexOfOwnerUserName);
            }
            // The page count stays null for a NULL column, so a stored NULL is not confused with a
            // count of 0.
            final Integer _tmpPageCount;
            if (_cursor.isNull(_cursorIndexOfPageCount)) {
              _tmpPageCount = null;
            } else {
              _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCount);
            }
            final String _tmpParentFolderUri;
            if (_cursor.isNull(_cursorIndexOfParentFolderUri)) {
              _tmpParentFolderUri = null;
            } else {
              _tmpParentFolderUri = _cursor.getString(_cursorIndexOfParentFolderUri);
            }
            final String _tmpPassword;
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _tmpPassword = null;
            } else {
              _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            }
            final String _tmpSigningLocation;
            if (_cursor.isNull(_cursorIndexOfSigningLocation)) {
              _tmpSigningLocation = null;
            } else {
              _tmpSigningLocation = _cursor.getString(_cursorIndexOfSigningLocation);
            }
            final Boolean _tmpShared;
            final Integer _tmp_11;
            if (_cursor.isNull(_cursorIndexOfShared)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getInt(_cursorIndexOfShared);
            }
            if (_tmp_11 == null) {
              _tmpShared = null;
            } else {
              _tmpShared = _tmp_11 != 0;
            }
            final String _tmpUri;
            if (_cursor.isNull(_cursorIndexOfUri)) {
              _tmpUri = null;
            } else {
              _tmpUri = _cursor.getString(_cursorIndexOfUri);
            }
            final String _tmpBrandId;
            if (_cursor.isNull(_cursorIndexOfBrandId)) {
              _tmpBrandId = null;
            } else {
              _tmpBrandId = _cursor.getString(_cursorIndexOfBrandId);
            }
            // The 35 arguments are positional and must follow the order of the `DbTemplate`
            // constructor parameters. Swapping two same-typed arguments would compile but store
            // values in the wrong fields.
            _item = new DbTemplate(_tmpId,_tmpTemplateId,_tmpAllowMarkup,_tmpAllowReassign,_tmpAutoNavigation,_tmpCreatedDateTime,_tmpDescription,_tmpDocumentsCombinedUri,_tmpDocumentsUri,_tmpDownloadStatus,_tmpEmailBlurb,_tmpEmailSubject,_tmpEnableWetSign,_tmpEnforceSignerVisibility,_tmpEnvelopeIdStamping,_tmpFolderId,_tmpFolderName,_tmpFolderUri,_tmpIs21CFRPart11,_tmpLastModifiedDateTime,_tmpLastModifiedByEmail,_tmpLastModifiedUri,_tmpLastModifiedUserId,_tmpLastModifiedUserName,_tmpName,_tmpOwnerEmail,_tmpOwnerUserId,_tmpOwnerUserName,_tmpPageCount,_tmpParentFolderUri,_tmpPassword,_tmpSigningLocation,_tmpShared,_tmpUri,_tmpBrandId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor whether mapping succeeded or threw, so each subscription releases
          // its result set.
          _cursor.close();
        }
      }

      // Releases the query statement only when this callable is finalized by the garbage
      // collector, not after each run. That lets the same bound statement serve repeated
      // subscriptions.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Sets the download status of every row matching `templateId` inside one transaction. If no row
   * matches, nothing changes and no error is raised.
   */
  @Override
  public void updateTemplateWithDowloadStatus(final String templateId,
      final DownloadStatus downloadStatus) {
    // Has the same guard as the other writes: this blocking call fails fast inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTemplateWithDowloadStatus.acquire();
    int _argIndex = 1;
    // The status goes into placeholder 1 using the same encoding that insert and read use. A null
    // from the converter binds NULL into the column.
    final Integer _tmp = converters.fromDownloadStatus(downloadStatus);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    // The index moves to 2 for the templateId placeholder in the WHERE clause. With a null
    // templateId, NULL is bound and no row matches.
    _argIndex = 2;
    if (templateId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, templateId);
    }
    // The outer try guarantees the shared statement is released even if the transaction calls
    // throw.
    try {
      __db.beginTransaction();
      try {
        // Runs the UPDATE. The count of affected rows it returns is not used.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Returns the cached UPDATE statement for reuse by the next call.
      __preparedStmtOfUpdateTemplateWithDowloadStatus.release(_stmt);
    }
  }

  @Override
  public Single<DbTemplate> getTemplateById(final String templateId) {
    final String _sql = "SELECT * from template WHERE templateId = ?";
    // One bind argument is reserved and bound immediately, while the query itself waits for
    // subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (templateId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, templateId);
    }
    // The lookup runs on each subscription. Its success is one `DbTemplate`, and a missing row is
    // delivered as an `onError`.
    return Single.fromCallable(new Callable<DbTemplate>() {
      @Override
      public DbTemplate call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
          final int _cursorIndexOfAllowMarkup = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMarkup");
          final int _cursorIndexOfAllowReassign = CursorUtil.getColumnIndexOrThrow(_cursor, "allowReassign");
          final int _cursorIndexOfAutoNavigation = CursorUtil.getColumnIndexOrThrow(_cursor, "autoNavigation");
          final int _cursorIndexOfCreatedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateTime");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfDocumentsCombinedUri = CursorUtil.getColumnIndexOrThrow(_cursor, "documentsCombinedUri");
          final int _cursorIndexOfDocumentsUri = CursorUtil.getColumnIndexOrThrow(_cursor, "documentsUri");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
          final int _cursorIndexOfEmailBlurb = CursorUtil.getColumnIndexOrThrow(_cursor, "emailBlurb");
          final int _cursorIndexOfEmailSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "emailSubject");
          final int _cursorIndexOfEnableWetSign = CursorUtil.getColumnIndexOrThrow(_cursor, "enableWetSign");
          final int _cursorIndexOfEnforceSignerVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "enforceSignerVisibility");
          final int _cursorIndexOfEnvelopeIdStamping = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopeIdStamping");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
          final int _cursorIndexOfFolderUri = CursorUtil.getColumnIndexOrThrow(_cursor, "folderUri");
          final int _cursorIndexOfIs21CFRPart11 = CursorUtil.getColumnIndexOrThrow(_cursor, "is21CFRPart11");
          final int _cursorIndexOfLastModifiedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDateTime");
          final int _cursorIndexOfLastModifiedByEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedByEmail");
          final int _cursorIndexOfLastModifiedUri = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedUri");
          final int _cursorIndexOfLastModifiedUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedUserId");
          final int _cursorIndexOfLastModifiedUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedUserName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfOwnerEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerEmail");
          final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
          final int _cursorIndexOfOwnerUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserName");
          final int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "pageCount");
          final int _cursorIndexOfParentFolderUri = CursorUtil.getColumnIndexOrThrow(_cursor, "parentFolderUri");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfSigningLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "signingLocation");
          final int _cursorIndexOfShared = CursorUtil.getColumnIndexOrThrow(_cursor, "shared");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          final int _cursorIndexOfBrandId = CursorUtil.getColumnIndexOrThrow(_cursor, "brandId");
          final DbTemplate _result;
          // Only the first row is mapped. If several rows share the templateId, the others are
          // ignored, and which one comes first is not fixed by the query.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTemplateId;
            if (_cursor.isNull(_cursorIndexOfTemplateId)) {
              _tmpTemplateId = null;
            } else {
              _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
            }
            final Boolean _tmpAllowMarkup;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfAllowMarkup)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfAllowMarkup);
            }
            if (_tmp == null) {
              _tmpAllowMarkup = null;
            } else {
              _tmpAllowMarkup = _tmp != 0;
            }
            final Boolean _tmpAllowReassign;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAllowReassign)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfAllowReassign);
            }
            if (_tmp_1 == null) {
              _tmpAllowReassign = null;
            } else {
              _tmpAllowReassign = _tmp_1 != 0;
            }
            final Boolean _tmpAutoNavigation;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfAutoNavigation)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfAutoNavigation);
            }
            if (_tmp_2 == null) {
              _tmpAutoNavigation = null;
            } else {
              _tmpAutoNavigation = _tmp_2 != 0;
            }
            final Date _tmpCreatedDateTime;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfCreatedDateTime)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedDateTime);
            }
            _tmpCreatedDateTime = converters.fromLong(_tmp_3);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpDocumentsCombinedUri;
            if (_cursor.isNull(_cursorIndexOfDocumentsCombinedUri)) {
              _tmpDocumentsCombinedUri = null;
            } else {
              _tmpDocumentsCombinedUri = _cursor.getString(_cursorIndexOfDocumentsCombinedUri);
            }
            final String _tmpDocumentsUri;
            if (_cursor.isNull(_cursorIndexOfDocumentsUri)) {
              _tmpDocumentsUri = null;
            } else {
              _tmpDocumentsUri = _cursor.getString(_cursorIndexOfDocumentsUri);
            }
            final DownloadStatus _tmpDownloadStatus;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDownloadStatus)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfDownloadStatus);
            }
            _tmpDownloadStatus = converters.toDownloadStatus(_tmp_4);
            final String _tmpEmailBlurb;
            if (_cursor.isNull(_cursorIndexOfEmailBlurb)) {
              _tmpEmailBlurb = null;
            } else {
              _tmpEmailBlurb = _cursor.getString(_cursorIndexOfEmailBlurb);
            }
            final String _tmpEmailSubject;
            if (_cursor.isNull(_cursorIndexOfEmailSubject)) {
              _tmpEmailSubject = null;
            } else {
              _tmpEmailSubject = _cursor.getString(_cursorIndexOfEmailSubject);
            }
            final Boolean _tmpEnableWetSign;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfEnableWetSign)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfEnableWetSign);
            }
            if (_tmp_5 == null) {
              _tmpEnableWetSign = null;
            } else {
              _tmpEnableWetSign = _tmp_5 != 0;
            }
            final Boolean _tmpEnforceSignerVisibility;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfEnforceSignerVisibility)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfEnforceSignerVisibility);
            }
            if (_tmp_6 == null) {
              _tmpEnforceSignerVisibility = null;
            } else {
              _tmpEnforceSignerVisibility = _tmp_6 != 0;
            }
            final Boolean _tmpEnvelopeIdStamping;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfEnvelopeIdStamping)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfEnvelopeIdStamping);
            }
            if (_tmp_7 == null) {
              _tmpEnvelopeIdStamping = null;
            } else {
              _tmpEnvelopeIdStamping = _tmp_7 != 0;
            }
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpFolderName;
            if (_cursor.isNull(_cursorIndexOfFolderName)) {
              _tmpFolderName = null;
            } else {
              _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            }
            final String _tmpFolderUri;
            if (_cursor.isNull(_cursorIndexOfFolderUri)) {
              _tmpFolderUri = null;
            } else {
              _tmpFolderUri = _cursor.getString(_cursorIndexOfFolderUri);
            }
            final Boolean _tmpIs21CFRPart11;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfIs21CFRPart11)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfIs21CFRPart11);
            }
            if (_tmp_8 == null) {
              _tmpIs21CFRPart11 = null;
            } else {
              _tmpIs21CFRPart11 = _tmp_8 != 0;
            }
            final Date _tmpLastModifiedDateTime;
            final Long _tmp_9;
            if (_cursor.isNull(_cursorIndexOfLastModifiedDateTime)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getLong(_cursorIndexOfLastModifiedDateTime);
            }
            _tmpLastModifiedDateTime = converters.fromLong(_tmp_9);
            final String _tmpLastModifiedByEmail;
            if (_cursor.isNull(_cursorIndexOfLastModifiedByEmail)) {
              _tmpLastModifiedByEmail = null;
            } else {
              _tmpLastModifiedByEmail = _cursor.getString(_cursorIndexOfLastModifiedByEmail);
            }
            final String _tmpLastModifiedUri;
            if (_cursor.isNull(_cursorIndexOfLastModifiedUri)) {
              _tmpLastModifiedUri = null;
            } else {
              _tmpLastModifiedUri = _cursor.getString(_cursorIndexOfLastModifiedUri);
            }
            final String _tmpLastModifiedUserId;
            if (_cursor.isNull(_cursorIndexOfLastModifiedUserId)) {
              _tmpLastModifiedUserId = null;
            } else {
              _tmpLastModifiedUserId = _cursor.getString(_cursorIndexOfLastModifiedUserId);
            }
            final String _tmpLastModifiedUserName;
            if (_cursor.isNull(_cursorIndexOfLastModifiedUserName)) {
              _tmpLastModifiedUserName = null;
            } else {
              _tmpLastModifiedUserName = _cursor.getString(_cursorIndexOfLastModifiedUserName);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpOwnerEmail;
            if (_cursor.isNull(_cursorIndexOfOwnerEmail)) {
              _tmpOwnerEmail = null;
            } else {
              _tmpOwnerEmail = _cursor.getString(_cursorIndexOfOwnerEmail);
            }
            final String _tmpOwnerUserId;
            if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
              _tmpOwnerUserId = null;
            } else {
              _tmpOwnerUserId = _cursor.getString(_cursorIndexOfOwnerUserId);
            }
            final String _tmpOwnerUserName;
            if (_cursor.isNull(_cursorIndexOfOwnerUserName)) {
              _tmpOwnerUserName = null;
            } else {
              _tmpOwnerUserName = _cursor.getString(_cursorIndexOfOwnerUserName);
            }
            final Integer _tmpPageCount;
            if (_cursor.isNull(_cursorIndexOfPageCount)) {
              _tmpPageCount = null;
            } else {
              _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCount);
            }
            final String _tmpParentFolderUri;
            if (_cursor.isNull(_cursorIndexOfParentFolderUri)) {
              _tmpParentFolderUri = null;
            } else {
              _tmpParentFolderUri = _cursor.getString(_cursorIndexOfParentFolderUri);
            }
            final String _tmpPassword;
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _tmpPassword = null;
            } else {
              _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            }
            final String _tmpSigningLocation;
            if (_cursor.isNull(_cursorIndexOfSigningLocation)) {
              _tmpSigningLocation = null;
            } else {
              _tmpSigningLocation = _cursor.getString(_cursorIndexOfSigningLocation);
            }
            final Boolean _tmpShared;
            final Integer _tmp_10;
            if (_cursor.isNull(_cursorIndexOfShared)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfShared);
            }
            if (_tmp_10 == null) {
              _tmpShared = null;
            } else {
              _tmpShared = _tmp_10 != 0;
            }
            final String _tmpUri;
            if (_cursor.isNull(_cursorIndexOfUri)) {
              _tmpUri = null;
            } else {
              _tmpUri = _cursor.getString(_cursorIndexOfUri);
            }
            final String _tmpBrandId;
            if (_cursor.isNull(_cursorIndexOfBrandId)) {
              _tmpBrandId = null;
            } else {
              _tmpBrandId = _cursor.getString(_cursorIndexOfBrandId);
            }
            // Uses the same positional constructor call as the list query. Both must change
            // together if the entity changes.
            _result = new DbTemplate(_tmpId,_tmpTemplateId,_tmpAllowMarkup,_tmpAllowReassign,_tmpAutoNavigation,_tmpCreatedDateTime,_tmpDescription,_tmpDocumentsCombinedUri,_tmpDocumentsUri,_tmpDownloadStatus,_tmpEmailBlurb,_tmpEmailSubject,_tmpEnableWetSign,_tmpEnforceSignerVisibility,_tmpEnvelopeIdStamping,_tmpFolderId,_tmpFolderName,_tmpFolderUri,_tmpIs21CFRPart11,_tmpLastModifiedDateTime,_tmpLastModifiedByEmail,_tmpLastModifiedUri,_tmpLastModifiedUserId,_tmpLastModifiedUserName,_tmpName,_tmpOwnerEmail,_tmpOwnerUserId,_tmpOwnerUserName,_tmpPageCount,_tmpParentFolderUri,_tmpPassword,_tmpSigningLocation,_tmpShared,_tmpUri,_tmpBrandId);
          } else {
            // No row leaves the result null, and the next check turns that into an error.
            _result = null;
          }
          // An empty result is thrown as `EmptyResultSetException`, which includes the SQL text. A
          // `Single` cannot emit null, so subscribers see this exception instead of a missing
          // value.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed on both the success path and the empty-result error path.
          _cursor.close();
        }
      }

      // Frees the query statement when the callable is garbage-collected, the same as in the list
      // query.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Reports no converter classes that must be supplied from outside, since this implementation
   * creates its own `Converters` instance in a field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
