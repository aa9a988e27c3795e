package app.db;

/** A query with its SQL and the arguments it binds into a program. */
public interface SqliteQuery {
    String getSql();

    void bindTo(SqliteProgram program);
}
