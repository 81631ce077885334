/*
 * Keeps a bounded history of location fixes in the SQLite table locationhistory. addLocation
 * evicts the oldest rows by rowid and then inserts the new fix with the clock's time;
 * getRecentLocations returns the newest rows ordered oldest to newest.
 */
package app.data.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import app.logging.LogWriter;
import app.beacon.model.LocationWithAccuracy;
import plot.platform.device.Clock;

/**
 * Provides a persistent, bounded history of acquired locations.
 */
public final class LocationHistoryStore implements LogWriter {
  public final DatabaseHelper database;
  public final Clock clock;
  public final int minRetained;
  public final int maxEntries;
  
  public LocationHistoryStore(DatabaseHelper database, Clock clock) {
    if (database == null) {
      throw new NullPointerException();
    }
    if (clock == null) {
      throw new NullPointerException();
    }
    this.database = database;
    this.clock = clock;
    // With these values the cap computed in addLocation is max(5, 10) = 10 rows.
    minRetained = 5;
    maxEntries = 10;
    // Registering the migration lets the helper create or rebuild the locationhistory table that
    // every method here queries.
    Migration migration = new LocationHistoryMigration(this);
    database.migrations.add(migration);
  }

  /**
   * Stores the given location with the current time.
   */
  @Override
  public void addLocation(LocationWithAccuracy location) {
    // Keep at most max(minRetained, maxEntries) entries by deleting the oldest rows.
    SQLiteDatabase database = this.database.openDatabase();
    try {
      long numEntries = DatabaseUtils.queryNumEntries(database, "locationhistory");
      long maxAllowed = Math.max(minRetained, maxEntries);
      if (numEntries >= maxAllowed) {
        // Deletes just enough of the lowest rowids to leave room for one insert: with 12 rows and
        // a cap of 10 it removes 12 - 10 + 1 = 3, so the table holds 10 afterwards.
        String query = "DELETE FROM locationhistory WHERE rowid IN " +
              "(SELECT rowid FROM locationhistory ORDER BY rowid ASC LIMIT " +
                ((numEntries - maxAllowed + 1)) + ")";
        database.execSQL(query);
      }
      ContentValues values = new ContentValues();
      // The stored timestamp is the clock's current time when saved, not a time taken from the
      // location.
      Date now = clock.now();
      long nowTs = now.getTime();
      values.put("timestamp", nowTs);
      values.put("latitude", location.latitude);
      values.put("longitude", location.longitude);
      values.put("accuracy", location.accuracy);
      database.insert("locationhistory", null, values);
    } catch (Exception e) {
      // Failures are ignored.
      e.getMessage();
    }
  }

  /**
   * Returns number of entries in the location store.
   */
  public long getEntryCount() {
    SQLiteDatabase database = this.database.openDatabase();
    // Unlike addLocation, failures here are not caught and reach the caller.
    return DatabaseUtils.queryNumEntries(database, "locationhistory");
  }

  /**
   * Retrieves a list of recent locations (most recent are at the end).
   */
  public List<Location> getRecentLocations(int maxNum) {
    SQLiteDatabase database = this.database.openDatabase();
    List<Location> result = new LinkedList<>();
    // Descending rowid with a limit of maxNum picks the newest maxNum rows, newest first.
    Cursor cursor = database.query("locationhistory",
                                   new String[] { "timestamp", "latitude", "longitude", "accuracy" },
                                   null, null, null, null, "rowid DESC",
                                   String.valueOf(maxNum));
    try {
      if (cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          Location location = new Location("SQLite");
          // Column indexes follow the projection order above: timestamp, latitude, longitude,
          // accuracy.
          location.setTime(cursor.getLong(0));
          location.setLatitude(cursor.getDouble(1));
          location.setLongitude(cursor.getDouble(2));
          location.setAccuracy(cursor.getFloat(3));
          result.add(location);
          cursor.moveToNext();
        }
      }
      // We want to retrieve in LIFO order, but we want the most recent at the end.
      Collections.reverse(result);
    } finally {
      // The cursor is closed even if reading a row throws.
      cursor.close();
    }
    return result;
  }
}
