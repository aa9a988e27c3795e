/*
 * Writes, deletes and reads rows of the templateDocument table through a RoomDatabase. Inserts
 * bind thirteen values through the insertion adapter inside a transaction. Deletes reuse one
 * compiled statement keyed by templateId. The two reads return RxJava Singles that query only when
 * subscribed: one maps every column into DbTemplateDocument objects for a template, and the other
 * collects the uri column across the whole table. Booleans are mapped to integers inline, with no
 * converter.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import android.database.Cursor;
import androidx.room.util.DBUtil;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.dalvoza.androidsdk.domain.db.models.DbTemplateDocument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class TemplateDocumentDao_Impl implements TemplateDocumentDao {
  /**
   * The database for all statements here; getDb also returns it.
   */
  private final RoomDatabase __db;

  /**
   * Binds thirteen values per document into the INSERT OR REPLACE; only insertDocument uses it.
   */
  private final EntityInsertionAdapter<DbTemplateDocument> __insertionAdapterOfDbTemplateDocument;

  /**
   * A shared compiled DELETE keyed by templateId; each acquire is matched by a release in
   * deleteTemplateDocuments.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTemplateDocuments;

  public TemplateDocumentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbTemplateDocument = new EntityInsertionAdapter<DbTemplateDocument>(__db) {
      @Override
      public String createQuery() {
        // Thirteen placeholders map in order to the thirteen columns. order is quoted with
        // backticks because ORDER is an SQL keyword. nullif stores an id of 0 as NULL.
        return "INSERT OR REPLACE INTO `templateDocument` (`id`,`templateId`,`documentId`,`authoritativeCopy`,`docMimeType`,`name`,`order`,`pages`,`signerMustAcknowledge`,`size`,`uri`,`includeInDownload`,`display`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbTemplateDocument value) {
        // id and size are primitives and always bound; every other value binds NULL when it is
        // null.
        stmt.bindLong(1, value.getId());
        if (value.getTemplateId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTemplateId());
        }
        if (value.getDocumentId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDocumentId());
        }
        if (value.getAuthoritativeCopy() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAuthoritativeCopy());
        }
        if (value.getDocMimeType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDocMimeType());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        // order and pages are nullable Integers, stored as integers or as NULL.
        if (value.getOrder() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getOrder());
        }
        if (value.getPages() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getPages());
        }
        if (value.getSignerMustAcknowledge() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSignerMustAcknowledge());
        }
        stmt.bindLong(10, value.getSize());
        if (value.getUri() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUri());
        }
        final Integer _tmp;
        // includeInDownload becomes 1, 0 or NULL, keeping all three states.
        _tmp = value.getIncludeInDownload() == null ? null : (value.getIncludeInDownload() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp);
        }
        if (value.getDisplay() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDisplay());
        }
      }
    };
    this.__preparedStmtOfDeleteTemplateDocuments = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A null templateId matches no rows, because "templateId = NULL" is never true.
        final String _query = "DELETE FROM templateDocument WHERE templateId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertDocument(final DbTemplateDocument document) {
    // A blocking call; the caller chooses the thread.
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbTemplateDocument.insert(document);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTemplateDocuments(final String templateId) {
    __db.assertNotSuspendingTransaction();
    // The statement is shared, so the release in the outer finally returns it even when the delete
    // fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTemplateDocuments.acquire();
    int _argIndex = 1;
    if (templateId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, templateId);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteTemplateDocuments.release(_stmt);
    }
  }

  @Override
  public Single<List<DbTemplateDocument>> getTemplateDocuments(final String templateId) {
    final String _sql = "SELECT * from templateDocument WHERE templateId = ?";
    // Bound now with templateId and executed on each subscription with that binding; a null
    // templateId yields an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (templateId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, templateId);
    }
    // Wraps the query callable into a Single
    return Single.fromCallable(new Callable<List<DbTemplateDocument>>() {
      @Override
      public List<DbTemplateDocument> call() throws Exception {
        // Runs the query against the database
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        // Closing in finally frees the cursor even if a column lookup or row mapping throws.
        try {
          // A missing column throws here, before any row is mapped.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
          final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
          final int _cursorIndexOfAuthoritativeCopy = CursorUtil.getColumnIndexOrThrow(_cursor, "authoritativeCopy");
          final int _cursorIndexOfDocMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "docMimeType");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          // The name "order" is looked up as a plain string; quoting is needed only inside SQL
          // text.
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfPages = CursorUtil.getColumnIndexOrThrow(_cursor, "pages");
          final int _cursorIndexOfSignerMustAcknowledge = CursorUtil.getColumnIndexOrThrow(_cursor, "signerMustAcknowledge");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          final int _cursorIndexOfIncludeInDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "includeInDownload");
          final int _cursorIndexOfDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "display");
          // Presized to the row count; an empty result emits an empty list.
          final List<DbTemplateDocument> _result = new ArrayList<DbTemplateDocument>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DbTemplateDocument _item;
            final int _tmpId;
            // id and size are read without null checks, and id is read as an int although it is
            // bound as a long.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTemplateId;
            if (_cursor.isNull(_cursorIndexOfTemplateId)) {
              _tmpTemplateId = null;
            } else {
              _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
            }
            final String _tmpDocumentId;
            if (_cursor.isNull(_cursorIndexOfDocumentId)) {
              _tmpDocumentId = null;
            } else {
              _tmpDocumentId = _cursor.getString(_cursorIndexOfDocumentId);
            }
            final String _tmpAuthoritativeCopy;
            if (_cursor.isNull(_cursorIndexOfAuthoritativeCopy)) {
              _tmpAuthoritativeCopy = null;
            } else {
              _tmpAuthoritativeCopy = _cursor.getString(_cursorIndexOfAuthoritativeCopy);
            }
            final String _tmpDocMimeType;
            if (_cursor.isNull(_cursorIndexOfDocMimeType)) {
              _tmpDocMimeType = null;
            } else {
              _tmpDocMimeType = _cursor.getString(_cursorIndexOfDocMimeType);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final Integer _tmpOrder;
            if (_cursor.isNull(_cursorIndexOfOrder)) {
              _tmpOrder = null;
            } else {
              _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            }
            final Integer _tmpPages;
            if (_cursor.isNull(_cursorIndexOfPages)) {
              _tmpPages = null;
            } else {
              _tmpPages = _cursor.getInt(_cursorIndexOfPages);
            }
            final String _tmpSignerMustAcknowledge;
            if (_cursor.isNull(_cursorIndexOfSignerMustAcknowledge)) {
              _tmpSignerMustAcknowledge = null;
            } else {
              _tmpSignerMustAcknowledge = _cursor.getString(_cursorIndexOfSignerMustAcknowledge);
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final String _tmpUri;
            if (_cursor.isNull(_cursorIndexOfUri)) {
              _tmpUri = null;
            } else {
              _tmpUri = _cursor.getString(_cursorIndexOfUri);
            }
            final Boolean _tmpIncludeInDownload;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIncludeInDownload)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIncludeInDownload);
            }
            // Any non-zero value reads as true: 1 gives true, 0 gives false, and NULL gives null.
            _tmpIncludeInDownload = _tmp == null ? null : _tmp != 0;
            final String _tmpDisplay;
            if (_cursor.isNull(_cursorIndexOfDisplay)) {
              _tmpDisplay = null;
            } else {
              _tmpDisplay = _cursor.getString(_cursorIndexOfDisplay);
            }
            // Arguments follow the entity constructor's order, which must match the thirteen
            // columns; rows keep cursor order, which is unspecified without an ORDER BY.
            _item = new DbTemplateDocument(_tmpId,_tmpTemplateId,_tmpDocumentId,_tmpAuthoritativeCopy,_tmpDocMimeType,_tmpName,_tmpOrder,_tmpPages,_tmpSignerMustAcknowledge,_tmpSize,_tmpUri,_tmpIncludeInDownload,_tmpDisplay);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Release is tied to garbage collection of the callable, so repeated subscriptions reuse the
      // bound query.
      @Override
      public void finalize() {
        // Frees the query once the callable is collected
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<String>> getTemplateDocumentFileURIs() {
    // There is no WHERE clause, so this returns the uris of every template's documents, one entry
    // per row, keeping duplicates and nulls.
    final String _sql = "SELECT uri from templateDocument";
    // Zero arguments, since the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Wraps the query callable into a Single
    return Single.fromCallable(new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        // Runs the query against the database
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            // uri is the only selected column, so it is read by position 0 rather than by name.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          // One list element per row; an empty table gives an empty list.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As in getTemplateDocuments, the bound query is released only when the callable is
      // collected.
      @Override
      public void finalize() {
        // Frees the query once the callable is collected
        _statement.release();
      }
    });
  }

  /**
   * Static accessor for the database this instance was built with.
   */
  public static RoomDatabase getDb(TemplateDocumentDao_Impl impl) {
    return impl.__db;
  }

  /**
   * Returns an empty list; no column here goes through a converter, since booleans are mapped
   * inline.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }
}
