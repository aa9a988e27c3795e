package sqlite;

/** Holds the current wrapper of an open helper's database, replaced when the database changes. */
public final class DatabaseRefHolder {
    public DatabaseWrapper value;
}
