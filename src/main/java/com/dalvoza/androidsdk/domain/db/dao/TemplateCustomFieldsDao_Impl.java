/*
 * Stores, deletes and loads the custom field rows of a template in the templateCustomFields table
 * through a RoomDatabase. Inserts run the insertion adapter inside a transaction. Deletes reuse
 * one compiled statement keyed by templateId. Reads return an RxJava Single that runs the SELECT
 * when subscribed. One Converters instance serves both writes and reads: it turns the field type
 * into an Integer and the list items into a String and back, so the two directions must stay
 * matched.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import io.reactivex.Single;

import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;
import androidx.room.util.DBUtil;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.dalvoza.androidsdk.domain.db.Converters;
import com.dalvoza.androidsdk.domain.db.models.DbTemplateCustomFields;
import com.dalvoza.androidsdk.domain.util.CustomFieldType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class TemplateCustomFieldsDao_Impl implements TemplateCustomFieldsDao {
  /**
   * The database that every statement, transaction and query in this class runs against; getDb
   * also returns it.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR REPLACE for one row; only insertCustomFields uses it.
   */
  private final EntityInsertionAdapter<DbTemplateCustomFields> __insertionAdapterOfDbTemplateCustomFields;

  /**
   * One compiled DELETE reused across calls; each acquire must be paired with a release, as
   * deleteTemplateCustomFields does in a finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTemplateCustomFields;

  /**
   * The same instance serves bind and the read loop, so a value written by fromCustomFieldType is
   * read back by toCustomFieldType, and one written by fromArrayList is read back by fromString.
   */
  private final Converters __converters = new Converters();

  public TemplateCustomFieldsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbTemplateCustomFields = new EntityInsertionAdapter<DbTemplateCustomFields>(__db) {
      @Override
      public String createQuery() {
        // Placeholders map one to one, in order, to the ten columns. nullif turns an id of 0 into
        // NULL, so the id column receives NULL rather than 0. OR REPLACE replaces an existing row
        // that conflicts on a unique or primary key instead of failing.
        return "INSERT OR REPLACE INTO `templateCustomFields` (`id`,`templateId`,`type`,`fieldId`,`name`,`show`,`required`,`value`,`configurationType`,`listItems`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbTemplateCustomFields value) {
        // Indexes start at 1 and must follow the column order of createQuery; id and fieldId are
        // primitives and always bound, while each nullable value gets bindNull.
        stmt.bindLong(1, value.getId());
        if (value.getTemplateId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTemplateId());
        }
        // If the converter yields null, the type column is stored as NULL.
        final Integer _tmp = __converters.fromCustomFieldType(value.getType());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindLong(4, value.getFieldId());
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        // Booleans are stored as 1 or 0 and a null Boolean as NULL, so all three states survive
        // the round trip.
        final Integer _tmp_1 = value.getShow() == null ? null : (value.getShow() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        final Integer _tmp_2 = value.getRequired() == null ? null : (value.getRequired() ? 1 : 0);
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        if (value.getValue() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getValue());
        }
        if (value.getConfigurationType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getConfigurationType());
        }
        // The list is stored as the single String the converter returns, or as NULL when it
        // returns null.
        final String _tmp_3 = __converters.fromArrayList(value.getListItems());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_3);
        }
      }
    };
    this.__preparedStmtOfDeleteTemplateCustomFields = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // templateId is bound per call; because "= NULL" is never true in SQL, a null templateId
        // deletes nothing.
        final String _query = "DELETE from templateCustomFields WHERE templateId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertCustomFields(final DbTemplateCustomFields customFields) {
    // Refuses to run inside a suspending transaction; the call is blocking, so the caller chooses
    // the thread.
    __db.assertNotSuspendingTransaction();
    // endTransaction in finally commits only if setTransactionSuccessful was reached, so if insert
    // throws the write is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbTemplateCustomFields.insert(customFields);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTemplateCustomFields(final String templateId) {
    __db.assertNotSuspendingTransaction();
    // Release sits in the outer finally, so the shared statement is returned whether the delete
    // succeeds or throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTemplateCustomFields.acquire();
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
      __preparedStmtOfDeleteTemplateCustomFields.release(_stmt);
    }
  }

  @Override
  public Single<List<DbTemplateCustomFields>> getTemplateCustomFields(final String templateId) {
    // As with the delete, a null templateId binds NULL and yields an empty list.
    final String _sql = "SELECT * from templateCustomFields WHERE templateId = ?";
    // The query is acquired and bound now, when the Single is created, but runs only on
    // subscription; each subscription runs it again with the same binding.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (templateId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, templateId);
    }
    // Wraps the query callable into a Single
    return Single.fromCallable(new Callable<List<DbTemplateCustomFields>>() {
      @Override
      public List<DbTemplateCustomFields> call() throws Exception {
        // Runs the query against the database
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        // The cursor is closed in finally even when a column lookup or row mapping throws.
        try {
          // Each lookup throws if its column is missing, so a table lacking any of the ten columns
          // fails before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfFieldId = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
          final int _cursorIndexOfRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "required");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfConfigurationType = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationType");
          final int _cursorIndexOfListItems = CursorUtil.getColumnIndexOrThrow(_cursor, "listItems");
          // Sized from the row count; with no matching rows the loop never runs and the Single
          // emits an empty list, not null.
          final List<DbTemplateCustomFields> _result = new ArrayList<DbTemplateCustomFields>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DbTemplateCustomFields _item;
            final int _tmpId;
            // id is read as an int although it is bound as a long; id and fieldId are read without
            // a null check.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTemplateId;
            if (_cursor.isNull(_cursorIndexOfTemplateId)) {
              _tmpTemplateId = null;
            } else {
              _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
            }
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfType);
            }
            final CustomFieldType _tmpType;
            // A NULL column passes null to the converter, so the converter's handling of null
            // decides the type.
            _tmpType = __converters.toCustomFieldType(_tmp);
            final long _tmpFieldId;
            _tmpFieldId = _cursor.getLong(_cursorIndexOfFieldId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final Boolean _tmpShow;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfShow)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfShow);
            }
            // Any non-zero integer reads as true: 1 or 2 give true, 0 gives false, and NULL gives
            // null.
            _tmpShow = _tmp_1 == null ? null : _tmp_1 != 0;
            final Boolean _tmpRequired;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfRequired)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfRequired);
            }
            _tmpRequired = _tmp_2 == null ? null : _tmp_2 != 0;
            final String _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
            }
            final String _tmpConfigurationType;
            if (_cursor.isNull(_cursorIndexOfConfigurationType)) {
              _tmpConfigurationType = null;
            } else {
              _tmpConfigurationType = _cursor.getString(_cursorIndexOfConfigurationType);
            }
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfListItems)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfListItems);
            }
            final ArrayList<String> _tmpListItems;
            // Reverses fromArrayList; a NULL column passes null to the converter.
            _tmpListItems = __converters.fromString(_tmp_3);
            // Arguments must follow the entity constructor's order; rows are added in cursor
            // order, which is unspecified because the query has no ORDER BY.
            _item = new DbTemplateCustomFields(_tmpId,_tmpTemplateId,_tmpType,_tmpFieldId,_tmpName,_tmpShow,_tmpRequired,_tmpValue,_tmpConfigurationType,_tmpListItems);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releasing here rather than at the end of call lets every subscription reuse the bound
      // query; the release waits for garbage collection.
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
  public static RoomDatabase getDb(TemplateCustomFieldsDao_Impl impl) {
    return impl.__db;
  }

  /**
   * Returns an empty list; the Converters used here comes from the field initializer, not from
   * outside.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  /**
   * Returns this instance's own Converters, the one that bind and the read loop use.
   */
  public static Converters getConverters(TemplateCustomFieldsDao_Impl impl) {
    return impl.__converters;
  }
}
