/*
 * Forwards each bind call and close unchanged to the wrapped framework SQLiteProgram.
 */
package sqlite;

import android.database.sqlite.SQLiteProgram;

/** Binds arguments on a framework SQLiteProgram; indexes start at 1. */
public class SqliteProgram implements app.db.SqliteProgram {
    public final SQLiteProgram program;

    public SqliteProgram(SQLiteProgram program) {
        this.program = program;
    }

    public final void bindNull(int index) {
        program.bindNull(index);
    }

    public final void bindLong(int index, long value) {
        program.bindLong(index, value);
    }

    public final void bindString(int index, String value) {
        program.bindString(index, value);
    }

    /**
     * Unlike the other bind methods, this one takes the value first and the index second. It
     * passes them to the framework with the index first.
     */
    public final void bindBlob(byte[] value, int index) {
        program.bindBlob(index, value);
    }

    public final void bindDouble(int index, double value) {
        program.bindDouble(index, value);
    }

    @Override
    public void close() {
        program.close();
    }
}
