/*
 * Holds the database helper and a fixed ten-minute expiry, and adds a migration for the
 * notifications_opened table, which maps a VARCHAR id to an integer time.
 */
package app.data.store;

import android.database.sqlite.SQLiteDatabase;

import app.logging.LogRotator;

/**
 * @hide
 */
public final class DatabaseProvider implements LogRotator {

    public final DatabaseHelper database;
    public final long expiryMillis;

    public DatabaseProvider(DatabaseHelper dbHelper) {
        this.database = dbHelper;
        // 10 * 60 * 1000 = 600000 milliseconds.
        this.expiryMillis = 10 * 60 * 1000L;
        dbHelper.migrations.add(new Migration() {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Dropping first lets the same code serve as a rebuild on upgrade, and any stored
                // rows are discarded.
                db.execSQL("DROP TABLE IF EXISTS notifications_opened;");
                StringBuilder sb = new StringBuilder();
                sb.append("CREATE TABLE ").append("notifications_opened").append(" (");
                sb.append("id").append(" VARCHAR (255) NOT NULL PRIMARY KEY").append(", ");
                sb.append("time").append(" INTEGER NOT NULL");
                sb.append(")");
                db.execSQL(sb.toString());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int dbSchemaVersion) {
                // Only databases below version 6 get the table rebuilt.
                if (dbSchemaVersion < 6) {
                    onCreate(db);
                }
            }
        });
    }

}
