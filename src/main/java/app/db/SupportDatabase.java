/*
 * Declares a closeable database handle covering transactions, queries from SqliteQuery objects or
 * raw SQL strings, and optional cancellation through Android's CancellationSignal. It also covers
 * raw SQL execution, inserts from ContentValues and compiling SQL into SqliteStatement objects.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;

public abstract interface SupportDatabase extends Closeable
{
  public abstract void beginTransaction();

  public abstract void beginTransactionNonExclusive();

  public abstract Cursor query(SqliteQuery query);

  public abstract Cursor queryString(String sql);

  public abstract void endTransaction();

  public abstract boolean inTransaction();

  public abstract boolean isWriteAheadLoggingEnabled();

  public abstract boolean isOpen();

  public abstract void execSQL(String sql);

  public abstract Cursor queryWithCancellation(SqliteQuery query, CancellationSignal cancellationSignal);

  public abstract void setTransactionSuccessful();

  public abstract long insert(String table, ContentValues values);

  public abstract SqliteStatement compileStatement(String sql);

}
