/*
 * Keeps region state per event kind in three tables: notification_entered, notification_dwelling
 * (ids with an expiry in seconds) and user_has_to_leave. Every row carries region_type, and every
 * read filters on regionClause built from the EventKind's value. The Clock supplies the current
 * time for the dwelling expiry check. The constructor adds NotificationRegionMigration to the
 * helper's migration list, so it must run before the database is first opened.
 */
package app.data.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.logging.LogFlusher;
import app.beacon.model.EventKind;
import app.beacon.model.PlotMatch;
import plot.platform.device.Clock;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Stores the entered, dwelling and must-leave notification ids per region type.
 */
public final class PlotSettingsReader implements LogFlusher {

    /**
     * Its now() is the cutoff for expired dwelling rows.
     */
    public final Clock regionEvents;
    public final DatabaseHelper database;

    /**
     * Local storage for exit/enter events.
     */
    public PlotSettingsReader(Clock regionEvents, DatabaseHelper database) {
        this.regionEvents = regionEvents;
        this.database = database;
        database.migrations.add(new NotificationRegionMigration(this));
    }

    /**
     * The value is written into the SQL text rather than bound; a value of 2 gives "region_type =
     * 2".
     */
    public static String regionClause(EventKind regionType) {
        StringBuilder sb = new StringBuilder();
        sb.append("region_type = ");
        sb.append(regionType.value);
        return sb.toString();
    }

    /**
     * Returns a fresh mutable set, which is empty when no rows match; repeated ids collapse.
     */
    public final Set<String> queryEnteredIds(EventKind regionType) {
        SQLiteDatabase db = database.openDatabase();
        Cursor cursor = db.query("notification_entered", new String[]{"notification_id"}, regionClause(regionType), null, null, null, null);

        Set<String> set = new HashSet<>();

        try {
            while (cursor.moveToNext()) {
                set.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }

        return set;
    }

    /**
     * Read the dwelling ids whose expiry lies before the clock's current time.
     */
    public final Set<String> queryEnteredIdsFromEvents(EventKind regionType) {
        // Passing the clock's time keeps only rows whose expiry is already before now.
        return queryDwellingIds(regionEvents.now(), regionType);
    }

    /**
     * Read all ids from the user_has_to_leave table.
     */
    public final Set<String> queryEnteredIdsFromDatabase(EventKind regionType) {
        SQLiteDatabase db = database.openDatabase();
        // Reads user_has_to_leave through the static helper, not notification_entered.
        return queryLeaveIds(db, regionType);
    }

    /**
     * Union of all dwelling ids and all entered ids.
     */
    public final Set<String> getEnteredAndDwellingIds(EventKind regionType) {
        Set<String> ids;
            // A null time turns off the expiry filter, so every dwelling id for the kind is
            // included, expired or not.
            Set<String> fromEvents = queryDwellingIds(null, regionType);
            Set<String> fromDb = queryEnteredIds(regionType);
            // Ids present in both sources appear once.
            ids = new HashSet<>(fromEvents.size() + fromDb.size());
            ids.addAll(fromDb);
            ids.addAll(fromEvents);

        return ids;
    }

    /**
     * Replace the entered ids stored for the region type.
     */
    public final void saveEnteredIds(final Set<String> inCampaigns, EventKind regionType) {
        SQLiteDatabase db = database.openDatabase();

        try {

            // Only this kind's rows are removed before the new ids go in. Other kinds are
            // untouched, and an empty set just clears this kind.
            db.delete("notification_entered", regionClause(regionType), null);

            final Iterator<String> iterator = inCampaigns.iterator();

            while (iterator.hasNext()) {
                final String i = iterator.next();
                ContentValues values = new ContentValues();
                values.put("notification_id", i);
                values.put("region_type", regionType.value);
                db.insert("notification_entered", null, values);
            }

        } catch (Exception e) {
            // failed writes are ignored
        }
    }

    public final Set<String> queryDwellingIds(Date now, EventKind regionType) {
        SQLiteDatabase db = database.openDatabase();
        Cursor cursor = db.query("notification_dwelling", new String[]{"notification_id", "expires"},
                regionClause(regionType), null, null, null, null);

        try {
            if (cursor.moveToFirst()) {
                Set<String> ids = new HashSet<>();
                while (!cursor.isAfterLast()) {
                    // expires is in seconds and is scaled to milliseconds: 100 becomes
                    // Date(100000), included only if strictly before now.
                    if (now == null || new Date(cursor.getLong(1) * 1000L).before(now)) {
                        ids.add(cursor.getString(0));
                    }
                    cursor.moveToNext();
                }
                // Both branches return sets that callers cannot modify.
                return Collections.unmodifiableSet(ids);
            } else {
                return Collections.emptySet();
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Static and given the database, so callers that already hold it reuse it. The null check
     * covers a query that throws before a cursor exists.
     */
    public static Set<String> queryLeaveIds(SQLiteDatabase db, EventKind regionType) {
        Cursor cursor = null;
        Set<String> ids = new HashSet<>();
        try {
            cursor = db.query("user_has_to_leave",
                    new String[]{"notification_id"}, regionClause(regionType), null, null, null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ids.add(cursor.getString(0));
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return ids;
    }

    public final void saveUserHasToLeave(final String id, EventKind regionType) {
        SQLiteDatabase db = database.openDatabase();
        ContentValues values = new ContentValues();
        values.put("notification_id", id);
        values.put("region_type", regionType.value);
            // With CONFLICT_IGNORE, a row that breaks a table constraint is skipped instead of
            // raising an error.
            db.insertWithOnConflict("user_has_to_leave", null, values,
                    SQLiteDatabase.CONFLICT_IGNORE);

    }

    /**
     * @param matches All matches
     */
    public final Set<PlotMatch> filterPendingLeaves(Collection<? extends PlotMatch> matches, EventKind regionType) {
        //ids of matches that do not trigger on exit
        Set<String> exitIds = new HashSet<>();

        // Collects the ids of matches that do not trigger on exit.
        for (PlotMatch g : matches) {
            if (!g.triggerOnExit) {
                exitIds.add(g.getId());
            }
        }


        SQLiteDatabase db = database.openDatabase();
        Set<String> pendingLeaves = queryLeaveIds(db, regionType);
        try {

            for (String leaveId : pendingLeaves) {
                if (!exitIds.contains(leaveId)) {
                    // Removes every stored leave id not in that set. The delete matches on
                    // notification_id alone, so rows for the same id under other kinds go too.
                    db.delete("user_has_to_leave", "notification_id = ?", new String[]{leaveId});

                }
            }

        } catch (Exception e) {
            // failed deletes are ignored
        }

        // Uses the leave ids read before the deletes. For leaves {A, B} with A not triggering on
        // exit and B triggering on exit, B's row is deleted, yet both A and B are returned.
        Set<PlotMatch> match = new HashSet<>();
        for (PlotMatch m : matches) {
            if (pendingLeaves.contains(m.getId())) {
                match.add(m);
            }
        }

        return match;
    }
}
