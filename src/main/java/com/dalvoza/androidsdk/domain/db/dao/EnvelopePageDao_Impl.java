/*
 * Stores and reads envelope page rows in the envelopePage table through a RoomDatabase. Inserts
 * and updates pass a DbEnvelopePage to an adapter that binds its ten fields to positional
 * parameters. Deletes bind an envelope id into one shared, reusable statement. Reads bind the id
 * into a pooled query that runs only when the returned Single is subscribed, and build a list from
 * the cursor. Each write runs in its own transaction on the caller's thread.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import androidx.room.util.CursorUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import android.database.Cursor;
import androidx.room.util.DBUtil;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.dalvoza.androidsdk.domain.db.models.DbEnvelopePage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each write method requires that the caller is not inside a suspending transaction. The three
 * statement holders below are built once per instance and reused by every call.
 */
public final class EnvelopePageDao_Impl implements EnvelopePageDao {
  private final RoomDatabase __db;

  /**
   * Writes with INSERT OR REPLACE, so a page whose key already exists replaces the old row instead
   * of raising a conflict.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDbEnvelopePage;

  /**
   * Updates by id; a page whose id matches no row leaves the table unchanged.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDbEnvelopePage;

  /**
   * A single compiled DELETE by envelopeId, acquired and released around each use so calls can
   * share it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEnvelopeDocumentPages;

  public EnvelopePageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbEnvelopePage = new EntityInsertionAdapter<DbEnvelopePage>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an integer primary key gives a new page a fresh
        // row id instead of overwriting row 0. The column order here fixes the parameter indexes
        // used in bind.
        return "INSERT OR REPLACE INTO `envelopePage` (`id`,`combinedDocumentId`,`envelopeId`,`pageHeight`,`pageWidth`,`dip`,`pageId`,`uri`,`bitmapWidth`,`bitmapHeight`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbEnvelopePage value) {
        // Indexes follow the column list above. Nullable fields bind NULL when absent, while id,
        // pageId and the bitmap sizes are bound without a null check.
        stmt.bindLong(1, value.getId());
        if (value.getCombinedDocumentId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCombinedDocumentId());
        }
        if (value.getEnvelopeId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEnvelopeId());
        }
        if (value.getPageHeight() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getPageHeight());
        }
        if (value.getPageWidth() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getPageWidth());
        }
        if (value.getDip() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDip());
        }
        stmt.bindLong(7, value.getPageId());
        if (value.getUri() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUri());
        }
        stmt.bindLong(9, value.getBitmapWidth());
        stmt.bindLong(10, value.getBitmapHeight());
      }
    };
    this.__updateAdapterOfDbEnvelopePage = new EntityDeletionOrUpdateAdapter<DbEnvelopePage>(__db) {
      @Override
      public String createQuery() {
        // The id is both set and used in the WHERE clause, so it is bound twice, at 1 and 11; OR
        // ABORT makes a constraint violation fail the statement.
        return "UPDATE OR ABORT `envelopePage` SET `id` = ?,`combinedDocumentId` = ?,`envelopeId` = ?,`pageHeight` = ?,`pageWidth` = ?,`dip` = ?,`pageId` = ?,`uri` = ?,`bitmapWidth` = ?,`bitmapHeight` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbEnvelopePage value) {
        stmt.bindLong(1, value.getId());
        if (value.getCombinedDocumentId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCombinedDocumentId());
        }
        if (value.getEnvelopeId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEnvelopeId());
        }
        if (value.getPageHeight() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getPageHeight());
        }
        if (value.getPageWidth() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getPageWidth());
        }
        if (value.getDip() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDip());
        }
        stmt.bindLong(7, value.getPageId());
        if (value.getUri() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUri());
        }
        stmt.bindLong(9, value.getBitmapWidth());
        stmt.bindLong(10, value.getBitmapHeight());
        // Binds the WHERE id from the same value as the SET id, so an update cannot move a page to
        // another id.
        stmt.bindLong(11, value.getId());
      }
    };
    this.__preparedStmtOfDeleteEnvelopeDocumentPages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM envelopePage WHERE envelopeId = ?";
        return _query;
      }
    };
  }

  @Override
  public void deletePagesByEnvelopeUUID(final String envelopeLocalUUID) {
    // Delegates to the envelopeId delete, so the local UUID is matched against the envelopeId
    // column by the same SQL.
    deleteEnvelopeDocumentPages(envelopeLocalUUID);
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty because every column maps directly to String, int or Integer, so no type converter is
    // needed.
    return Collections.emptyList();
  }

  @Override
  public void insertPage(final DbEnvelopePage dbEnvelopePage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbEnvelopePage.insert(dbEnvelopePage);
      // Success is marked only after insert returns; if it throws, endTransaction in finally rolls
      // the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePage(final DbEnvelopePage dbEnvelopePage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The changed-row count from handle is not passed back to the caller.
      __updateAdapterOfDbEnvelopePage.handle(dbEnvelopePage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEnvelopeDocumentPages(final String envelopeId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement must be released after use; the outer finally does so even when the
    // delete or the transaction fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEnvelopeDocumentPages.acquire();
    int _argIndex = 1;
    // A null envelopeId binds NULL, and envelopeId = NULL is never true in SQL, so no rows are
    // deleted.
    if (envelopeId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, envelopeId);
    }
    try {
      __db.beginTransaction();
      try {
        // Removes every page of the envelope in one statement; the count of removed rows is
        // discarded.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteEnvelopeDocumentPages.release(_stmt);
    }
  }

  @Override
  public Single<List<DbEnvelopePage>> getEnvelopeDocumentPages(final String envelopeId) {
    // A null envelopeId matches no rows, because envelopeId = NULL is never true, so the Single
    // emits an empty list.
    final String _sql = "SELECT * from envelopePage WHERE envelopeId = ?";
    // pooled query with one bind argument
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (envelopeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, envelopeId);
    }
    // wrap the query in a reactive single
    return Single.fromCallable(new Callable<List<DbEnvelopePage>>() {
      @Override
      public List<DbEnvelopePage> call() throws Exception {
        // run the query against the database
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query, and a missing column throws
          // rather than reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCombinedDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "combinedDocumentId");
          final int _cursorIndexOfEnvelopeId = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopeId");
          final int _cursorIndexOfPageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "pageHeight");
          final int _cursorIndexOfPageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "pageWidth");
          final int _cursorIndexOfDip = CursorUtil.getColumnIndexOrThrow(_cursor, "dip");
          final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          final int _cursorIndexOfBitmapWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "bitmapWidth");
          final int _cursorIndexOfBitmapHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "bitmapHeight");
          // Presized from the row count; with no matching rows the result is an empty list, not
          // null.
          final List<DbEnvelopePage> _result = new ArrayList<DbEnvelopePage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DbEnvelopePage _item;
            final int _tmpId;
            // id, pageId and the bitmap sizes are read with getInt directly, while nullable
            // columns are checked with isNull first so that a NULL column yields null in the
            // entity.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpCombinedDocumentId;
            if (_cursor.isNull(_cursorIndexOfCombinedDocumentId)) {
              _tmpCombinedDocumentId = null;
            } else {
              _tmpCombinedDocumentId = _cursor.getString(_cursorIndexOfCombinedDocumentId);
            }
            final String _tmpEnvelopeId;
            if (_cursor.isNull(_cursorIndexOfEnvelopeId)) {
              _tmpEnvelopeId = null;
            } else {
              _tmpEnvelopeId = _cursor.getString(_cursorIndexOfEnvelopeId);
            }
            final Integer _tmpPageHeight;
            if (_cursor.isNull(_cursorIndexOfPageHeight)) {
              _tmpPageHeight = null;
            } else {
              _tmpPageHeight = _cursor.getInt(_cursorIndexOfPageHeight);
            }
            final Integer _tmpPageWidth;
            if (_cursor.isNull(_cursorIndexOfPageWidth)) {
              _tmpPageWidth = null;
            } else {
              _tmpPageWidth = _cursor.getInt(_cursorIndexOfPageWidth);
            }
            final String _tmpDip;
            if (_cursor.isNull(_cursorIndexOfDip)) {
              _tmpDip = null;
            } else {
              _tmpDip = _cursor.getString(_cursorIndexOfDip);
            }
            final int _tmpPageId;
            _tmpPageId = _cursor.getInt(_cursorIndexOfPageId);
            final String _tmpUri;
            if (_cursor.isNull(_cursorIndexOfUri)) {
              _tmpUri = null;
            } else {
              _tmpUri = _cursor.getString(_cursorIndexOfUri);
            }
            final int _tmpBitmapWidth;
            _tmpBitmapWidth = _cursor.getInt(_cursorIndexOfBitmapWidth);
            final int _tmpBitmapHeight;
            _tmpBitmapHeight = _cursor.getInt(_cursorIndexOfBitmapHeight);
            // Arguments must follow the constructor's parameter order, matching the column reads
            // above.
            _item = new DbEnvelopePage(_tmpId,_tmpCombinedDocumentId,_tmpEnvelopeId,_tmpPageHeight,_tmpPageWidth,_tmpDip,_tmpPageId,_tmpUri,_tmpBitmapWidth,_tmpBitmapHeight);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even if mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The pooled query returns to the pool only when this callable is finalized, so
        // subscribing to the same Single again reruns it with the same bound envelopeId.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<String>> getEnvelopeDocumentPagesFileURIs(final String envelopeId) {
    // Selects only uri, so the loop reads column 0 directly instead of looking it up by name.
    final String _sql = "SELECT uri from envelopePage WHERE envelopeId = ?";
    // pooled query with one bind argument
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (envelopeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, envelopeId);
    }
    // wrap the query in a reactive single
    return Single.fromCallable(new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        // run the query against the database
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            // Rows with a NULL uri are kept as null entries, so the list size equals the number of
            // matching pages.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
