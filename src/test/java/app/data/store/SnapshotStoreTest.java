/*
 * Robolectric tests for the SDK's data stores, taken from the SdkContainer that getProvider builds
 * after each reset. Most tests build a FlatBuffers snapshot with SnapshotBytes through the
 * campaign, geofence and root helpers, persist it with the writer, and query geofence matches at
 * HERE. The query's token collects the evaluations the repository reports as filtered. All
 * database work runs inside onSdkThread, on the SDK's own thread. Other tests cover schema
 * migration, the sent-notification table and its broadcast commands, and the region tables.
 */
package app.data.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutionException;

import com.calravik.retail.android.SdkTestReset;
import com.calravik.retail.android.SentNotification;

import app.beacon.model.EventKind;
import app.beacon.model.LocationWithAccuracy;
import app.beacon.model.NotificationEvaluation;
import app.beacon.model.NotificationReason;
import app.beacon.model.PlotMatch;
import app.geo.sdk.core.SdkContainer;
import app.matching.IntentHandler;
import app.matching.RequestToken;
import data.table.RootTable;

@RunWith(RobolectricTestRunner.class)
public class SnapshotStoreTest {
    /**
     * The query point for every geofence test; it equals the latitude and longitude most test
     * geofences use.
     */
    private static final LocationWithAccuracy HERE = new LocationWithAccuracy(52.0, 4.0, 10f);

    private Application app;
    private DatabaseHelper helper;
    private Settings settings;
    private SnapshotWriter writer;
    private NotificationRepository repository;
    private PlotSettingsReader regions;
    private NotificationSentTable sent;
    private IntentHandler handler;
    private final List<NotificationEvaluation> filtered = new ArrayList<>();
    /**
     * Reports itself as enabled, and onLoaded appends every evaluation to filtered. The tests read
     * the reasons there for campaigns that did not match.
     */
    private final RequestToken token = new RequestToken() {
        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public void onLoaded(List<NotificationEvaluation> evaluations, List<PlotMatch> matches, LocationWithAccuracy location) {
            filtered.addAll(evaluations);
        }
    };

    @After
    public void resetSdk() {
        SdkTestReset.reset(app);
    }

    /** The stores as SdkContainer.getProvider builds them, with their tables and migrations. */
    @Before
    public void openStores() {
        app = RuntimeEnvironment.getApplication();
        SdkTestReset.reset(app);
        SdkContainer.getProvider(app);
        SdkContainer sdk = SdkContainer.instance;
        helper = sdk.databaseHelper;
        // The casts select the concrete store classes so the tests can call their own methods. A
        // cast fails if the container holds other classes.
        settings = (Settings) sdk.logFilter;
        regions = (PlotSettingsReader) sdk.settingsReader;
        writer = sdk.requestLogStore;
        sent = (NotificationSentTable) sdk.sentNotifications;
        repository = sdk.notificationRepository;
        handler = sdk.intentHandler;
    }

    /** Runs the test's database work on the SDK's "plot" thread, where the SDK does its own. */
    private static void onSdkThread(final Runnable work) throws Throwable {
        try {
            SdkTestReset.onSdkThread(() -> {
                work.run();
                return null;
            });
        } catch (ExecutionException e) {
            // Unwraps the ExecutionException, so an assertion that fails inside work surfaces as
            // its own AssertionError rather than a wrapped exception.
            throw e.getCause();
        }
    }

    private static SnapshotBytes.Ref campaign(SnapshotBytes b, int id, String serverId, String message, Object... more) {
        // Slot 4 holds the numeric id, 6 the server id, 8 the message, 10 a data string built from
        // the server id ("data-camp-near" for "camp-near"), and 12 a byte of 1. more appends
        // further slot and value pairs, such as 16, 28 or 30.
        Object[] fields = {4, id, 6, serverId, 8, message, 10, "data-" + serverId, 12, (byte) 1};
        Object[] all = new Object[fields.length + more.length];
        System.arraycopy(fields, 0, all, 0, fields.length);
        System.arraycopy(more, 0, all, fields.length, more.length);
        return b.table(all);
    }

    private static SnapshotBytes.Ref geofence(SnapshotBytes b, int campaignId, String id, float lat, float lng, int range, Object... more) {
        // Slot 16 stores the latitude and longitude as an inline float pair and slot 18 the range;
        // the label is "label " plus the id. Extra pairs add slot 20 (opening hours) or slot 24 (a
        // shape).
        Object[] fields = {4, campaignId, 6, id, 8, "label " + id, 16, new float[]{lat, lng}, 18, range};
        Object[] all = new Object[fields.length + more.length];
        System.arraycopy(fields, 0, all, 0, fields.length);
        System.arraycopy(more, 0, all, fields.length, more.length);
        return b.table(all);
    }

    private static RootTable root(SnapshotBytes b, boolean delta, SnapshotBytes.Ref[] records, SnapshotBytes.Ref... items) {
        // A single geohash entry "u173z" with the long 7 in slot 6 wraps the given items. The root
        // stores the delta flag in slot 4, the entry vector in 6 and the campaign records in 10.
        SnapshotBytes.Ref entry = b.table(4, "u173z", 6, 7L, 10, b.vector(items));
        return RootTable.wrap(b.finish(b.table(4, delta, 6, b.vector(entry), 10, b.vector(records))));
    }

    private List<PlotMatch> geofencesHere() {
        // Cleared so that filtered holds only this query's evaluations.
        filtered.clear();
        return repository.getGeofenceNotifications(HERE, Collections.<String>emptyList(), token);
    }

    @Test
    public void persistsSnapshotAndAnswersGeofenceQueryThenDeltaRemoves() throws Throwable {
        onSdkThread(() -> {
            SnapshotBytes b = new SnapshotBytes();
            SnapshotBytes.Ref near = campaign(b, 1, "camp-near", "Hello near");
            SnapshotBytes.Ref far = campaign(b, 2, "camp-far", "Hello far");
            SnapshotBytes.Ref g1 = geofence(b, 1, "g1", 52.0f, 4.0f, 100);
            SnapshotBytes.Ref g2 = geofence(b, 2, "g2", 52.0f, 4.1f, 100);
            SnapshotBytes.Ref beacon = b.table(4, 2, 6, "b1", 8, "hall", 10, "B-UUID", 12, 7, 14, 9);
            // A cooldown keyed by the near campaign's server id; it reappears in
            // first.cooldownGroups below.
            SnapshotBytes.Ref cooldown = b.table(4, "camp-near", 6, 3600);
            SnapshotBytes.Ref property = b.table(4, "s_tier", 6, "gold");
            SnapshotBytes.Ref entry = b.table(4, "u173z", 6, 7L, 10, b.vector(g1, g2, beacon));
            RootTable snapshot = RootTable.wrap(b.finish(b.table(4, false, 6, b.vector(entry),
                    10, b.vector(near, far), 12, b.vector(cooldown), 20, b.vector(property))));

            // The result's names hold only the beacon's slot-10 string. The slot-20 property
            // record lands in settings under its own key.
            assertEquals(Collections.singleton("B-UUID"), writer.persistSnapshot(snapshot).names);
            assertEquals("gold", settings.getAllProperties().get("s_tier"));

            List<PlotMatch> matches = geofencesHere();
            // Both geofences are returned, near before far, each carrying its campaign's message,
            // data and range.
            assertEquals(2, matches.size());
            PlotMatch first = matches.get(0);
            assertEquals("camp-near", first.campaignId);
            assertEquals("g1", first.regionId.get());
            assertEquals("Hello near", first.message);
            assertEquals("data-camp-near", first.data);
            assertEquals(100, (int) first.matchRange.get());
            assertEquals("camp-near", first.cooldownGroups.get(0).groupName);
            assertEquals("camp-far", matches.get(1).campaignId);

            SnapshotBytes d = new SnapshotBytes();
            SnapshotBytes.Ref removed = d.table(4, "camp-near", 6, "g1");
            // A delta root (slot 4 true) listing one removal in slot 8 by campaign and geofence
            // id. Afterwards g1 is gone, and only one row is left in the campaign table.
            writer.persistSnapshot(RootTable.wrap(d.finish(d.table(4, true, 8, d.vector(removed)))));

            matches = geofencesHere();
            assertEquals(1, matches.size());
            assertEquals("g2", matches.get(0).regionId.get());
            // Reads the campaign table directly to check that the removed campaign's row went too,
            // not only its geofence.
            Cursor campaigns = helper.openDatabase().rawQuery("SELECT server_id FROM campaign", null);
            assertEquals(1, campaigns.getCount());
            campaigns.close();
        });
    }

    @Test
    public void openingHoursTimespansAndAppCooldownRules() throws Throwable {
        onSdkThread(() -> {
            Calendar now = Calendar.getInstance();
            int hour = now.get(Calendar.HOUR_OF_DAY);
            // a window that does not hold the current time: 00:01 to hour-1, or 01:00 to 23:00
            int closed = hour >= 2 ? (1 << 8) | ((hour - 1) << 16) : 1 | (23 << 16);
            SnapshotBytes b = new SnapshotBytes();
            // The same closed window is placed in all seven slots from 4 to 16, so no slot holds
            // an open window.
            SnapshotBytes.Ref hours = b.table(4, closed, 6, closed, 8, closed, 10, closed, 12, closed, 14, closed, 16, closed);
            long day = 24L * 3600 * 1000;
            // A timespan from two days ago to one day ago, already over. It is attached to
            // campaign 3 in slot 30.
            SnapshotBytes.Ref past = b.table(4, now.getTimeInMillis() - 2 * day, 6, now.getTimeInMillis() - day);
            SnapshotBytes.Ref[] records = {
                    campaign(b, 1, "open", "o", 16, true),
                    campaign(b, 2, "closed", "c"),
                    campaign(b, 3, "over", "v", 30, b.vector(past))};
            SnapshotBytes.Ref appCooldown = b.table(4, "00000000000000000000000000000000", 6, 60);
            SnapshotBytes.Ref entry = b.table(4, "u173z", 6, 7L, 10, b.vector(
                    geofence(b, 1, "g-open", 52.0f, 4.0f, 100),
                    geofence(b, 2, "g-closed", 52.0f, 4.0f, 100, 20, hours),
                    geofence(b, 3, "g-over", 52.0f, 4.0f, 100)));
            writer.persistSnapshot(RootTable.wrap(b.finish(b.table(4, false, 6, b.vector(entry),
                    10, b.vector(records), 12, b.vector(appCooldown)))));

            List<PlotMatch> matches = geofencesHere();
            assertEquals(1, matches.size());
            assertEquals("open", matches.get(0).campaignId);
            // the campaign ignores the app cooldown, so none is attached
            assertTrue(matches.get(0).cooldownGroups.isEmpty());
            HashSet<String> reasons = new HashSet<>();
            // Both excluded campaigns, the closed-hours one and the expired-timespan one, carry
            // the same OUTSIDE_OPENING_HOURS reason.
            for (NotificationEvaluation evaluation : filtered) {
                assertEquals(NotificationReason.OUTSIDE_OPENING_HOURS, evaluation.status);
                reasons.add(evaluation.notification.campaignId);
            }
            assertEquals(new HashSet<>(java.util.Arrays.asList("closed", "over")), reasons);
        });
    }

    @Test
    public void fullSnapshotReplacingOnePolygonGeohashKeepsTheOther() throws Throwable {
        onSdkThread(() -> {
            // Two full snapshots are written in a row, each in a fresh buffer, and both use the
            // same campaign 1.
            for (int pass = 0; pass < 2; pass++) {
                SnapshotBytes b = new SnapshotBytes();
                // Two structs of three floats each, so the shape has two points.
                SnapshotBytes.Ref shape = b.floats(3, 52.0f, 4.0f, 50f, 52.001f, 4.0f, 50f);
                SnapshotBytes.Ref first = b.table(4, "u1", 6, 1L, 10, b.vector(geofence(b, 1, "p1", 52.0f, 4.0f, 50, 24, shape)));
                SnapshotBytes.Ref second = b.table(4, "u2", 6, 1L, 10, b.vector(geofence(b, 1, "p2", 52.0f, 4.0f, 50, 24, shape)));
                // the second pass sends only the first geohash again
                SnapshotBytes.Ref entries = pass == 0 ? b.vector(first, second) : b.vector(first);
                writer.persistSnapshot(RootTable.wrap(b.finish(b.table(4, false, 6, entries,
                        10, b.vector(campaign(b, 1, "shapes", "s"))))));
            }

            // Four rows fits two points for each of p1 and p2. A duplicated u1 would give six, and
            // a dropped u2 would give two.
            assertEquals(4, android.database.DatabaseUtils.queryNumEntries(helper.openDatabase(), "polygon"));
        });
    }

    @Test
    public void segmentationPropertySelectsCampaign() throws Throwable {
        onSdkThread(() -> {
            SnapshotBytes b = new SnapshotBytes();
            // string property "tier" EQ "gold"
            SnapshotBytes.Ref tier = b.table(4, "tier", 6, "gold", 8, (byte) 2, 10, (byte) 1);
            writer.persistSnapshot(root(b, false,
                    new SnapshotBytes.Ref[]{campaign(b, 1, "gold-only", "g", 28, b.vector(tier))},
                    geofence(b, 1, "g1", 52.0f, 4.0f, 100)));

            // Without the user property the campaign is withheld, and its evaluation carries
            // SEGMENTATION_FILTERED.
            assertTrue(geofencesHere().isEmpty());
            assertEquals(NotificationReason.SEGMENTATION_FILTERED, filtered.get(0).status);

            // Stored under "s_tier" although the rule names "tier". The next query matches with
            // the property set under that key.
            settings.putProperty("s_tier", "gold", false);
            assertEquals("gold-only", geofencesHere().get(0).campaignId);
        });
    }

    @Test
    public void olderDatabaseUpgradesThroughItsMigrations() throws Throwable {
        // the SDK starts again, updated, on the database an older version left
        SdkTestReset.reset(app);
        // Deleted first, so openOrCreateDatabase makes a new file that holds only the two old
        // tables.
        app.deleteDatabase("_plot");
        SQLiteDatabase old = app.openOrCreateDatabase("_plot", 0, null);
        old.execSQL("CREATE TABLE settings ( key TEXT PRIMARY KEY, value TEXT);");
        old.execSQL("CREATE TABLE properties ( property TEXT PRIMARY KEY, value TEXT);");
        old.execSQL("INSERT INTO properties VALUES ('s_tier', 'silver')");
        // Version 26 makes the helper upgrade the file on open. The assertions expect version 28
        // with the existing properties row kept.
        old.setVersion(26);
        old.close();
        // Rebuilds the SDK stores, which opens the old file and upgrades it.
        openStores();

        onSdkThread(() -> {
            SQLiteDatabase db = helper.openDatabase();

            assertEquals(28, db.getVersion());
            assertEquals("silver", settings.getAllProperties().get("s_tier"));
            Cursor serverSide = db.rawQuery("SELECT is_server_side FROM properties", null);
            assertTrue(serverSide.moveToFirst());
            // The upgraded properties table has an is_server_side column, and the row carried over
            // from the old table reads 0 there.
            assertEquals(0, serverSide.getInt(0));
            serverSide.close();
            for (String table : new String[]{"contextual_page", "notification_sent", "geotrigger_sent",
                    "notification_status", "notification_entered", "notification_dwelling", "user_has_to_leave"}) {
                // Each listed table must exist in sqlite_master after the upgrade. The table name
                // is the assertion message, so a failure names the missing table.
                Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
                assertTrue(table, c.moveToFirst());
                c.close();
            }
        });
    }

    @Test
    public void sentListIsAnsweredByBroadcastAndClearEmptiesTheTable() throws Throwable {
        onSdkThread(() -> {
            ContentValues values = new ContentValues();
            values.put("match_id", "m1");
            values.put("message", "Hello");
            values.put("date_sent", 1234L);
            // Inserted directly into the table, so the test controls date_sent, which the response
            // must carry back as 1234.
            helper.openDatabase().insert("notification_sent", null, values);

            handler.route(new Intent("com.calravik.internal.list_sent_notifications"), null);

            List<Intent> broadcasts = Shadows.shadowOf(app).getBroadcastIntents();
            // The newest broadcast is taken as the response to the list command.
            Intent response = broadcasts.get(broadcasts.size() - 1);
            assertEquals("com.calravik.internal.list_sent_notifications_response", response.getAction());
            ArrayList<SentNotification> list = response.getParcelableArrayListExtra("value");
            assertEquals(1234L, list.get(0).getDateSent());
            handler.route(new Intent("com.calravik.internal.clear_sent_notifications"), null);
            // The clear command leaves notification_sent with no rows.
            assertEquals(0, android.database.DatabaseUtils.queryNumEntries(helper.openDatabase(), "notification_sent"));
        });
    }

    @Test
    public void sentRowsAreTrimmedAndKeepTheirOpenedDate() throws Throwable {
        onSdkThread(() -> {
            SQLiteDatabase db = helper.openDatabase();
            // Inserts MAX_ROWS + 1 rows and calls onRowInserted after each one. Row i gets
            // date_sent 1000 + i, so m100 gets 1100, and the extra row pushes out the oldest, m0.
            for (int i = 0; i <= NotificationSentTable.MAX_ROWS; i++) {
                ContentValues values = new ContentValues();
                values.put("match_id", "m" + i);
                values.put("message", "message " + i);
                values.put("date_sent", 1000L + i);
                db.insert("notification_sent", null, values);
                NotificationSentTable.onRowInserted(db, "notification_sent");
            }
            // Sets date_opened on m100 after the trimming. The checks below show that the row
            // survived and the update reached it.
            sent.updateDateOpened("notification_sent", "m100", 5000L);

            assertEquals(NotificationSentTable.MAX_ROWS, android.database.DatabaseUtils.queryNumEntries(db, "notification_sent"));
            assertFalse(sent.findSentNotification("m0").isPresent());
            assertEquals(1100L, sent.findSentNotification("m100").get().getDateSent());
            assertEquals(5000L, sent.findSentNotification("m100").get().values.getLong("date_opened"));
        });
    }

    @Test
    public void regionTablesKeepOneLeaveRowAndReplaceEnteredIds() throws Throwable {
        onSdkThread(() -> {
            // Saving the same id twice leaves one user_has_to_leave row. The second saveEnteredIds
            // replaces the earlier {a, b} with {c} rather than adding to it.
            regions.saveUserHasToLeave("n1", EventKind.GEOFENCE);
            regions.saveUserHasToLeave("n1", EventKind.GEOFENCE);
            regions.saveEnteredIds(new HashSet<>(java.util.Arrays.asList("a", "b")), EventKind.GEOFENCE);
            regions.saveEnteredIds(Collections.singleton("c"), EventKind.GEOFENCE);

            // queryEnteredIdsFromDatabase gives the leave id n1, while queryEnteredIds gives the
            // last saved entered ids. BEACON stays empty because only GEOFENCE was written.
            assertEquals(Collections.singleton("n1"), regions.queryEnteredIdsFromDatabase(EventKind.GEOFENCE));
            assertEquals(1, android.database.DatabaseUtils.queryNumEntries(helper.openDatabase(), "user_has_to_leave"));
            assertEquals(Collections.singleton("c"), regions.queryEnteredIds(EventKind.GEOFENCE));
            assertTrue(regions.queryEnteredIds(EventKind.BEACON).isEmpty());
        });
    }

    /** Notifications marked offered, as the matching does when it hands them to the app's filter, leave the query that skips offered ones. */
    @Test
    public void offeredNotificationsLeaveTheQueryWithoutOffered() throws Throwable {
        onSdkThread(() -> {
            SnapshotBytes b = new SnapshotBytes();
            writer.persistSnapshot(root(b, false, new SnapshotBytes.Ref[]{campaign(b, 1, "camp", "Hello")},
                    geofence(b, 1, "g1", 52.0f, 4.0f, 100)));
            PlotMatch match = geofencesHere().get(0);

            // Marks the match as offered, looked up by its priority value.
            repository.updateOffered(Collections.singleton(match.priority), true);

            // The limited query, called with 100 and false, returns nothing for the offered match,
            // while geofencesHere still returns it.
            assertEquals(0, repository.getGeofenceNotificationsLimited(HERE, 100, false, Collections.<String>emptyList(), token).size());
            assertEquals(1, geofencesHere().size());
        });
    }
}
