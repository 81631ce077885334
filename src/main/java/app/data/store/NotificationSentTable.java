/*
 * Keeps two history tables, notification_sent and geotrigger_sent, in the shared database: the
 * constructor registers their migration, and the class trims a table to its newest rows, stamps an
 * opened date by match id, finds the latest notification of a match and clears a table. Rows are
 * read through CursorReader with the column arrays below and turned into SentNotification or
 * SentGeotrigger from a bundle.
 */
package app.data.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calravik.retail.android.SentGeotrigger;
import com.calravik.retail.android.SentNotification;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import app.logging.LogCollector;
import app.util.Absent;
import app.util.Present;
import app.util.Result;

/**
 * The notifications and geotriggers sent to the user, kept for the sent lists and the opened
 * date.
 */
public final class NotificationSentTable implements LogCollector {
    /**
     * Rows kept per table; onRowInserted drops the oldest beyond this.
     */
    public static final int MAX_ROWS = 100;

    /**
     * The order must match the query projection, because CursorReader.readRow pairs cursor index i
     * with name i; date_sent, an INTEGER column, lands in the bundle as a long.
     */
    public static final String[] notificationColumns = {"campaign_id", "region_id", "match_id", "message", "data",
            "geofence_latitude", "geofence_longitude", "match_range", "handler_type", "region_type", "trigger",
            "dwelling_minutes", "trigger_properties", "date_sent", "date_opened", "match_payload"};
    /**
     * Same as the notification columns but with name in place of message and without handler_type.
     */
    public static final String[] geotriggerColumns = {"campaign_id", "region_id", "match_id", "name", "data",
            "geofence_latitude", "geofence_longitude", "match_range", "region_type", "trigger",
            "dwelling_minutes", "trigger_properties", "date_sent", "date_opened", "match_payload"};

    public final DatabaseHelper database;

    public NotificationSentTable(DatabaseHelper database) {
        this.database = database;
        database.migrations.add(new Migration() {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS notification_sent;");
                db.execSQL("DROP TABLE IF EXISTS geotrigger_sent;");
                onUpgrade(db, 0);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int dbSchemaVersion) {
                // id is AUTOINCREMENT, so newer rows have larger ids, which the trimming and the
                // newest-first lookup rely on.
                db.execSQL("CREATE TABLE IF NOT EXISTS notification_sent (id INTEGER PRIMARY KEY AUTOINCREMENT, campaign_id TEXT,"
                        + " region_id TEXT, match_id TEXT, message TEXT, data TEXT, geofence_latitude REAL, geofence_longitude REAL,"
                        + " match_range INTEGER, handler_type TEXT, region_type TEXT, trigger TEXT, dwelling_minutes INTEGER,"
                        + " trigger_properties TEXT, date_sent INTEGER, date_opened INTEGER, match_payload TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS geotrigger_sent (id INTEGER PRIMARY KEY AUTOINCREMENT, campaign_id TEXT,"
                        + " region_id TEXT, match_id TEXT, name TEXT, data TEXT, geofence_latitude REAL, geofence_longitude REAL,"
                        + " match_range INTEGER, region_type TEXT, trigger TEXT, dwelling_minutes INTEGER,"
                        + " trigger_properties TEXT, date_sent INTEGER, date_opened INTEGER, match_payload TEXT)");
            }
        });
    }

    /**
     * The map as a JSON object text; null stays null.
     */
    public static String serializeProperties(Map<String, String> properties) {
        // A map of "color" to "red" becomes {"color":"red"}.
        return properties == null ? null : new JSONObject(properties).toString();
    }

    /**
     * Keeps the newest MAX_ROWS rows of the table.
     */
    public static void onRowInserted(SQLiteDatabase db, String table) {
        // With ids 1 to 105 in the table, the subquery keeps ids 105 down to 6 and ids 1 to 5 are
        // deleted; with 100 rows or fewer nothing goes.
        db.execSQL("DELETE FROM " + table + " WHERE id NOT IN (SELECT id FROM " + table + " ORDER BY id DESC LIMIT ?)",
                new Object[]{MAX_ROWS});
    }

    public final void updateDateOpened(String table, String matchId, long dateOpened) {
        ContentValues values = new ContentValues();
        values.put("date_opened", dateOpened);
        // Every row of that table with the match id gets the date, so several sends of one match
        // are all stamped; an unknown match id updates nothing.
        database.openDatabase().update(table, values, "match_id = ?", new String[]{matchId});
    }

    /**
     * The latest sent notification of the match, Absent if there is none.
     */
    public final Result<SentNotification> findSentNotification(String matchId) {
        // Newest first and limited to one row, so only the latest send of the match is read.
        Cursor cursor = database.openDatabase().query("notification_sent", notificationColumns, "match_id = ?",
                new String[]{matchId}, null, null, "id DESC", "1");
        try {
            // NULL columns are left out of the row bundle that SentNotification is built from.
            List<SentNotification> rows = new CursorReader(notificationColumns, cursor).mapRows(new SentNotificationReader());
            return rows.isEmpty() ? (Result<SentNotification>) Absent.instance : new Present<>(rows.get(0));
        } finally {
            // The cursor is closed even if mapping throws.
            cursor.close();
        }
    }

    public final void deleteTable(String table) {
        // Deletes every row but keeps the table; AUTOINCREMENT ids keep counting from where they
        // were.
        database.openDatabase().delete(table, null, null);
    }

    public static final class SentNotificationReader implements CursorReader.RowMapper<SentNotification> {
        @Override
        public SentNotification map(CursorReader row) {
            return new SentNotification(row.readRow());
        }
    }

    public static final class SentGeotriggerReader implements CursorReader.RowMapper<SentGeotrigger> {
        @Override
        public SentGeotrigger map(CursorReader row) {
            return new SentGeotrigger(row.readRow());
        }
    }
}
