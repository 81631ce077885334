/*
 * Owns the notification_status table: the constructor registers a migration that creates it,
 * insertMatch writes a MatchResult as one row, and readMatch rebuilds a MatchResult from the
 * current cursor row. The optional region id and match range travel as NULL columns and come back
 * as Absent.
 */
package app.data.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.beacon.model.EventKind;
import app.beacon.model.MatchResult;
import app.logging.LogHandle;
import app.util.Absent;
import app.util.Present;
import app.util.Result;

/**
 * The notification_status table: one row per match result of the latest and the previous match
 * run, read by the status console.
 */
public final class DatabaseHolder implements LogHandle {
    public final DatabaseHelper openHelper;

    public DatabaseHolder(DatabaseHelper openHelper) {
        this.openHelper = openHelper;
        // Adds this table's schema to the helper's shared migration list.
        openHelper.migrations.add(new Migration() {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // onCreate drops any old table and then reuses onUpgrade, so both paths create the
                // same schema.
                db.execSQL("DROP TABLE IF EXISTS notification_status;");
                onUpgrade(db, 0);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int dbSchemaVersion) {
                // IF NOT EXISTS makes this repeatable: an existing table and its rows are kept,
                // and dbSchemaVersion does not change the statement.
                db.execSQL("CREATE TABLE IF NOT EXISTS notification_status (id TEXT NOT NULL, type TEXT NOT NULL,"
                        + " geofence_name TEXT, distance INTEGER, message TEXT, region_id TEXT, campaign_id TEXT,"
                        + " experiment_id TEXT, trigger_type TEXT, reason TEXT, match_run INTEGER, match_range INTEGER,"
                        + " latitude TEXT, longitude TEXT, is_latest_match_run INTEGER NOT NULL DEFAULT 1)");
            }
        });
    }

    /**
     * Stores the result as part of the latest match run.
     */
    public final void insertMatch(MatchResult match) {
        ContentValues values = new ContentValues();
        values.put("id", match.id);
        values.put("type", match.regionType.toString());
        values.put("geofence_name", match.geofenceName);
        values.put("distance", match.distance);
        values.put("message", match.message);
        // An absent region id is stored as NULL, which readMatch turns back into Absent.
        values.put("region_id", match.regionId.orElse(null));
        values.put("campaign_id", match.campaignId);
        values.put("experiment_id", match.experimentId);
        values.put("trigger_type", match.triggerType);
        values.put("reason", match.reason);
        values.put("match_run", match.matchRun);
        values.put("match_range", match.matchRange.orElse(null));
        // Coordinates are stored as text, so a numeric latitude of 52.5 becomes "52.5", and
        // readMatch reads them back as strings.
        values.put("latitude", String.valueOf(match.latitude));
        values.put("longitude", String.valueOf(match.longitude));
        // Every inserted row is flagged as part of the latest match run; the column default is
        // also 1.
        values.put("is_latest_match_run", 1);
        openHelper.openDatabase().insert("notification_status", null, values);
    }

    /**
     * Reads the row the cursor stands on.
     */
    public static MatchResult readMatch(Cursor cursor) {
        // Indices are looked up by name, so the cursor may select columns in any order but must
        // include all of them, or getColumnIndexOrThrow throws.
        int regionId = cursor.getColumnIndexOrThrow("region_id");
        int matchRange = cursor.getColumnIndexOrThrow("match_range");
        return new MatchResult(
                cursor.getString(cursor.getColumnIndexOrThrow("id")),
                cursor.getString(cursor.getColumnIndexOrThrow("geofence_name")),
                cursor.getInt(cursor.getColumnIndexOrThrow("distance")),
                EventKind.fromLabel(cursor.getString(cursor.getColumnIndexOrThrow("type"))),
                cursor.getString(cursor.getColumnIndexOrThrow("message")),
                cursor.isNull(regionId) ? (Result<String>) Absent.instance : new Present<>(cursor.getString(regionId)),
                cursor.getString(cursor.getColumnIndexOrThrow("campaign_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("experiment_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("trigger_type")),
                cursor.getString(cursor.getColumnIndexOrThrow("reason")),
                cursor.getInt(cursor.getColumnIndexOrThrow("match_run")),
                cursor.isNull(matchRange) ? (Result<Integer>) Absent.instance : new Present<>(cursor.getInt(matchRange)),
                cursor.getString(cursor.getColumnIndexOrThrow("latitude")),
                cursor.getString(cursor.getColumnIndexOrThrow("longitude")));
    }
}
