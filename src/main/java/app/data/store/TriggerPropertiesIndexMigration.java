/*
 * Drops and recreates the index on trigger_properties.notificationid, on a new database and on
 * upgrade from versions below 24.
 */
package app.data.store;

import android.database.sqlite.SQLiteDatabase;

/**
 * @hide
 */
public final class TriggerPropertiesIndexMigration implements Migration {
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("DROP INDEX IF EXISTS trigger_properties_notification_idx");
        // Requires trigger_properties to exist already when this runs.
        db.execSQL("CREATE INDEX trigger_properties_notification_idx ON trigger_properties(notificationid)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int dbSchemaVersion) {
        if (dbSchemaVersion < 24) {
            onCreate(db);
        }
    }
}
