/*
 * Wraps an Android SQLiteStatement and passes both execute calls straight to it: executeInsert
 * returns the new row id, or -1 if the insert failed, and executeUpdateDelete returns the number
 * of rows changed.
 */
package sqlite;

import android.database.sqlite.SQLiteStatement;

public final class SqliteStatement extends SqliteProgram implements app.db.SqliteStatement {
    public final SQLiteStatement statement;

    public SqliteStatement(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }

    public final long executeInsert() {
        return this.statement.executeInsert();
    }

    public final int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }
}
