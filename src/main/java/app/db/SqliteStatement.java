/*
 * Extends SqliteProgram with insert execution returning a long and update-or-delete execution
 * returning an int.
 */
package app.db;

public abstract interface SqliteStatement extends SqliteProgram
{
  public abstract long executeInsert();

  public abstract int executeUpdateDelete();
}
