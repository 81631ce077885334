/*
 * Owns one lazily opened SQLiteDatabase and brings its schema up to schemaVersion when it opens
 * it. Stores and tables add Migration objects to the migrations list. openDatabase runs each one's
 * onCreate on a database at version 0 or below, or onUpgrade with the old version otherwise, then
 * writes the new version. A ReentrantLock guards the open-and-migrate step, so every caller shares
 * the same connection.
 */
package app.data.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @hide
 */
public final class DatabaseHelper {
    public SQLiteDatabase database;

    public final String databaseName;
    public final Context context;
    public final List<Migration> migrations;
    public final Lock dbLock = new ReentrantLock();
    public final boolean debugMode;

    /**
     * Raising this makes the next open run the upgrade path on existing databases, and each
     * migration picks what to redo from the old version.
     */
    public int schemaVersion = 28;

    public DatabaseHelper(Context context, String databaseName) {
        this.databaseName = databaseName;
        this.context = context;
        this.migrations = new ArrayList<>();
        this.debugMode = false;
    }

    public final SQLiteDatabase openDatabase() {
        // The constructor sets debugMode to false, so both thread checks are skipped.
        if (debugMode && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Cannot use DB from main thread");
        }
        if (debugMode && !Thread.currentThread().getName().equals("plot")){
            throw new IllegalStateException("Cannot use DB from a different thread");
        }

        // Holding the lock keeps the open check and the migration together, so two threads cannot
        // both open and migrate.
        dbLock.lock();
        try {
            // check if database is open
            if (database != null && database.isOpen()) {
                return database;
            }

            // prepare database parameters
            int openFlags = SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.OPEN_READWRITE;
            database = context.openOrCreateDatabase(databaseName, openFlags, null);

            // migrate schema, if necessary
            int dbSchemaVersion = database.getVersion();
            if (dbSchemaVersion < schemaVersion) {
                // Migrations run in the order they were added. For example, a database at version
                // 24 gets onUpgrade(db, 24) from each entry.
                if (dbSchemaVersion <= 0) {
                    for (Migration m : migrations) {
                        m.onCreate(database);
                    }
                } else {
                    for (Migration m : migrations) {
                        m.onUpgrade(database, dbSchemaVersion);
                    }
                }
                // Written only after every migration has returned; later opens at this version
                // skip the migrations.
                database.setVersion(schemaVersion);
            }

            database.execSQL("PRAGMA foreign_keys = ON;");
            return database;
        } finally {
            dbLock.unlock();
        }
    }

    @SuppressWarnings("unused")
    public final void commitTransaction() {
        // Does nothing unless a transaction is open. Marking it successful before endTransaction
        // makes it commit instead of rolling back.
        if(database.inTransaction()) {
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

}
