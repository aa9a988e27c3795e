@file:JvmName("MigrationLogging")

package util

import com.dalvoza.androidsdk.core.util.DSMLog

/** Logs a failed database migration step: [prefix] followed by the exception [message], as an error under [tag]. */
fun logError(prefix: String, message: String?, log: DSMLog, tag: String) {
    log.e(tag, prefix + message)
}

/** Runs each SQL statement in turn (a migration step). */
fun androidx.sqlite.db.SupportSQLiteDatabase.executeAll(vararg statements: String) {
    statements.forEach { execSQL(it) }
}
