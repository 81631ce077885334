/*
 * Creates the events table from scratch each time onCreate runs, dropping any earlier copy first,
 * and adds its two indexes; onUpgrade leaves the database unchanged for every version.
 */
package app.data.store;

import android.database.sqlite.SQLiteDatabase;

public final class EventsTableMigration implements Migration {
  public EventsTableMigration(SqliteEventStore eventStore) {
  }

  @Override // app.data.store.Migration
  public final void onCreate(SQLiteDatabase database) {
    Object[] objArr = {"events"};
    database.execSQL("DROP TABLE IF EXISTS events;");
    database.execSQL("CREATE TABLE events ( id TEXT,  type TEXT, date TEXT, extra TEXT )");
    // The unique index on id makes SQLite reject a second row with an id already present, while
    // type gets a plain, non-unique index.
    database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS events_remote_id_idx ON events(id)");
    database.execSQL("CREATE INDEX IF NOT EXISTS events_type_idx ON events(type)");
  }

  @Override // app.data.store.Migration
  public final void onUpgrade(SQLiteDatabase database, int i) {
  }
}
