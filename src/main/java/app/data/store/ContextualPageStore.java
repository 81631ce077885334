/*
 * Stores a contextual page in contextual_page and reads the newest one back. savePage deletes
 * every row before its insert, so after it the table holds one page. The constructor adds
 * ContextualPageMigration to the helper's list, and DatabaseHelper.openDatabase runs that list
 * only when it first opens the connection, so the store must be built before that for the table to
 * be created.
 */
package app.data.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.logging.LogSink;
import app.beacon.model.PlotMatch;
import app.beacon.model.StoredRecord;
import app.util.Absent;
import app.util.Present;
import app.util.Result;

import java.util.Date;

public final class ContextualPageStore implements LogSink {
    public final DatabaseHelper database;

    public ContextualPageStore(DatabaseHelper database) {
        this.database = database;
        database.migrations.add(new ContextualPageMigration());
    }

    public final Result<StoredRecord> getLatestPage(){
        final SQLiteDatabase db = database.openDatabase();

        final Cursor query = db.rawQuery("SELECT data, region_type, timestamp FROM contextual_page order by timestamp desc  LIMIT 1", null);

        try {
        // An empty table yields the shared Absent instance, cast to the typed Result. The finally
        // closes the cursor on both paths.
        if (query.moveToFirst()) {
            return new Present<>(new StoredRecord(query.getString(0), query.getString(1), query.getLong(2)));
        } else {
            return (Result<StoredRecord>) (Result) Absent.instance;
        }
        } finally {
            query.close();
        }
    }

    public final void clearPages() {
        final SQLiteDatabase db = database.openDatabase();

        db.execSQL("DELETE FROM contextual_page");
    }


    public final void savePage(PlotMatch match, Date timestamp) {
        // Matches not flagged as contextual pages are skipped and leave any stored page in place.
        if(match.contextualPage) {
            final SQLiteDatabase db = database.openDatabase();
            // Clearing first makes the new row replace the old one: saving page B after page A
            // leaves only B.
            db.execSQL("DELETE FROM contextual_page");
            SQLiteStatement statement = database.openDatabase().compileStatement("INSERT INTO contextual_page(data, region_type, timestamp ) VALUES (?, ?, ?)");
            statement.bindString(1, match.data);
            statement.bindString(2, match.getRegionType().toString());
            // Stored as epoch milliseconds from Date.getTime, the same value getLatestPage sorts
            // by and returns.
            statement.bindLong(3, timestamp.getTime());
            statement.execute();
        }
    }

    public static String getTag() {
        return "j";
    }

}
