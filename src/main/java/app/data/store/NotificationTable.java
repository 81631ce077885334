/*
 * Wraps the notification table with a compiled 23-column insert and a bulk delete by campaign and
 * geofence. deleteByCampaignAndGeofence turns (campaign server id, geofence id) pairs into an OR
 * of conditions. Each condition resolves the server id to local campaign ids through the campaign
 * table, and inputs over 20 pairs are split into batches. The instance also keeps the geohash,
 * custom region and trigger property tables it was built with.
 */
package app.data.store;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @hide
 */
public final class NotificationTable extends TableHelper {

    public final SQLiteStatement insertStatement;
    public final GeohashNotificationTable campaignTable;
    public final CustomRegionFieldsTable associatedTable;

    public NotificationTable(SQLiteDatabase db, GeohashNotificationTable campaignTable, CustomRegionFieldsTable associatedTable, TriggerPropertiesTable triggerPropertiesTable) {
        super(db);

        this.campaignTable = campaignTable;
        this.associatedTable = associatedTable;

        // Bind positions follow the column list, for example 9 offered, 18 beacon_uuid, 23
        // is_external_region.
        insertStatement = db.compileStatement(
                "INSERT INTO notification(id, campaignid, geofence_id, latitude, longitude, match_range, " +
                        "match_range_lat, match_range_long, offered, delete_after_match, opening_hours_mon, " +
                        "opening_hours_tue, opening_hours_wed, opening_hours_thu, opening_hours_fri, " +
                        "opening_hours_sat, opening_hours_sun, beacon_uuid, beacon_major_id, beacon_minor_id, region_label, is_polygon, is_external_region )" +
                        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        this.triggerPropertiesTable = triggerPropertiesTable;
    }

    public final TriggerPropertiesTable triggerPropertiesTable;
    @Override
    public String getTableName() {
        return "notification";
    }

    public final void deleteByCampaignAndGeofence(String[][] campaignAndGeofenceIds) {
        // An empty input runs no statement, which also avoids a DELETE with an empty WHERE.
        if (campaignAndGeofenceIds.length == 0) {
            return;
        }

        // delete in chunks of at most 20 pairs
        if (campaignAndGeofenceIds.length > 20) {
            // With 45 pairs this recurses on [0,20), [20,40) and [40,45). Each batch has at most
            // 20 pairs, so none recurses again, and each binds at most 40 arguments.
            for (int offset=0; offset < campaignAndGeofenceIds.length; offset += 20) {
                deleteByCampaignAndGeofence(Arrays.copyOfRange(campaignAndGeofenceIds, offset, offset + Math.min(20, campaignAndGeofenceIds.length - offset)));
            }
            return;
        }

        StringBuilder sb = new StringBuilder("DELETE FROM ");
        sb.append("notification WHERE ");
        List<Object> arguments = new ArrayList<>(campaignAndGeofenceIds.length*2);
        for (int i=0; i < campaignAndGeofenceIds.length; i++) {
            // Each inner array must hold at least two entries: [0] is the campaign server id and
            // [1] the geofence id.
            final String[] pair = campaignAndGeofenceIds[i];
            final String campaignId = pair[0];
            final String geofenceId = pair[1];
            // The subquery matches campaignid against campaign.id for that server_id. A server id
            // with no campaign row deletes nothing.
            sb.append("(campaignid IN (SELECT id FROM campaign WHERE server_id=?) AND geofence_id=?)");
            arguments.add(campaignId);
            arguments.add(geofenceId);
            if (i<campaignAndGeofenceIds.length-1) {
                sb.append(" OR ");
            }
        }

        // Each batch runs as its own statement.
        database.execSQL(sb.toString(), arguments.toArray());
    }

    /**
     * Zero is bound as SQL NULL and any other value as is, so 0 maps to NULL and 7 to 7; a real 0
     * cannot be stored this way.
     */
    public static void bindNullableLong(SQLiteStatement stmt, int index, long value) {
        if (value == 0) {
            stmt.bindNull(index);
        } else {
            stmt.bindLong(index, value);
        }
    }
}
