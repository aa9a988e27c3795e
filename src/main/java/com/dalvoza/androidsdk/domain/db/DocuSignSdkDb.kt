/*
 * Defines the SDK's Room database of envelope, template and consumer-disclosure tables at schema
 * version 35, and hands out one shared instance of it. The companion object builds that instance
 * lazily under a lock, with every registered schema migration step, so that an older installed
 * database file is upgraded when Room first opens it. Callers reach the tables only through the
 * DAO getters, whose implementations Room generates. clearAllData works in the background: it
 * deletes the document files that template rows and then envelope rows point to, and only then
 * empties every table.
 */
package com.dalvoza.androidsdk.domain.db

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.room.Database
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dalvoza.androidsdk.core.db.DocuSignBaseDb
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.db.dao.ConsumerDisclosureDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeCustomFieldsDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeDocumentDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopePageDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeRecipientDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeTabDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeTabListItemDao
import com.dalvoza.androidsdk.domain.db.dao.TemplateCustomFieldsDao
import com.dalvoza.androidsdk.domain.db.dao.TemplateDao
import com.dalvoza.androidsdk.domain.db.dao.TemplateDocumentDao
import com.dalvoza.androidsdk.domain.db.dao.TemplateRecipientDao
import com.dalvoza.androidsdk.domain.db.dao.TemplateTabDao
import com.dalvoza.androidsdk.domain.db.dao.TemplateTabListItemDao
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_17_18
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_18_19
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_19_20
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_20_21
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_21_22
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_22_23
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_23_24
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_24_25
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_25_26
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_26_27
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_27_28
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_28_29
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_29_30
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_30_31
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_31_32
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_32_33
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_33_34
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_34_35
import com.dalvoza.androidsdk.exceptions.DSException
import com.dalvoza.androidsdk.domain.db.models.*
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * ## Overview
 * Android database abstraction that manages the lifecycle of the underlying SQLiteDatabase SDK. Additionally, this class exposes access to the database's DAO.
 */
@Database(
    entities = [
        DbEnvelope::class,
        DbEnvelopeRecipient::class,
        DbEnvelopeTabListItem::class,
        DbEnvelopeTab::class,
        DbEnvelopeDocument::class,
        DbEnvelopePage::class,
        DbEnvelopeCustomFields::class,
        DbTemplate::class,
        DbTemplateRecipient::class,
        DbTemplateDocument::class,
        DbTemplateTab::class,
        DbTemplateTabListItem::class,
        DbTemplateCustomFields::class,
        DbConsumerDisclosure::class],
    version = 35, exportSchema = false
)
/**
 * Room generates the concrete subclass from this abstract class, and the annotation's entity list
 * fixes the tables it creates; exportSchema = false means no schema JSON is written at build time.
 */
internal abstract class DocuSignSdkDb() : DocuSignBaseDb() {

    /**
     * Room's generated subclass implements each DAO getter, so these need no body here and cannot
     * be called before the database is built.
     */
    abstract fun envelopeDao(): EnvelopeDao
    abstract fun templateDao(): TemplateDao
    abstract fun envelopeRecipientDao(): EnvelopeRecipientDao
    abstract fun templateRecipientDao(): TemplateRecipientDao
    abstract fun envelopeTabListItemDao(): EnvelopeTabListItemDao
    abstract fun templateTabListItemDao(): TemplateTabListItemDao
    abstract fun templateTabDao(): TemplateTabDao
    abstract fun envelopeTabDao(): EnvelopeTabDao
    abstract fun envelopeDocumentDao(): EnvelopeDocumentDao
    abstract fun templateDocumentDao(): TemplateDocumentDao
    abstract fun envelopePageDao(): EnvelopePageDao
    abstract fun envelopeCustomFieldsDao(): EnvelopeCustomFieldsDao
    abstract fun templateCustomFieldsDao(): TemplateCustomFieldsDao
    abstract fun consumerDisclosureDao(): ConsumerDisclosureDao

    companion object {
        /**
         * Log tag for the messages written by clearAllData.
         */
        const val TAG = "DocuSignSdkDb"

        // For Singleton instantiation
        @Volatile
        private var sInstance: DocuSignSdkDb? = null
        /**
         * Private monitor that getInstance holds for every call, so no two threads can build the
         * database at the same time.
         */
        private val LOCK = Any()

        /*
        * To write a migration from x -> y where there is a db structure change:
            - up the database version above (increment by 1).
            - add a new migration to the migrations collection below -> MIGRATION_x_y. Make sure you use the same version numbers as used in the entity declaration: db version is 29 -> MIGRATION_28_29
            - inside the MIGRATION_x_y migration, write your existing migration helper for x -> y (migrate(database: SupportSQLiteDatabase)) and migrate to the correct path. If the migration includes multiple hops, ensure MIGRATION_x_y is using the correct number hops.
         */

        /**
         * Entry step for databases on version 1; nothing needs to change until version 13.
         */
        private val MIGRATION_1_13: Migration = object : Migration(1, 13) {
            // An empty body is enough: Room only needs a registered step that starts at 1 and ends
            // at 13, so it can chain on into MIGRATION_13_17.
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }

        /**
         * Runs on both the 1 -> 17 path (after MIGRATION_1_13) and the 13 -> 17 path.
         */
        private val MIGRATION_13_17: Migration = object : Migration(13, 17) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper.migrate_13_17(database)
            }
        }

        private val MIGRATION_17_18: Migration = object : Migration(17, 18) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_17_18.migrate_17_18(database)
            }
        }

        private val MIGRATION_18_19: Migration = object : Migration(18, 19) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_18_19.migrate_18_19(database)
            }
        }

        private val MIGRATION_19_20: Migration = object : Migration(19, 20) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_19_20.migrate_19_20(database)
            }
        }

        private val MIGRATION_20_21: Migration = object : Migration(20, 21) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_20_21.migrate_20_21(database)
            }
        }

        private val MIGRATION_21_22: Migration = object : Migration(21, 22) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_21_22.migrate_21_22(database)
            }
        }

        private val MIGRATION_22_23: Migration = object : Migration(22, 23) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_22_23.migrate_22_23(database)
            }
        }

        private val MIGRATION_23_24: Migration = object : Migration(23, 24) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_23_24.migrate_23_24(database)
            }
        }

        private val MIGRATION_24_25: Migration = object : Migration(24, 25) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_24_25.migrate_24_25(database)
            }
        }

        private val MIGRATION_25_26: Migration = object : Migration(25, 26) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_25_26.migrate_25_26(database)
            }
        }

        private val MIGRATION_26_27: Migration = object : Migration(26, 27) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_26_27.migrate_26_27(database)
            }
        }

        private val MIGRATION_27_28: Migration = object : Migration(27, 28) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_27_28.migrate_27_28(database)
            }
        }

        private val MIGRATION_28_29: Migration = object : Migration(28, 29) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_28_29.migrate_28_29(database)
            }
        }

        private val MIGRATION_29_30: Migration = object : Migration(29, 30) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_29_30.migrate_29_30(database)
            }
        }

        private val MIGRATION_30_31: Migration = object : Migration(30, 31) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_30_31.migrate_30_31(database)
            }
        }

        private val MIGRATION_31_32: Migration = object : Migration(31, 32) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_31_32.migrate_31_32(database)
            }
        }

        private val MIGRATION_32_33: Migration = object : Migration(32, 33) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_32_33.migrate_32_33(database)
            }
        }

        private val MIGRATION_33_34: Migration = object : Migration(33, 34) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_33_34.migrate_33_34(database)
            }
        }

        private val MIGRATION_34_35: Migration = object : Migration(34, 35) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_34_35.migrate_34_35(database)
            }
        }

        /**
         * Room finds a path from the installed version to 35 by chaining steps through their start
         * and end versions, and the order of this set does not matter. A path exists only from
         * versions 1, 13 or 17 through 34. For example, version 20 runs the 15 steps 20_21 through
         * 34_35, and version 1 runs all 20 steps.
         */
        private val migrations: Set<Migration> = mutableSetOf(
            MIGRATION_1_13, MIGRATION_13_17, MIGRATION_17_18, MIGRATION_18_19, MIGRATION_19_20, MIGRATION_20_21,
            MIGRATION_21_22, MIGRATION_22_23, MIGRATION_23_24, MIGRATION_24_25, MIGRATION_25_26, MIGRATION_26_27, MIGRATION_27_28, MIGRATION_28_29,
            MIGRATION_29_30, MIGRATION_30_31, MIGRATION_31_32, MIGRATION_32_33, MIGRATION_33_34, MIGRATION_34_35
        )

        // Builds the Room database with all known migrations registered.
        private fun buildDatabase(context: Context): DocuSignSdkDb {
            // The long-lived singleton keeps the application context rather than the caller's
            // context, which might be a short-lived Activity.
            val appContext = context.applicationContext
            // The database file is named docusignsdk.db in the app's standard database directory,
            // so every instance built here opens the same file.
            val builder = Room.databaseBuilder(
                appContext, DocuSignSdkDb::class.java, "docusignsdk.db"
            )

            // addMigrations takes a vararg, so the set is turned into an array and spread into the
            // call.
            builder.addMigrations(*migrations.toTypedArray())

            // build() does not open the file, so migrations and their failures happen on the first
            // DAO access, not here.
            return builder.build()
        }


        /**
         * Gets the singleton instance of the SDK database.
         *
         * @param context The context.
         * @return The singleton instance of DocuSignSdkDb.
         */
        @Throws(DSException::class)
        fun getInstance(context: Context): DocuSignSdkDb {
            // The check runs before any locking, so buildDatabase never receives a null
            // application context; the caller gets a DSException instead.
            if (context.applicationContext == null) {
                throw DSException(errorMsg = "Application context is null; can't create the DB")
            }
            // Every call takes LOCK and then the companion's own monitor before reading sInstance.
            // The first call builds the database and stores it, and later calls return that same
            // object.
            synchronized(LOCK) {
                return sInstance ?: synchronized(this) {
                    sInstance ?: buildDatabase(context).also { sInstance = it }
                }
            }
        }

        @VisibleForTesting
        @JvmStatic
        fun setInstance(db: DocuSignSdkDb?) {
            // This write takes no lock. Passing null makes the next getInstance build a fresh
            // database, and passing a test double makes every later getInstance return it.
            sInstance = db
        }
    }

    /**
     * subscribe returns a Disposable that is discarded here. The method returns at once, before
     * any file or row is removed, and the caller cannot cancel the work or wait for it.
     */
    @SuppressLint("CheckResult")
    fun clearAllData() {
        // The template file URIs are read first. Each later step is built inside the flatMap of
        // the step before it, so the work runs strictly in sequence on the io thread.
        templateDocumentDao().templateDocumentFileURIs
            .flatMap { templateDocUris ->
                for (uri in templateDocUris) {
                    // If a deletion throws, the flatMap ends the chain with an error. The
                    // remaining files are then left alone, the tables are not cleared, and onError
                    // logs the exception.
                    DSMUtils.deleteDocumentFileByUri(uri)
                    DSMLog.d(TAG, "Template document $uri deleted")
                }
                // Returning the envelope URI query from inside this flatMap means it runs only
                // after every template file has been deleted.
                envelopeDocumentDao().envelopeDocumentFileURIs
            }.flatMap { envelopeDocUris ->
                for (uri in envelopeDocUris) {
                    DSMUtils.deleteDocumentFileByUri(uri)
                    DSMLog.d(TAG, "Envelope document $uri deleted")
                }
                // fromCallable delays clearAllTables until this step is subscribed, which happens
                // on the io scheduler. Room refuses to run clearAllTables on the main thread, and
                // running it last keeps the URI rows in place until their files are gone.
                Single.fromCallable {
                    clearAllTables()
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Unit> {
                // The Disposable is ignored, so nothing here can stop the chain once it has
                // started.
                override fun onSubscribe(d: Disposable) {}

                // Runs on the main thread because of observeOn, after the files and all table rows
                // have been removed.
                override fun onSuccess(t: Unit) {
                    DSMLog.d(TAG, "Database tables cleared.")
                }

                // Any failure, whether from the URI queries, a file deletion or clearAllTables,
                // ends up here and is only logged, not passed back to the caller.
                override fun onError(e: Throwable) {
                    DSMLog.e(TAG, "Error deleting files and database tables", e)
                }
            })
    }
}
