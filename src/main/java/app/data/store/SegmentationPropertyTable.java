/*
 * Compiles an insert into segmentation_property's seven columns, and takes TAG from
 * CampaignTable's simple class name.
 */
package app.data.store;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public final class SegmentationPropertyTable extends TableHelper {
    public static final String TAG = CampaignTable.class.getSimpleName();

    @Override
    public String getTableName() {
        return "segmentation_property";
    }

    public SQLiteStatement insertStatement;

    public SegmentationPropertyTable(SQLiteDatabase db) {
        super(db);
        // "key" is quoted in the SQL. Bind positions run 1 campaignid, 2 key, 3 value, 4
        // property_type, 5 operator, 6 interval, 7 occurrences.
        insertStatement = db.compileStatement("insert into segmentation_property(campaignid, \"key\", value, property_type, operator, interval, occurrences) VALUES (?, ?, ?, ?, ?, ?, ?)");
    }
}
