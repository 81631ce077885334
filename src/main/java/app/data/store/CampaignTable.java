/*
 * Defines the campaign table's columns and prepares a reusable insert statement for them. The
 * static createTable builds the CREATE TABLE text and passes it, with the helper, to
 * TableHelper.addMigration, so it only has to run before the schema is set up. An instance is
 * built later around an open SQLiteDatabase and keeps the timespan and segmentation property
 * tables it is given.
 */
package app.data.store;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class CampaignTable extends TableHelper {
    public static void createTable(DatabaseHelper helper) {
        StringBuilder sbCreateCampaignTable = new StringBuilder();
        sbCreateCampaignTable.append("CREATE TABLE IF NOT EXISTS ").append("campaign").append(" (");
        // id is the local integer key, while server_id is a separate NOT NULL text column.
        // NotificationTable.deleteByCampaignAndGeofence maps server_id back to id through a
        // subquery.
        sbCreateCampaignTable.append("id INTEGER NOT NULL PRIMARY KEY, ");
        sbCreateCampaignTable.append("server_id varchar(32) NOT NULL , ");
        sbCreateCampaignTable.append("message varchar(255), ");
        sbCreateCampaignTable.append("handler_type integer(1), ");
        sbCreateCampaignTable.append("data varchar(255), ");
        sbCreateCampaignTable.append("trigger_on_exit boolean, ");
        sbCreateCampaignTable.append("dwelling_minutes integer(5), ");
        sbCreateCampaignTable.append("experiment_id varchar(32), ");
        sbCreateCampaignTable.append("experiment_message_id integer(1), ");
        sbCreateCampaignTable.append("campaign_start_timestamp timestamp, ");
        sbCreateCampaignTable.append("campaign_end_timestamp timestamp, ");
        // This is the last column, so it has no trailing comma; a new column appended here needs
        // ", " added to this line.
        sbCreateCampaignTable.append("ignore_app_cooldown integer(1)");
        sbCreateCampaignTable.append(");");
        TableHelper.addMigration(helper, "campaign", sbCreateCampaignTable.toString(), "h", 24);
    }

    @Override
    public final String getTableName() {
        return "campaign";
    }

    /**
     * Compiled once against the database passed to the constructor, then rebound and reused for
     * each row.
     */
    public final SQLiteStatement insertStatement;
    public final TimespanTable timespanTable;
    public final SegmentationPropertyTable segmentationTable;

    public CampaignTable(SQLiteDatabase db, SegmentationPropertyTable segmentationTable, TimespanTable timespanTable) {
        super(db);
        // Placeholder positions follow this column list, so callers bind 1 id, 2 server_id, 3
        // message, and so on up to 12 ignore_app_cooldown.
        insertStatement = db.compileStatement("INSERT INTO campaign(id, " +
                " server_id, " +
                " message, " +
                " handler_type, " +
                " data, " +
                " trigger_on_exit, " +
                " dwelling_minutes, " +
                " experiment_id, " +
                " experiment_message_id, " +
                " campaign_start_timestamp, " +
                " campaign_end_timestamp, " +
                " ignore_app_cooldown) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
        this.timespanTable = timespanTable;
        this.segmentationTable = segmentationTable;
    }

}
