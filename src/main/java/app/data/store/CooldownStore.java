package app.data.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.Absent;
import app.util.Present;
import app.util.Result;
import app.logging.LogFormatter;

/**
 * Stores the timestamp of the last match per cooldown group.
 *
 * There is only one stored timestamp per cooldown group.
 */
public final class CooldownStore implements LogFormatter {
  /**
   * Shared helper; the constructor registers this store's schema migration on it.
   */
  public final DatabaseHelper helper;

  public CooldownStore(DatabaseHelper helper) {
    this.helper = helper;

    // When upgrading from a version below 8, drops and recreates the cooldown table, so every
    // stored timestamp is lost.
    Migration migrateTo22New = new Migration() {
      @Override
      public void onCreate(SQLiteDatabase db) {
        final String CREATE_COOLDOWN = "CREATE TABLE cooldown" +
          " ( " +
          "cooldown_group TEXT PRIMARY KEY, " +
          "last_match_timestamp INTEGER" +
          ");";
        db.execSQL("DROP TABLE IF EXISTS cooldown;");
        db.execSQL(CREATE_COOLDOWN);
      }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 8) {
          onCreate(db);
        }
      }
    };

    helper.migrations.add(migrateTo22New);
  }

  /**
   * Gets the timestamp of the last match stored for the given cooldown group.
   * @param group the cooldown group
   * @return {@link Result} of the last match for that group.
   *         Result is Present if the group has a stored timestamp, otherwise Result is Absent
   */
  public Result<Long> getLastMatchTimestamp(String group) {
    SQLiteDatabase conn = helper.openDatabase();
    // Kept null until the query returns so the finally block only closes a cursor that exists.
    Cursor cursor = null;
    try {
      String[] columns = new String[]{"last_match_timestamp"};
      String selection = "cooldown_group = ?";
      String[] selectionArgs = new String[]{group};
      cursor = conn.query("cooldown", columns, selection, selectionArgs, null, null, null);

      // cooldown_group is the primary key, so at most one row matches and the first row is the
      // only one.
      return cursor.moveToFirst() ? new Present<>(cursor.getLong(0)) : (Result<Long>) (Result) Absent.instance;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Stores a new timestamp for the last match of the given cooldown group,
   * replacing any previous one. Errors are ignored.
   * @param group the cooldown group
   * @param timestamp timestamp of the last match
   */
  public void setLastMatchTimestamp(String group, long timestamp) {
    SQLiteDatabase conn = helper.openDatabase();
    try {
      ContentValues values = new ContentValues();
      values.put("cooldown_group", group);
      values.put("last_match_timestamp", timestamp);
      String table = "cooldown";
      String nullColumnHack = null;
      // replace() relies on the cooldown_group primary key: an existing row for the group is
      // overwritten, so one timestamp per group remains.
      conn.replace(table, nullColumnHack, values);
    } catch (Exception ex) {
      ex.getMessage();
    }
  }
}
