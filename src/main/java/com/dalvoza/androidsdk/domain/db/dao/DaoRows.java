/*
 * A write compiles one statement, binds its arguments and executes it inside a transaction that
 * commits only if execution returns normally. A read runs the query, hands the cursor to a Row
 * mapper once per row and closes the cursor even if mapping throws. The single and first wrappers
 * defer the read until subscription, and first turns an empty result into an error. bool builds on
 * integer.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared plumbing of the hand-written DAOs (EnvelopeDao_Impl, EnvelopeTabDao_Impl, TemplateTabDao_Impl,
 * ConsumerDisclosureDao_Impl): parameter-bound writes in a transaction, queries mapped row by row, and
 * nullable column reads by name.
 */
final class DaoRows {
    /**
     * The mapper is called with the cursor already on the current row. It must only read that row,
     * because moving the cursor would make the loop skip rows.
     */
    interface Row<T> { T map(Cursor c); }

    private DaoRows() { }

    static void write(RoomDatabase db, String sql, Object... args) {
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = db.compileStatement(sql);
        // Argument i binds to parameter i+1. Null binds NULL, and numbers, strings, byte arrays
        // and booleans bind by their Java type; any other type throws IllegalArgumentException.
        SimpleSQLiteQuery.bind(stmt, args);
        db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    static <T> List<T> query(RoomDatabase db, String sql, Row<T> row, Object... args) {
        Cursor c = db.query(new SimpleSQLiteQuery(sql, args));
        try {
            List<T> result = new ArrayList<>(c.getCount());
            while (c.moveToNext()) {
                result.add(row.map(c));
            }
            return result;
        } finally {
            c.close();
        }
    }

    static <T> Single<List<T>> single(RoomDatabase db, String sql, Row<T> row, Object... args) {
        // fromCallable defers the query, so it runs on the subscribing thread and runs again for
        // each subscriber.
        return Single.fromCallable(() -> query(db, sql, row, args));
    }

    static <T> Single<T> first(RoomDatabase db, String sql, Row<T> row, Object... args) {
        return Single.fromCallable(() -> {
            List<T> rows = query(db, sql, row, args);
            if (rows.isEmpty()) {
                // This is the same exception type Room uses for an empty single-row query, so
                // subscribers can handle both the same way.
                throw new EmptyResultSetException("Query returned empty result set: " + sql);
            }
            return rows.get(0);
        });
    }

    static String str(Cursor c, String column) {
        // The column is looked up by name on every call; a missing column throws
        // IllegalArgumentException.
        int i = c.getColumnIndexOrThrow(column);
        return c.isNull(i) ? null : c.getString(i);
    }

    static Integer integer(Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        return c.isNull(i) ? null : c.getInt(i);
    }

    static Long lng(Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        return c.isNull(i) ? null : c.getLong(i);
    }

    static Float flt(Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        return c.isNull(i) ? null : c.getFloat(i);
    }

    static Double dbl(Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        return c.isNull(i) ? null : c.getDouble(i);
    }

    static Boolean bool(Cursor c, String column) {
        Integer value = integer(c, column);
        // Any nonzero integer reads as true, so the 1 and 0 written for a bound Boolean read back
        // unchanged.
        return value == null ? null : value != 0;
    }
}
