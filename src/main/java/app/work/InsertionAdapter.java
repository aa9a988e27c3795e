/*
 * Supplies Room's insertion adapter with the SQL and bindings for one of two work-database tables,
 * chosen once by kind at construction. Room calls createQuery to compile the statement, then bind
 * once per entity to fill its placeholders.
 */
package app.work;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.work.impl.model.Dependency;
import androidx.work.impl.model.SystemIdInfo;

/**
 * Inserts rows of the work database: kind 0 a Dependency (work spec and prerequisite), any other
 * kind a SystemIdInfo (work spec, generation, system id).
 */
public final class InsertionAdapter extends EntityInsertionAdapter {
    public final int kind;

    public InsertionAdapter(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        // A Dependency row that clashes on its key is skipped (OR IGNORE), while a clashing
        // SystemIdInfo row is replaced, so inserting a spec's system id again overwrites the old
        // one.
        return kind == 0
                ? "INSERT OR IGNORE INTO `Dependency` (`work_spec_id`,`prerequisite_id`) VALUES (?,?)"
                : "INSERT OR REPLACE INTO `SystemIdInfo` (`work_spec_id`,`generation`,`system_id`) VALUES (?,?,?)";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, Object entity) {
        // Bind indexes are 1-based and follow the column order in createQuery; the entity must
        // match kind or the cast throws.
        if (kind == 0) {
            Dependency dependency = (Dependency) entity;
            statement.bindString(1, dependency.getWorkSpecId());
            statement.bindString(2, dependency.getPrerequisiteId());
        } else {
            SystemIdInfo info = (SystemIdInfo) entity;
            statement.bindString(1, info.workSpecId);
            statement.bindLong(2, info.getGeneration());
            statement.bindLong(3, info.systemId);
        }
    }
}
