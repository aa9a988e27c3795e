/*
 * Stores the selectable list items of envelope tabs in the envelopeTabListItem table. An insertion
 * adapter binds each item's six fields and stores the selected flag as 1 or 0. A shared statement
 * deletes one tab's items by envelopeId and tabIdUuid, and a call to DaoRows.write deletes the
 * items of a whole envelope. Reads bind both keys into a pooled query that runs when the returned
 * Single is subscribed and turn the flag back into a boolean.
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

import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeTabListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class EnvelopeTabListItemDao_Impl implements EnvelopeTabListItemDao {
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE: an item whose key already exists replaces the old row.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDbEnvelopeTabListItem;

  /**
   * Reused across calls; each use acquires it and releases it after the transaction ends.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTabListItems;

  public EnvelopeTabListItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbEnvelopeTabListItem = new EntityInsertionAdapter<DbEnvelopeTabListItem>(__db) {
      @Override
      public String createQuery() {
        // nullif maps an id of 0 to NULL, so a new item receives a fresh row id instead of
        // replacing a row with id 0.
        return "INSERT OR REPLACE INTO `envelopeTabListItem` (`id`,`envelopeId`,`tabIdUuid`,`text`,`value`,`selected`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbEnvelopeTabListItem value) {
        // Indexes follow the column order above; the four string fields bind NULL when absent.
        stmt.bindLong(1, value.getId());
        if (value.getEnvelopeId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEnvelopeId());
        }
        if (value.getTabIdUuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTabIdUuid());
        }
        if (value.getText() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getText());
        }
        if (value.getValue() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getValue());
        }
        final int _tmp;
        // The boolean is stored as an integer: true binds 1 and false binds 0. The read path turns
        // any nonzero value back into true.
        _tmp = value.getSelected() ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    this.__preparedStmtOfDeleteTabListItems = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM envelopeTabListItem WHERE envelopeId = ? AND tabIdUuid = ?";
        return _query;
      }
    };
  }

  @Override
  public void deleteTabListsByEnvelopeId(final String envelopeId) {
    // The SQL handed to DaoRows.write matches every item of the envelope, whatever its tab.
    DaoRows.write(__db, "DELETE FROM envelopeTabListItem WHERE envelopeId = ?", envelopeId);
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because the only non-text field, selected, is converted by
    // hand in bind and in the read loop.
    return Collections.emptyList();
  }

  @Override
  public void insertTabListItem(final DbEnvelopeTabListItem tab) {
    // Throws when called inside a suspending transaction. The insert commits only if it returns
    // normally; otherwise endTransaction rolls it back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbEnvelopeTabListItem.insert(tab);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTabListItems(final String envelopeId, final String tabId) {
    __db.assertNotSuspendingTransaction();
    // Both keys are bound before the try, and the outer finally releases the statement even if the
    // delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTabListItems.acquire();
    int _argIndex = 1;
    if (envelopeId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, envelopeId);
    }
    // The parameter tabId is compared with the tabIdUuid column. If either key is null, its
    // comparison is never true in SQL, so no rows are deleted.
    _argIndex = 2;
    if (tabId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tabId);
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
      __preparedStmtOfDeleteTabListItems.release(_stmt);
    }
  }

  @Override
  public Single<List<DbEnvelopeTabListItem>> getTabListItems(final String envelopeId,
      final String tabId) {
    // Both keys must match, and a null in either yields an empty list. For example, envelopeId E1
    // with tabId T2 returns only T2's items within E1.
    final String _sql = "SELECT * from envelopeTabListItem WHERE envelopeId = ? AND tabIdUuid = ?";
    // pooled query with two bind arguments
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (envelopeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, envelopeId);
    }
    _argIndex = 2;
    if (tabId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tabId);
    }
    // wrap the query in a reactive single
    return Single.fromCallable(new Callable<List<DbEnvelopeTabListItem>>() {
      @Override
      public List<DbEnvelopeTabListItem> call() throws Exception {
        // run the query against the database
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are resolved by name once per query; a missing column throws before any row is
          // read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEnvelopeId = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopeId");
          final int _cursorIndexOfTabIdUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "tabIdUuid");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
          // Presized from the row count; an empty result gives an empty list.
          final List<DbEnvelopeTabListItem> _result = new ArrayList<DbEnvelopeTabListItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DbEnvelopeTabListItem _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpEnvelopeId;
            if (_cursor.isNull(_cursorIndexOfEnvelopeId)) {
              _tmpEnvelopeId = null;
            } else {
              _tmpEnvelopeId = _cursor.getString(_cursorIndexOfEnvelopeId);
            }
            final String _tmpTabIdUuid;
            if (_cursor.isNull(_cursorIndexOfTabIdUuid)) {
              _tmpTabIdUuid = null;
            } else {
              _tmpTabIdUuid = _cursor.getString(_cursorIndexOfTabIdUuid);
            }
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final String _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
            }
            final boolean _tmpSelected;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSelected);
            // Any nonzero stored value reads as true, so a stored 2 would still map to selected.
            _tmpSelected = _tmp != 0;
            _item = new DbEnvelopeTabListItem(_tmpId,_tmpEnvelopeId,_tmpTabIdUuid,_tmpText,_tmpValue,_tmpSelected);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so an exception while mapping rows does not leave the cursor open.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The bound query returns to the pool only when this callable is finalized, so each
        // subscription reruns it with the same two keys.
        _statement.release();
      }
    });
  }
}
