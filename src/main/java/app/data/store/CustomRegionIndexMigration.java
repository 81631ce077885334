/*
 * Rebuilds the index on custom_region_fields.notificationid, but during upgrades only when the old
 * database version is below 24.
 */
package app.data.store;

import android.database.sqlite.SQLiteDatabase;

public final class CustomRegionIndexMigration implements Migration {

    public CustomRegionIndexMigration() {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping first keeps the plain CREATE INDEX from failing when the index already exists.
        db.execSQL("DROP INDEX IF EXISTS custom_region_fields_notification_idx");
        db.execSQL(
                "CREATE INDEX custom_region_fields_notification_idx ON custom_region_fields(notificationid)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 24) {
            onCreate(db);
        }
    }
}
