/*
 * Compiles an insert into trigger_properties that stores a key and value for a notification id.
 */
package app.data.store;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * @hide
 */
public final class TriggerPropertiesTable extends TableHelper {
    @Override
    public String getTableName() {
        return "trigger_properties";
    }

    public SQLiteStatement insertStatement;

    public TriggerPropertiesTable(SQLiteDatabase db) {
        super(db);
        // "key" is quoted in the SQL. Bind positions: 1 notificationid, 2 key, 3 value.
        insertStatement = db.compileStatement("INSERT INTO trigger_properties(notificationid, \"key\", value) VALUES (?, ?, ?)");
    }
}
