package app.data.store;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.table.ByteSlice;
import data.table.ItemTable;
import data.table.InlineStruct;

/**
 * @hide
 */
public final class PolygonTable extends TableHelper {

    @Override
    public String getTableName() {
        return "polygon";
    }

    public SQLiteStatement insertStatement;
    /**
     * Holds the last id assigned. 0 means not yet read, so the next insert reads the table's highest id
     * first.
     */
    public long rowCount = 0;

    public PolygonTable(SQLiteDatabase database) {
        super(database);
        insertStatement = database.compileStatement("INSERT INTO polygon(id, notification_internal_id, latitude, longitude, match_range) VALUES (?, ?, ?, ?, ?)");
    }

    public final void insertPolygons(long notificationInternalId, ItemTable geofence) {
        final int size = geofence.getCountValue();

        if (size == 0) {
            return;
        }

        ByteSlice point = new InlineStruct();
        for (int idx=0; idx<size; idx++) {
            // update row count
            if (rowCount == 0) {
                // Read at most once while the value stays non-zero. For example, a highest id of 5
                // gives ids 6, 7 and so on, also when rows below it were deleted.
                rowCount = DatabaseUtils.longForQuery(database, "SELECT IFNULL(MAX(id), 0) FROM polygon", null);
            }
            rowCount++;
            final long rowId = rowCount;

            int offset = geofence.getSlotOffset(24);

            // each point takes 12 bytes: latitude, longitude and match range as floats
            ByteSlice tableBase;
            if (offset != 0) {
                // Each point is 12 bytes, so idx 3 starts 36 bytes after the vector start.
                point.offset = idx * 12 + geofence.getVectorStart(offset);
                point.buffer = geofence.buffer;
                tableBase = point;
            } else {
                tableBase = null;
            }

            insertStatement.bindLong(1, rowId);
            insertStatement.bindLong(2, notificationInternalId);
            // The floats sit at byte offsets 0, 4 and 8 within the point: latitude, longitude,
            // match range.
            insertStatement.bindDouble(3, tableBase.buffer.getFloat(tableBase.offset + 0));
            insertStatement.bindDouble(4, tableBase.buffer.getFloat(tableBase.offset + 1 * 4));
            insertStatement.bindDouble(5, tableBase.buffer.getFloat(tableBase.offset + 2 * 4));
            insertStatement.execute();
        }

    }
}
