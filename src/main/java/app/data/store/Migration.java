/*
 * Schema step that DatabaseHelper runs: onCreate on a new database, and onUpgrade with the old
 * version otherwise.
 */
package app.data.store;

import android.database.sqlite.SQLiteDatabase;

/**
 * @hide
 */
public interface Migration {
    void onCreate(SQLiteDatabase db);
    void onUpgrade(SQLiteDatabase db, int dbSchemaVersion);
}
