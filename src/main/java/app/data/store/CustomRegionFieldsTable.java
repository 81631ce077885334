/*
 * Wraps the custom_region_fields table and precompiles one insert per instance whose three bind
 * parameters go in the order notificationid, key, value.
 */
package app.data.store;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public final class CustomRegionFieldsTable extends TableHelper {

  /**
   * The key column is quoted because KEY is an SQLite keyword.
   */
  private static final String INSERT_SQL = "INSERT INTO custom_region_fields(notificationid, \"key\", value) VALUES (?, ?, ?)";

  public SQLiteStatement insertStatement;

  public CustomRegionFieldsTable(SQLiteDatabase database) {
    super(database);

    insertStatement = database.compileStatement(INSERT_SQL);
  }

  @Override
  public final String getTableName() {
    return "custom_region_fields";
  }
}
