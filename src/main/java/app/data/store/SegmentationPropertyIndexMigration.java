/*
 * Drops and recreates the index on segmentation_property.campaignid, on a new database and on
 * upgrade from versions below 24.
 */
package app.data.store;

import android.database.sqlite.SQLiteDatabase;

/**
 * @hide
 */
public final class SegmentationPropertyIndexMigration implements Migration {
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("DROP INDEX IF EXISTS segmentation_property_campaign_idx");
        // Requires segmentation_property to exist already when this runs.
        db.execSQL("CREATE INDEX segmentation_property_campaign_idx ON segmentation_property(campaignid)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int dbSchemaVersion) {
        if (dbSchemaVersion < 24) {
            onCreate(db);
        }
    }
}
