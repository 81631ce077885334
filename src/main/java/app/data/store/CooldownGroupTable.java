/*
 * Describes the cooldown_group table: createTable registers a migration that drops and rebuilds it
 * for databases older than version 24, and each instance precompiles an insert.
 */
package app.data.store;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class CooldownGroupTable extends TableHelper {

  private static final String INSERT_SQL = "INSERT INTO cooldown_group(id, value) VALUES (?, ?)";

  private static final String CREATE_COOLDOWN_GROUP =
          "CREATE TABLE IF NOT EXISTS cooldown_group (id varchar(32) NOT NULL, value integer(10) NOT NULL, PRIMARY KEY (id))";

  public static void createTable(DatabaseHelper helper) {
    addMigration(helper, "cooldown_group", CREATE_COOLDOWN_GROUP, "l", 24);
  }

  public final SQLiteStatement insertStatement;

  public CooldownGroupTable(SQLiteDatabase database) {
    super(database);

    // Compiled once per instance; the bind order is id, then value.
    this.insertStatement = database.compileStatement(INSERT_SQL);

  }

  @Override
  public final String getTableName() {
    return "cooldown_group";
  }
}
