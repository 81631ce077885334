package app.data.store;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates the tables PlotSettingsReader keeps per region type: entered notifications, dwelling
 * notifications with their expiry in seconds, and notifications the user has to leave first.
 */
public final class NotificationRegionMigration implements Migration {
    public final PlotSettingsReader reader;

    public NotificationRegionMigration(PlotSettingsReader reader) {
        this.reader = reader;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All three tables are dropped so that a fresh database starts empty.
        db.execSQL("DROP TABLE IF EXISTS notification_entered;");
        db.execSQL("DROP TABLE IF EXISTS notification_dwelling;");
        db.execSQL("DROP TABLE IF EXISTS user_has_to_leave;");
        // The version is ignored, and tables that already exist are left as they are.
        onUpgrade(db, 0);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int dbSchemaVersion) {
        db.execSQL("CREATE TABLE IF NOT EXISTS notification_entered (notification_id TEXT NOT NULL, region_type INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS notification_dwelling (notification_id TEXT NOT NULL, expires INTEGER NOT NULL, region_type INTEGER NOT NULL)");
        // The composite key allows one row per notification and region type. The other two tables
        // have no key, so they can hold duplicates.
        db.execSQL("CREATE TABLE IF NOT EXISTS user_has_to_leave (notification_id TEXT NOT NULL, region_type INTEGER NOT NULL, PRIMARY KEY (notification_id, region_type))");
    }
}
