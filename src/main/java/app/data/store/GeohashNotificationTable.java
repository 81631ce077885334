/*
 * Owns the link table that pairs geohash ids with notification ids. The constructor compiles a
 * reusable insert statement for pairs, and registerMigration adds a migration to the helper that
 * builds the table and its two indexes. On upgrade from a version below 24 the migration also
 * drops two older tables before rebuilding.
 */
package app.data.store;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public final class GeohashNotificationTable extends TableHelper {
  public final SQLiteStatement insertStatement;

  public GeohashNotificationTable(final SQLiteDatabase db) {
    super(db);
    // Compiling an SQLite statement fails if the table is missing, so the migration must already
    // have run on this database.
    insertStatement = db.compileStatement("INSERT INTO geohash_notification(geohashid, notificationid) VALUES (?, ?)");
  }

  @Override
  public final String getTableName() {
    return "geohash_notification";
  }

  public static void registerMigration(final DatabaseHelper helper) {
    helper.migrations.add(new Migration() {
      @Override
      public final void onCreate(final SQLiteDatabase db) {
        GeohashNotificationTable.getTag();
        // Dropping the indexes and table before creating them means onCreate also discards any
        // existing link rows.
        db.execSQL("DROP INDEX IF EXISTS geohash_notification_geohashid_idx");
        db.execSQL("DROP INDEX IF EXISTS geohash_notification_notification_idx");
        db.execSQL("DROP TABLE IF EXISTS geohash_notification;");
        // The composite primary key rejects a repeated geohash and notification pair, and the
        // cascades remove link rows when their geohash or notification row is deleted, provided
        // foreign key enforcement is on for the connection.
        db.execSQL("CREATE TABLE IF NOT EXISTS geohash_notification (geohashid integer(5) NOT NULL, notificationid integer(8) NOT NULL, PRIMARY KEY (geohashid, notificationid), FOREIGN KEY(geohashid) REFERENCES geohash(id) ON DELETE Cascade, FOREIGN KEY(notificationid) REFERENCES notification(id) ON DELETE Cascade)");
        GeohashNotificationTable.getTag();
        Object[] indexLogArgs = {"geohash_notification_geohashid_idx"};
        db.execSQL("CREATE INDEX geohash_notification_geohashid_idx ON geohash_notification(geohashid)");
        db.execSQL("CREATE INDEX geohash_notification_notification_idx ON geohash_notification(notificationid)");
      }

      @Override
      public final void onUpgrade(final SQLiteDatabase db, final int i) {
        // For example a value of 23 drops the old tables and rebuilds this one, while 24 or higher
        // leaves the database unchanged.
        if (i < 24) {
          for (String str : new String[] {
              "DROP TABLE IF EXISTS notifications", "DROP TABLE IF EXISTS beacons"
          }) {
            db.execSQL(str);
          }
          onCreate(db);
        }
      }
    });
  }

  public static String getTag() {
    return "u";
  }
}
