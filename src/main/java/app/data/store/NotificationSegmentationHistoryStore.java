/*
 * Records when segmentation ids were used and counts those uses inside a time window set per
 * property. insertSegmentationHistory writes one row per id at a given timestamp.
 * countSegmentationHistory joins one grouped SELECT per property with UNION ALL into a single
 * query and maps each id that has rows in its window to its count.
 */
package app.data.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.beacon.model.SegmentationProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationSegmentationHistoryStore {

    public final DatabaseHelper database;

    public NotificationSegmentationHistoryStore(DatabaseHelper database) {
        this.database = database;
    }

    public static void createTable(DatabaseHelper helper) {
        // The primary key on (segmentation_id, timestamp) allows the same id at the same timestamp
        // only once.
        TableHelper.addMigration(helper, "notification_segmentation_history", "CREATE TABLE IF NOT EXISTS notification_segmentation_history ( segmentation_id TEXT NOT NULL, timestamp INTEGER NOT NULL, PRIMARY KEY(segmentation_id, timestamp))", "h0", 24);
    }

    public final Map<String, Integer> countSegmentationHistory(final Collection<SegmentationProperty> segmentationProperties, final long nowMs) {
        // Each property binds two arguments, its key and its cutoff.
        final List<String> args = new ArrayList<>(segmentationProperties.size() * 2);

        StringBuilder query = new StringBuilder();
        int usedCount = 1;
        for (SegmentationProperty prop : segmentationProperties) {
            // A property without an interval uses 0, so its window starts at nowMs and only rows
            // with a later timestamp count.
            final int intervalS = prop.intervalSeconds.orElse(0);
            query.append("SELECT segmentation_id, count(*) FROM notification_segmentation_history WHERE segmentation_id=? AND timestamp > ? GROUP BY segmentation_id");
            args.add(prop.key);
            // With nowMs 1000000 and a 60 s interval the cutoff is 1000000 - 60000 = 940000, and
            // the strict > leaves out a row at exactly 940000.
            args.add(Long.toString(nowMs-intervalS*1000L));

            // Separators go only between parts, so three properties get two UNION ALLs.
            if (usedCount < segmentationProperties.size()) {
                query.append(" UNION ALL ");
                ++usedCount;
            }
        }

        // Ids with no rows in their window are left out of the map rather than mapped to 0. If a
        // key appears in two properties, the later result row's count wins.
        final Map<String, Integer> counts = new HashMap<>(segmentationProperties.size());
        final Cursor c = database.openDatabase().rawQuery(query.toString(), args.toArray(new String[args.size()]));
        try {
            while (c.moveToNext()) {
                final String key = c.getString(0);
                final Integer count = c.getInt(1);
                counts.put(key, count);
            }
        } finally {
            c.close();
        }
        return counts;
    }

    public final void insertSegmentationHistory(final List<String> segmentationIds, final long timestamp) {
        final SQLiteDatabase db = database.openDatabase();
        for (final String id : segmentationIds) {
            final ContentValues val = new ContentValues();
            val.put("segmentation_id", id);
            val.put("timestamp", timestamp);
            // SQLiteDatabase.insert returns -1 instead of throwing when a row fails, such as a
            // repeated (id, timestamp) pair, so such rows are silently skipped.
            db.insert("notification_segmentation_history", null, val);
        }
    }
}
