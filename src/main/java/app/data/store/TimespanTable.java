/*
 * Defines the timespan table, whose rows give a start and end timestamp for a campaign id, and
 * compiles its insert. createTable passes the table text to TableHelper.addMigration and adds its
 * own migration that builds an index on campaignid.
 */
package app.data.store;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * @hide
 */
public final class TimespanTable extends TableHelper {
    @Override
    public String getTableName() {
        return "timespan";
    }

    public SQLiteStatement insertStatement;

    public static void createTable(DatabaseHelper helper) {
        StringBuilder sbCreateTimespanTable = new StringBuilder();
        sbCreateTimespanTable.append("CREATE TABLE IF NOT EXISTS ").append("timespan").append(" (");
        sbCreateTimespanTable.append("campaignid integer(6) NOT NULL, ");
        sbCreateTimespanTable.append("\"startTimestamp\" integer(12), ");
        sbCreateTimespanTable.append("\"endTimestamp\" integer(12), ");
        sbCreateTimespanTable.append("FOREIGN KEY(campaignid) REFERENCES ").append("campaign").append("(id) ON DELETE Cascade");
        sbCreateTimespanTable.append(")");
        TableHelper.addMigration(helper, "timespan", sbCreateTimespanTable.toString(), "c", 24);

        helper.migrations.add(new Migration() {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Dropping before creating lets the index be rebuilt on upgrade without clashing
                // with one that already exists.
                db.execSQL("DROP INDEX IF EXISTS timespan_campaign_idx");
                db.execSQL("CREATE INDEX " + "timespan" + "_campaign_idx ON " + "timespan" + "(campaignid)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int dbSchemaVersion) {
                if (dbSchemaVersion < 24) {
                    onCreate(db);
                }
            }
        });
    }

    public TimespanTable(SQLiteDatabase db) {
        super(db);
        // Bind positions: 1 campaignid, 2 startTimestamp, 3 endTimestamp.
        insertStatement = db.compileStatement("INSERT INTO timespan(campaignid, \"startTimestamp\", \"endTimestamp\") VALUES (?, ?, ?)");
    }
}
