/*
 * Reads every row of the geohash table into KeyTimestamp objects, each pairing a stored value with
 * its version.
 */
package app.data.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.beacon.model.KeyTimestamp;

public final class GeohashReader {
  public final DatabaseHelper database;

  public GeohashReader(final DatabaseHelper database) {
    this.database = database;
  }

  public final Collection<KeyTimestamp> getGeohashes() {
    final SQLiteDatabase db = database.openDatabase();
    final Cursor cursor =
        db.query("geohash", new String[] {"value", "version"}, null, null, null, null, null);
    try {
      // An empty table yields Collections.emptyList, which throws if a caller tries to add to it.
      if (!cursor.moveToFirst()) {
        return Collections.emptyList();
      }
      final List<KeyTimestamp> geohashes = new ArrayList<>();
      do {
        // Indexes 0 and 1 follow the projection order: value, then version.
        geohashes.add(new KeyTimestamp(cursor.getString(0), cursor.getLong(1)));
      } while (cursor.moveToNext());
      return geohashes;
    } finally {
      // The cursor is closed on every path, including the early empty return.
      cursor.close();
    }
  }
}
