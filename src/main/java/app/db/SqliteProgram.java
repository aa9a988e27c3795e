/*
 * Declares a closeable interface for binding null, long, string, blob and double values to indexed
 * parameters.
 */
package app.db;

import java.io.Closeable;

public abstract interface SqliteProgram extends Closeable
{
  public abstract void bindNull(int index);

  public abstract void bindLong(int index, long value);

  public abstract void bindString(int index, String value);

  /**
   * Unlike the other binders, bindBlob takes the value first and the index second.
   */
  public abstract void bindBlob(byte[] value, int index);

  public abstract void bindDouble(int index, double value);
}
