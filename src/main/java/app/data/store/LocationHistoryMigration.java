/*
 * Builds the locationhistory table, dropping any earlier copy first; an upgrade from any version
 * below 2 rebuilds it the same way, discarding its rows, while later versions leave it untouched.
 */
package app.data.store;

import android.database.sqlite.SQLiteDatabase;

public final class LocationHistoryMigration implements Migration {
  public LocationHistoryMigration(LocationHistoryStore store) {}

  @Override
  public void onCreate(SQLiteDatabase database) {
    database.execSQL("DROP TABLE IF EXISTS locationhistory;");
    database.execSQL("CREATE TABLE locationhistory ( timestamp INTEGER, latitude REAL,"
                   + " longitude REAL, accuracy INTEGER);");
  }
  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion) {
      if (oldVersion < 2) {
          onCreate(database);
      }
  }
}
