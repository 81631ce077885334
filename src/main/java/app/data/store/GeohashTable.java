/*
 * Writes geohash rows using ids assigned by this class rather than by SQLite. Each insert takes
 * the next id after the highest known one, binds the entry's version and key into a reused
 * compiled statement, runs it and returns that id.
 */
package app.data.store;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import data.table.EntryTable;

public final class GeohashTable extends TableHelper {
  public SQLiteStatement insertStatement;

  public GeohashTable(final SQLiteDatabase db) {
    super(db);
    // SQLite matches table names without regard to case, so Geohash here is the geohash table that
    // createTable sets up.
    insertStatement = db.compileStatement("INSERT INTO Geohash(id, version, value) VALUES (?, ?, ?)");
  }

  @Override
  public final String getTableName() {
    return "geohash";
  }

  public static void createTable(final DatabaseHelper helper) {
    addMigration(helper, "geohash",
        "CREATE TABLE IF NOT EXISTS geohash (id INTEGER NOT NULL PRIMARY KEY, version INTEGER NOT NULL, value varchar NOT NULL);\n",
        "t", 24);
  }

  public final long insertGeohash(final EntryTable geohashEntryBytes) {
    loadMaxId();
    // Pre-increment gives the next free id; for example if loadMaxId leaves maxId at 41, row 42 is
    // inserted and 42 is returned.
    final long localId = ++maxId;
    insertStatement.bindLong(1, localId);
    // Version field read straight from the entry's buffer; an absent field counts as 0
    final int versionOffset = geohashEntryBytes.getSlotOffset(6);
    insertStatement.bindLong(2, versionOffset != 0
        ? geohashEntryBytes.buffer.getLong(versionOffset + geohashEntryBytes.tableOffset) : 0L);
    // The entry's key is stored in the value column.
    insertStatement.bindString(3, geohashEntryBytes.getKey());

    insertStatement.execute();

    return localId;
  }
}
