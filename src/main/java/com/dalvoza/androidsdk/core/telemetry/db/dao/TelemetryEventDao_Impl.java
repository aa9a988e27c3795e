/*
 * Stores, deletes and reads rows of the telemetryEvent table through Room, and every delete and
 * select filters on the telemetry_is_app_event flag, so app and non-app events form separate sets.
 * Writes run synchronously inside a database transaction after asserting that no suspending
 * transaction is open. The three delete statements are prepared once and then acquired and
 * released on each call. Reads are deferred: each one binds its query at once but runs it only
 * when the returned Single is subscribed. Every read maps cursor rows to DbTelemetryEvent with the
 * same column mapping, and Converters decodes the data column.
 */
package com.dalvoza.androidsdk.core.telemetry.db.dao;

import androidx.room.util.CursorUtil;

import io.reactivex.Single;

import android.database.Cursor;
import androidx.room.util.DBUtil;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.dalvoza.androidsdk.core.telemetry.db.models.DbTelemetryEvent;
import com.dalvoza.androidsdk.domain.db.Converters;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public final class TelemetryEventDao_Impl implements TelemetryEventDao {
  /**
   * Database that every statement, transaction and cursor in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Turns one DbTelemetryEvent into a bound INSERT; cacheEvent is its only user.
   */
  private final EntityInsertionAdapter<DbTelemetryEvent> __insertionAdapterOfDbTelemetryEvent;

  /**
   * Reusable statement for deleteEvent, which binds the event id and the flag.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEvent;

  /**
   * Reusable statement for deleteAllEvents, which binds only the flag.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllEvents;

  /**
   * Reusable statement for deleteBatchEvents, which binds the flag and then the batch size.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBatchEvents;

  /**
   * Converts the event's data map to and from the single string stored in the data column, both
   * when binding and when reading.
   */
  private final Converters __converters = new Converters();

  public TelemetryEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE makes an insert that breaks a table constraint replace the existing row
    // instead of failing, so caching the same event again overwrites it.
    this.__insertionAdapterOfDbTelemetryEvent = new EntityInsertionAdapter<DbTelemetryEvent>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `telemetryEvent` (`telemetry_eventId`,`environment`,`site`,`application`,`eventCategory`,`eventName`,`eventType`,`data`,`appVersion`,`timeStamp`,`traceToken`,`telemetry_is_app_event`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // The placeholder numbers 1 to 12 follow the column order in the INSERT above, so adding or
      // reordering a column means changing both together. A null string field is bound as SQL
      // NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, DbTelemetryEvent value) {
        if (value.getEventId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEventId());
        }
        if (value.getEnvironment() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEnvironment());
        }
        if (value.getSite() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSite());
        }
        if (value.getApplication() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getApplication());
        }
        if (value.getEventCategory() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEventCategory());
        }
        if (value.getEventName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEventName());
        }
        if (value.getEventType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEventType());
        }
        // The map is serialized before binding; if the converter returns null, the column stores
        // NULL.
        final String _tmp = __converters.fromMap(value.getData());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        if (value.getAppVersion() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAppVersion());
        }
        // The timestamp is a primitive long, so it is always bound and never NULL.
        stmt.bindLong(10, value.getTimeStamp());
        if (value.getTraceToken() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTraceToken());
        }
        // The Boolean flag is stored as 1 for true, 0 for false, or NULL. A NULL row never matches
        // the "telemetry_is_app_event = ?" filters below, because comparing with NULL is never
        // true in SQL, so none of this class's reads or deletes can reach it.
        final Integer _tmp_1;
        if (value.isAppEvent() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isAppEvent() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_1);
        }
      }
    };
    // Deletes the row that matches both the id and the flag, so an id stored under the other flag
    // is left alone.
    this.__preparedStmtOfDeleteEvent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM telemetryEvent WHERE telemetry_eventId = ? and telemetry_is_app_event = ?";
        return _query;
      }
    };
    // Clears one whole set, either every app event or every non-app event.
    this.__preparedStmtOfDeleteAllEvents = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM telemetryEvent WHERE telemetry_is_app_event = ?";
        return _query;
      }
    };
    // The subquery picks up to LIMIT ids from the chosen set, using the same filter and LIMIT as
    // getBatchEvents, and neither query has an ORDER BY. The outer DELETE matches on
    // telemetry_eventId alone, so any row sharing a selected id is removed whatever its flag.
    this.__preparedStmtOfDeleteBatchEvents = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from telemetryEvent WHERE telemetry_eventId IN (SELECT telemetry_eventId from telemetryEvent where telemetry_is_app_event = ? LIMIT ?)";
        return _query;
      }
    };
  }

  /**
   * Room asks for this list; it is empty because this class creates its Converters itself.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * The insert runs in its own transaction. If insert throws, setTransactionSuccessful is skipped
   * and endTransaction rolls the write back, and the exception then reaches the caller.
   */
  @Override
  public void cacheEvent(final DbTelemetryEvent event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbTelemetryEvent.insert(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * A null eventId is bound as NULL, which matches no row because "= NULL" is never true, so the
   * call then deletes nothing.
   */
  @Override
  public void deleteEvent(final String eventId, final boolean isAppEvent) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before binding and released in the outer finally, so it
    // goes back for reuse even when the delete or the transaction throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEvent.acquire();
    int _argIndex = 1;
    if (eventId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, eventId);
    }
    _argIndex = 2;
    // The flag is bound as 1 or 0, the same encoding the insert adapter writes.
    _stmt.bindLong(_argIndex, isAppEvent ? 1 : 0);
    try {
      __db.beginTransaction();
      try {
        // The number of deleted rows is not returned; callers cannot tell whether anything
        // matched.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteEvent.release(_stmt);
    }
  }

  @Override
  public void deleteAllEvents(final boolean isAppEvent) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllEvents.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, isAppEvent ? 1 : 0);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllEvents.release(_stmt);
    }
  }

  /**
   * For example, batchSize 50 with isAppEvent true binds 1 and 50 and removes up to 50 app events.
   * A batchSize of 0 removes nothing, and in SQLite a negative LIMIT has no upper bound, so a
   * negative batchSize removes the whole set.
   */
  @Override
  public void deleteBatchEvents(final int batchSize, final boolean isAppEvent) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBatchEvents.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, isAppEvent ? 1 : 0);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, batchSize);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteBatchEvents.release(_stmt);
    }
  }

  /**
   * Reads up to batchSize events from the chosen set. Parameters are bound now, but the query runs
   * inside the Callable each time the Single is subscribed, so every subscription reads the table
   * afresh. An empty table gives an empty list, not an error.
   */
  @Override
  public Single<List<DbTelemetryEvent>> getBatchEvents(final int batchSize,
      final boolean isAppEvent) {
    final String _sql = "SELECT * from telemetryEvent WHERE telemetry_is_app_event = ? LIMIT ?";
    // The pooled query is acquired with room for two arguments, matching the two placeholders in
    // the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, isAppEvent ? 1 : 0);
    _argIndex = 2;
    _statement.bindLong(_argIndex, batchSize);
    return Single.fromCallable(new Callable<List<DbTelemetryEvent>>() {
      @Override
      public List<DbTelemetryEvent> call() {
        // The cursor is opened on the subscribing thread without a cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop. A missing column throws
          // here, so the row mapping below depends on these exact column names.
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "telemetry_eventId");
          final int _cursorIndexOfEnvironment = CursorUtil.getColumnIndexOrThrow(_cursor, "environment");
          final int _cursorIndexOfSite = CursorUtil.getColumnIndexOrThrow(_cursor, "site");
          final int _cursorIndexOfApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "application");
          final int _cursorIndexOfEventCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "eventCategory");
          final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
          final int _cursorIndexOfTraceToken = CursorUtil.getColumnIndexOrThrow(_cursor, "traceToken");
          final int _cursorIndexOfIsAppEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "telemetry_is_app_event");
          // The list is presized to the cursor's row count, so a full batch is added without
          // growing the list.
          final List<DbTelemetryEvent> _result = new ArrayList<DbTelemetryEvent>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DbTelemetryEvent _item;
            final String _tmpEventId;
            // Each nullable text column becomes null for SQL NULL and a string otherwise.
            if (_cursor.isNull(_cursorIndexOfEventId)) {
              _tmpEventId = null;
            } else {
              _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
            }
            final String _tmpEnvironment;
            if (_cursor.isNull(_cursorIndexOfEnvironment)) {
              _tmpEnvironment = null;
            } else {
              _tmpEnvironment = _cursor.getString(_cursorIndexOfEnvironment);
            }
            final String _tmpSite;
            if (_cursor.isNull(_cursorIndexOfSite)) {
              _tmpSite = null;
            } else {
              _tmpSite = _cursor.getString(_cursorIndexOfSite);
            }
            final String _tmpApplication;
            if (_cursor.isNull(_cursorIndexOfApplication)) {
              _tmpApplication = null;
            } else {
              _tmpApplication = _cursor.getString(_cursorIndexOfApplication);
            }
            final String _tmpEventCategory;
            if (_cursor.isNull(_cursorIndexOfEventCategory)) {
              _tmpEventCategory = null;
            } else {
              _tmpEventCategory = _cursor.getString(_cursorIndexOfEventCategory);
            }
            final String _tmpEventName;
            if (_cursor.isNull(_cursorIndexOfEventName)) {
              _tmpEventName = null;
            } else {
              _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
            }
            final String _tmpEventType;
            if (_cursor.isNull(_cursorIndexOfEventType)) {
              _tmpEventType = null;
            } else {
              _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfData);
            }
            final Map<String, String> _tmpData;
            // A null raw string is passed to the converter as it is, so what it yields for NULL is
            // up to Converters.
            _tmpData = __converters.toMap(_tmp);
            final String _tmpAppVersion;
            if (_cursor.isNull(_cursorIndexOfAppVersion)) {
              _tmpAppVersion = null;
            } else {
              _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
            }
            final long _tmpTimeStamp;
            // The timestamp is read without a NULL check, matching the insert, which always binds
            // a value.
            _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            final String _tmpTraceToken;
            if (_cursor.isNull(_cursorIndexOfTraceToken)) {
              _tmpTraceToken = null;
            } else {
              _tmpTraceToken = _cursor.getString(_cursorIndexOfTraceToken);
            }
            final Boolean _tmpIsAppEvent;
            final Integer _tmp_1;
            // The stored integer becomes a Boolean: NULL gives null, 0 gives false, and any other
            // value, such as 1 or 2, gives true.
            if (_cursor.isNull(_cursorIndexOfIsAppEvent)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsAppEvent);
            }
            if (_tmp_1 == null) {
              _tmpIsAppEvent = null;
            } else {
              _tmpIsAppEvent = _tmp_1 != 0;
            }
            // The constructor arguments are positional and must stay in this order to match
            // DbTelemetryEvent's constructor.
            _item = new DbTelemetryEvent(_tmpEventId,_tmpEnvironment,_tmpSite,_tmpApplication,_tmpEventCategory,_tmpEventName,_tmpEventType,_tmpData,_tmpAppVersion,_tmpTimeStamp,_tmpTraceToken,_tmpIsAppEvent);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when the mapping or a column lookup throws.
          _cursor.close();
        }
      }

      // The pooled query goes back to Room's pool only when this Callable is finalized, not after
      // each call, so repeated subscriptions reuse the same bound query.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * This is the same read as getBatchEvents without a LIMIT, so the whole chosen set is loaded
   * into one list in memory.
   */
  @Override
  public Single<List<DbTelemetryEvent>> getAllEvents(final boolean isAppEvent) {
    final String _sql = "SELECT * from telemetryEvent WHERE telemetry_is_app_event = ?";
    // One argument slot is acquired for the single flag placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, isAppEvent ? 1 : 0);
    return Single.fromCallable(new Callable<List<DbTelemetryEvent>>() {
      @Override
      public List<DbTelemetryEvent> call() {
        // The cursor is opened lazily on subscription, and the columns are looked up by name, in
        // the same way as in getBatchEvents.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "telemetry_eventId");
          final int _cursorIndexOfEnvironment = CursorUtil.getColumnIndexOrThrow(_cursor, "environment");
          final int _cursorIndexOfSite = CursorUtil.getColumnIndexOrThrow(_cursor, "site");
          final int _cursorIndexOfApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "application");
          final int _cursorIndexOfEventCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "eventCategory");
          final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
          final int _cursorIndexOfTraceToken = CursorUtil.getColumnIndexOrThrow(_cursor, "traceToken");
          final int _cursorIndexOfIsAppEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "telemetry_is_app_event");
          // The list is presized to the number of rows in the set; zero rows give an empty list.
          final List<DbTelemetryEvent> _result = new ArrayList<DbTelemetryEvent>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DbTelemetryEvent _item;
            final String _tmpEventId;
            if (_cursor.isNull(_cursorIndexOfEventId)) {
              _tmpEventId = null;
            } else {
              _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
            }
            final String _tmpEnvironment;
            if (_cursor.isNull(_cursorIndexOfEnvironment)) {
              _tmpEnvironment = null;
            } else {
              _tmpEnvironment = _cursor.getString(_cursorIndexOfEnvironment);
            }
            final String _tmpSite;
            if (_cursor.isNull(_cursorIndexOfSite)) {
              _tmpSite = null;
            } else {
              _tmpSite = _cursor.getString(_cursorIndexOfSite);
            }
            final String _tmpApplication;
            if (_cursor.isNull(_cursorIndexOfApplication)) {
              _tmpApplication = null;
            } else {
              _tmpApplication = _cursor.getString(_cursorIndexOfApplication);
            }
            final String _tmpEventCategory;
            if (_cursor.isNull(_cursorIndexOfEventCategory)) {
              _tmpEventCategory = null;
            } else {
              _tmpEventCategory = _cursor.getString(_cursorIndexOfEventCategory);
            }
            final String _tmpEventName;
            if (_cursor.isNull(_cursorIndexOfEventName)) {
              _tmpEventName = null;
            } else {
              _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
            }
            final String _tmpEventType;
            if (_cursor.isNull(_cursorIndexOfEventType)) {
              _tmpEventType = null;
            } else {
              _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfData);
            }
            final Map<String, String> _tmpData;
            // The data column is decoded to a map by the shared converter, exactly as in the batch
            // read.
            _tmpData = __converters.toMap(_tmp);
            final String _tmpAppVersion;
            if (_cursor.isNull(_cursorIndexOfAppVersion)) {
              _tmpAppVersion = null;
            } else {
              _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
            }
            final long _tmpTimeStamp;
            _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            final String _tmpTraceToken;
            if (_cursor.isNull(_cursorIndexOfTraceToken)) {
              _tmpTraceToken = null;
            } else {
              _tmpTraceToken = _cursor.getString(_cursorIndexOfTraceToken);
            }
            final Boolean _tmpIsAppEvent;
            final Integer _tmp_1;
            // The flag conversion is the same as in the batch read: NULL gives null, 0 gives
            // false, and anything else gives true.
            if (_cursor.isNull(_cursorIndexOfIsAppEvent)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsAppEvent);
            }
            if (_tmp_1 == null) {
              _tmpIsAppEvent = null;
            } else {
              _tmpIsAppEvent = _tmp_1 != 0;
            }
            // Each row becomes a new event object and is appended in the order the cursor returns
            // rows.
            _item = new DbTelemetryEvent(_tmpEventId,_tmpEnvironment,_tmpSite,_tmpApplication,_tmpEventCategory,_tmpEventName,_tmpEventType,_tmpData,_tmpAppVersion,_tmpTimeStamp,_tmpTraceToken,_tmpIsAppEvent);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally even when mapping fails.
          _cursor.close();
        }
      }

      // The query is released to the pool only when this Callable is finalized.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Looks up one event by id within the chosen set. Binding happens now, and the query runs on
   * subscription.
   */
  @Override
  public Single<DbTelemetryEvent> getEvent(final String eventId, final boolean isAppEvent) {
    final String _sql = "SELECT * from telemetryEvent WHERE telemetry_eventId = ? and telemetry_is_app_event = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null id is bound as NULL and so finds no row, which ends in the empty-result error below.
    if (eventId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, eventId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, isAppEvent ? 1 : 0);
    return Single.fromCallable(new Callable<DbTelemetryEvent>() {
      @Override
      public DbTelemetryEvent call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "telemetry_eventId");
          final int _cursorIndexOfEnvironment = CursorUtil.getColumnIndexOrThrow(_cursor, "environment");
          final int _cursorIndexOfSite = CursorUtil.getColumnIndexOrThrow(_cursor, "site");
          final int _cursorIndexOfApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "application");
          final int _cursorIndexOfEventCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "eventCategory");
          final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
          final int _cursorIndexOfTraceToken = CursorUtil.getColumnIndexOrThrow(_cursor, "traceToken");
          final int _cursorIndexOfIsAppEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "telemetry_is_app_event");
          final DbTelemetryEvent _result;
          // Only the first row is read; if several rows match the id and flag, the rest are
          // ignored.
          if (_cursor.moveToFirst()) {
            final String _tmpEventId;
            if (_cursor.isNull(_cursorIndexOfEventId)) {
              _tmpEventId = null;
            } else {
              _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
            }
            final String _tmpEnvironment;
            if (_cursor.isNull(_cursorIndexOfEnvironment)) {
              _tmpEnvironment = null;
            } else {
              _tmpEnvironment = _cursor.getString(_cursorIndexOfEnvironment);
            }
            final String _tmpSite;
            if (_cursor.isNull(_cursorIndexOfSite)) {
              _tmpSite = null;
            } else {
              _tmpSite = _cursor.getString(_cursorIndexOfSite);
            }
            final String _tmpApplication;
            if (_cursor.isNull(_cursorIndexOfApplication)) {
              _tmpApplication = null;
            } else {
              _tmpApplication = _cursor.getString(_cursorIndexOfApplication);
            }
            final String _tmpEventCategory;
            if (_cursor.isNull(_cursorIndexOfEventCategory)) {
              _tmpEventCategory = null;
            } else {
              _tmpEventCategory = _cursor.getString(_cursorIndexOfEventCategory);
            }
            final String _tmpEventName;
            if (_cursor.isNull(_cursorIndexOfEventName)) {
              _tmpEventName = null;
            } else {
              _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
            }
            final String _tmpEventType;
            if (_cursor.isNull(_cursorIndexOfEventType)) {
              _tmpEventType = null;
            } else {
              _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfData);
            }
            final Map<String, String> _tmpData;
            _tmpData = __converters.toMap(_tmp);
            final String _tmpAppVersion;
            if (_cursor.isNull(_cursorIndexOfAppVersion)) {
              _tmpAppVersion = null;
            } else {
              _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
            }
            final long _tmpTimeStamp;
            _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            final String _tmpTraceToken;
            if (_cursor.isNull(_cursorIndexOfTraceToken)) {
              _tmpTraceToken = null;
            } else {
              _tmpTraceToken = _cursor.getString(_cursorIndexOfTraceToken);
            }
            final Boolean _tmpIsAppEvent;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsAppEvent)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsAppEvent);
            }
            if (_tmp_1 == null) {
              _tmpIsAppEvent = null;
            } else {
              _tmpIsAppEvent = _tmp_1 != 0;
            }
            // The matched row is mapped with the same column rules as the list reads.
            _result = new DbTelemetryEvent(_tmpEventId,_tmpEnvironment,_tmpSite,_tmpApplication,_tmpEventCategory,_tmpEventName,_tmpEventType,_tmpData,_tmpAppVersion,_tmpTimeStamp,_tmpTraceToken,_tmpIsAppEvent);
          } else {
            _result = null;
          }
          // No match makes the query throw instead of returning null, so subscribers receive an
          // EmptyResultSetException through onError. Its message carries the query's SQL text.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed on both the success and the empty-result path.
          _cursor.close();
        }
      }

      // The query is released back to Room's pool when this Callable is finalized.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
