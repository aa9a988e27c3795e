/*
 * Stores and reads templateTabListItem rows through Room. The constructor prepares one insertion
 * adapter that binds the six fields of a DbTemplateTabListItem. insertTabListItem runs it inside a
 * transaction on the calling thread. getTabListItems returns an RxJava Single whose query runs on
 * each subscription and maps every matching row back into an item.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import androidx.room.util.CursorUtil;

import io.reactivex.Single;

import android.database.Cursor;
import androidx.room.util.DBUtil;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.dalvoza.androidsdk.domain.db.models.DbTemplateTabListItem;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class TemplateTabListItemDao_Impl implements TemplateTabListItemDao {
  private final RoomDatabase __db;

  /**
   * Prepared once in the constructor and used by insertTabListItem for each entity.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDbTemplateTabListItem;

  public TemplateTabListItemDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbTemplateTabListItem = new EntityInsertionAdapter<DbTemplateTabListItem>(__db) {
      // INSERT OR REPLACE overwrites an existing row that clashes on a unique or primary key, and
      // nullif(?, 0) turns an id of 0 into NULL before it reaches the id column.
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `templateTabListItem` (`id`,`templateId`,`tabIdUuid`,`text`,`value`,`selected`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      // Parameter positions 1 to 6 follow the column list in createQuery, so changing a column
      // means changing the query, this method and the read mapping together.
      @Override
      public void bind(SupportSQLiteStatement stmt, DbTemplateTabListItem value) {
        stmt.bindLong(1, value.getId());
        if (value.getTemplateId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTemplateId());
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
        // selected is a primitive boolean, so it is always stored as 1 or 0 and never as NULL.
        final int _tmp = value.getSelected() ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
  }

  /**
   * Reports no converter classes that Room has to provide; this DAO needs none, since its only
   * non-text field is a boolean stored as 1 or 0.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * endTransaction commits only if setTransactionSuccessful was reached, so an exception from the
   * insert rolls it back.
   */
  @Override
  public void insertTabListItem(final DbTemplateTabListItem listItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbTemplateTabListItem.insert(listItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Bound at call time, queried on each subscription. A null tabIdUuid binds NULL, which matches
   * no rows, so the Single emits an empty list rather than failing.
   */
  @Override
  public Single<List<DbTemplateTabListItem>> getTabListItems(final String tabIdUuid) {
    final String _sql = "SELECT * from templateTabListItem WHERE tabIdUuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (tabIdUuid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, tabIdUuid);
    }
    return Single.fromCallable(new Callable<List<DbTemplateTabListItem>>() {
      @Override
      public List<DbTemplateTabListItem> call() throws Exception {
        // The cursor is closed in the finally block whether mapping succeeds or throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved by name once before the loop, and a missing column makes
          // the lookup throw.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
          final int _cursorIndexOfTabIdUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "tabIdUuid");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
          final List<DbTemplateTabListItem> _result = new ArrayList<DbTemplateTabListItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DbTemplateTabListItem _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTemplateId;
            if (_cursor.isNull(_cursorIndexOfTemplateId)) {
              _tmpTemplateId = null;
            } else {
              _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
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
            // Read without a null check; any non-zero value decodes to true, e.g. 1 gives true and
            // 0 gives false.
            final boolean _tmpSelected;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSelected);
            _tmpSelected = _tmp != 0;
            // Constructor argument order matches the column order of the insert query.
            _item = new DbTemplateTabListItem(_tmpId,_tmpTemplateId,_tmpTabIdUuid,_tmpText,_tmpValue,_tmpSelected);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when the callable is garbage-collected, so it stays
      // bound for every subscription to this Single.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
