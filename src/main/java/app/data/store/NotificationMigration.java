/*
 * Builds the notification table plus a named index on its id. The table is keyed by an integer id
 * and holds location, match range, flag, weekday opening-hour, beacon and region columns. On a new
 * database onCreate drops and recreates both. On upgrade, databases below version 24 are rebuilt
 * empty. Those below 25 have their rows copied into a fresh table with the same schema, which is
 * then renamed back.
 */
package app.data.store;

import android.database.sqlite.SQLiteDatabase;

/**
 * @hide
 */
public final class NotificationMigration implements Migration {
    @Override
    public void onCreate(SQLiteDatabase db) {
        // CREATE INDEX at the end has no IF NOT EXISTS, so an index with that name must be gone
        // first.
        db.execSQL("DROP INDEX IF EXISTS notification_id_idx");
        db.execSQL("DROP TABLE IF EXISTS notification;");

        StringBuilder sbCreateNotificationTable = new StringBuilder();
        sbCreateNotificationTable.append("CREATE TABLE IF NOT EXISTS ").append("notification").append(" (");
        sbCreateNotificationTable.append("id INTEGER NOT NULL PRIMARY KEY, ");
        sbCreateNotificationTable.append("campaignid integer NOT NULL, ");
        sbCreateNotificationTable.append("geofence_id varchar, ");
        sbCreateNotificationTable.append("latitude real, ");
        sbCreateNotificationTable.append("longitude real, ");
        sbCreateNotificationTable.append("match_range integer, ");
        sbCreateNotificationTable.append("match_range_lat real, ");
        sbCreateNotificationTable.append("match_range_long real, ");
        sbCreateNotificationTable.append("offered boolean, ");
        sbCreateNotificationTable.append("delete_after_match boolean, ");
        sbCreateNotificationTable.append("opening_hours_mon integer, ");
        sbCreateNotificationTable.append("opening_hours_tue integer, ");
        sbCreateNotificationTable.append("opening_hours_wed integer, ");
        sbCreateNotificationTable.append("opening_hours_thu integer, ");
        sbCreateNotificationTable.append("opening_hours_fri integer, ");
        sbCreateNotificationTable.append("opening_hours_sat integer, ");
        sbCreateNotificationTable.append("opening_hours_sun integer, ");
        sbCreateNotificationTable.append("beacon_uuid varchar, ");
        sbCreateNotificationTable.append("beacon_major_id integer, ");
        sbCreateNotificationTable.append("beacon_minor_id integer, ");
        sbCreateNotificationTable.append("region_label varchar, ");
        sbCreateNotificationTable.append("is_polygon boolean, ");
        // This is the last column, so it has no trailing comma; keep the temp table in onUpgrade
        // identical to this definition.
        sbCreateNotificationTable.append("is_external_region boolean ");
        sbCreateNotificationTable.append(");");

        String toExec = sbCreateNotificationTable.toString();
        // The index is created only after the table exists, since it references the table.
        db.execSQL(toExec);
        db.execSQL("CREATE INDEX " + "notification" + "_id_idx ON " + "notification" + "(id)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int dbSchemaVersion) {
        // A database at version 23 takes both branches: it is rebuilt empty here, then the copy
        // below runs on the empty table.
        if (dbSchemaVersion < 24) {
            // These databases also lose the notifications and beacons tables.
            db.execSQL("DROP TABLE IF EXISTS notifications");
            db.execSQL("DROP TABLE IF EXISTS beacons");

            onCreate(db);
        }
        if (dbSchemaVersion < 25) {
            // rebuild the table with the current schema, keeping its rows
            db.execSQL("CREATE TABLE IF NOT EXISTS notification_tmp (id INTEGER NOT NULL PRIMARY KEY, campaignid integer NOT NULL, geofence_id varchar, latitude real, longitude real, match_range integer, match_range_lat real, match_range_long real, offered boolean, delete_after_match boolean, opening_hours_mon integer, opening_hours_tue integer, opening_hours_wed integer, opening_hours_thu integer, opening_hours_fri integer, opening_hours_sat integer, opening_hours_sun integer, beacon_uuid varchar, beacon_major_id integer, beacon_minor_id integer, region_label varchar, is_polygon boolean, is_external_region boolean );");
            // SELECT * copies by column position, so notification must have exactly these 23
            // columns in this order; a different count makes the insert fail.
            db.execSQL("INSERT INTO notification_tmp SELECT * FROM notification");
            db.execSQL("DROP INDEX IF EXISTS notification_id_idx");
            // Dropping the source frees the name for the rename. Its index goes with it, which is
            // why the index is created again afterwards.
            db.execSQL("DROP TABLE IF EXISTS notification");
            db.execSQL("ALTER TABLE notification_tmp RENAME TO notification");
            db.execSQL("CREATE INDEX " + "notification" + "_id_idx ON " + "notification" + "(id)");
        }
    }
}
