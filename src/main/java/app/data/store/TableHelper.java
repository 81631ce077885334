/*
 * Serves as the base for table wrappers bound to one open database: subclasses name their table,
 * and the base registers rebuild-on-upgrade migrations, caches the table's largest id and deletes
 * rows by id in batches. The cached maxId is read from the table only while maxIdStale is true,
 * after which loadMaxId skips the query.
 */
package app.data.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.tagmanager.zzgn;

import java.util.Arrays;

public abstract class TableHelper {
  public final SQLiteDatabase database;
  public boolean maxIdStale = true;
  public long maxId = 0L;

  public TableHelper(SQLiteDatabase database) {
    this.database = database;
  }

  /**
   * Registers a migration that drops and recreates the table when upgrading
   * from a version below {@code version}.
   */
  public static void addMigration(DatabaseHelper helper, String tableName, String createSql, String tag, final int version) {
    // For version 24, an upgrade from 23 drops and recreates the table and loses its rows, while
    // an upgrade from 24 or later leaves it alone.
    Migration migrateTo22New = new Migration() {
      @Override
      public void onCreate(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName + ";");
        db.execSQL(createSql);
      }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < version) {
          onCreate(db);
        }
      }
    };
    helper.migrations.add(migrateTo22New);
  }

  public abstract String getTableName();

  public final void loadMaxId() {
    if (maxIdStale) {
      Cursor cursor = database.rawQuery("SELECT MAX(id) from " + getTableName(), null);

      try {
        maxId = cursor.moveToFirst() ? (long) cursor.getInt(0) : 0l;
      } finally {
        cursor.close();
      }

      maxIdStale = false;
    }
  }

  public final void deleteByIds(String... ids) {
    if (ids.length == 0) {
      // Nothing to delete.
      return;
    }

    // Deletes in batches of at most 50 ids.
    if (ids.length > 50) {
      // For 120 ids, the recursive call handles ids 50 to 119 before the first 50 are deleted
      // here, and that call itself splits off ids 100 to 119.
      deleteByIds(Arrays.copyOfRange(ids, 50, ids.length));
      ids = Arrays.copyOfRange(ids, 0, 50);
    }

    StringBuilder sql = new StringBuilder();
    String tableName = getTableName();
    sql.append("DELETE FROM ").append(tableName).append(" WHERE id IN (");
    sql.append(zzgn.placeholders(Math.min(ids.length, 50)));
    sql.append(")");

    String sqlString = sql.toString();

    database.execSQL(sqlString, ids);
  }
}
