package sqlite;

import android.database.sqlite.SQLiteDatabase;

/** The wrapper kept for one open platform database. */
public final class DatabaseWrapper {
    public final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }
}
