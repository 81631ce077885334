/*
 * Migration that drops and recreates the contextual_page table, which holds a page's data, region
 * type and timestamp; onUpgrade reruns it only for databases below version 27, and stored rows are
 * lost each time.
 */
package app.data.store;

import android.database.sqlite.SQLiteDatabase;

public final class ContextualPageMigration implements Migration {
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS contextual_page;");
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append("contextual_page").append(" (");
        sb.append("data").append(" TEXT NOT NULL").append(", ");
        sb.append("region_type").append(" text").append(" NOT NULL").append(", ");
        sb.append("timestamp").append(" INTEGER");
        sb.append(")");
        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int dbSchemaVersion) {
        if (dbSchemaVersion < 27) {
            onCreate(db);
        }
    }
}
