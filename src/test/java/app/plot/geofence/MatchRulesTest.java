/*
 * Runs the geotrigger SDK against a local backend that serves a test snapshot, and checks which
 * geotriggers it records as sent. Setup resets the SDK, starts the backend, enables the service
 * and waits for a first successful sync. Each test then feeds in locations, a region trigger or a
 * beacon sighting, and reads the geotrigger_sent table. Matching and table reads run on the SDK's
 * thread, while the main looper is idled so that work posted there can finish. Cooldown and dwell
 * expiry are moved forward by rewriting their rows in the database instead of waiting.
 */
package app.plot.geofence;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;

import com.calravik.retail.android.SdkTestReset;
import com.calravik.retail.android.TriggerType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;

import com.calravik.retail.android.BaseTrigger;
import com.calravik.retail.android.PlotBroadcastHandler;
import com.calravik.retail.android.RequestContextualPageCallback;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessagesClient;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.UUID;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.beacon.model.LocationWithAccuracy;
import app.beacon.model.TriggerReason;
import app.data.store.Settings;
import app.geo.sdk.core.SdkContainer;
import app.matching.LocationFetcher;
import app.util.Absent;
import app.util.WakeLockManager;
import plot.bridge.PlotInterfaceImpl;
import sdkbackend.PlotBackendServer;

/**
 * The matching rules of job G3 on geotriggers (the app registers no geotrigger receiver, so each
 * is handled as it is sent): the app-wide cooldown, exit triggers, dwell time, and the match of an
 * external-region trigger and of a beacon sighting. The snapshot comes from the local backend with test data.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchRulesTest {
    private PlotBackendServer backend;
    private Application app;
    /**
     * The SDK's shared container, read from its static instance after getProvider has built it.
     */
    private SdkContainer container;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        SdkTestReset.reset(app);
        backend = new PlotBackendServer(new File("src/test/resources/match-rules.json"), 5000, 8766);
        backend.start();
        SdkContainer.getProvider(app);
        container = SdkContainer.instance;
        ((Settings) container.logFilter).putSetting("PLOT_PUBLIC_KEY", "public-token");
        ((Settings) container.logFilter).setServiceEnabled(true);
        // Stays null until the sync callback runs; the loop below uses that as its signal.
        AtomicReference<Boolean> synced = new AtomicReference<>();
        ((LocationFetcher) container.getLocationRequester()).updateNotificationsIfNeeded(
                new LocationWithAccuracy(52.3731, 4.8926, 20f), true, (success, context) -> synced.set(success),
                TriggerReason.TRIGGER_JOB, Absent.instance);
        // Polls for up to 300 rounds of about 20 ms each. Idling runs callbacks posted to the main
        // looper, and sleeping lets other threads progress. The assertion after the loop fails if
        // no successful sync was reported in that time.
        for (int i = 0; i < 300 && synced.get() == null; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(Boolean.TRUE, synced.get());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Matches the location on the SDK's thread and lists the geotriggers sent so far. */
    private List<String> matchAt(double latitude, double longitude) throws Exception {
        // The list is cumulative: it holds every geotrigger sent since setup, not only those from
        // this match. That is why later assertions repeat earlier entries.
        return SdkTestReset.onSdkThread(() -> {
            ((GeofenceTrigger) container.geofenceHandler).matchGeofences(new LocationWithAccuracy(latitude, longitude, 20f),
                    new WakeLockManager(app).newLock("test"), Absent.instance);
            return sent();
        });
    }

    private List<String> sent() {
        List<String> sent = new ArrayList<>();
        try (Cursor rows = container.databaseHelper.openDatabase().rawQuery(
                "SELECT name, \"trigger\", date_opened IS NOT NULL FROM geotrigger_sent ORDER BY date_sent", null)) {
            while (rows.moveToNext()) {
                sent.add(rows.getString(0) + " " + rows.getString(1) + (rows.getInt(2) == 1 ? " handled" : ""));
            }
        }
        return sent;
    }

    @Test
    public void appCooldownHoldsBackTheNextGeotriggerUntilItEnds() throws Exception {
        assertEquals("[Westerkerk enter handled]", matchAt(52.3745, 4.8840).toString());
        // Back at the setup point, a second match sends nothing new because the cooldown started
        // by the first match is still running.
        assertEquals("[Westerkerk enter handled]", matchAt(52.3731, 4.8926).toString());

        SdkTestReset.onSdkThread(() -> {
            // Moves the last match 3601 s into the past, one hour and one second. The next
            // assertion shows that this is beyond the cooldown.
            container.databaseHelper.openDatabase().execSQL("UPDATE cooldown SET last_match_timestamp = ?",
                    new Object[] {System.currentTimeMillis() - 3601000L});
            return null;
        });
        assertEquals("[Westerkerk enter handled, Dam enter handled]", matchAt(52.3731, 4.8926).toString());
    }

    @Test
    public void exitTriggerFiresOnLeavingNotOnEntering() throws Exception {
        // Entering the exit trigger's area and moving within it record nothing; only leaving it at
        // the third point sends the exit trigger.
        assertEquals("[]", matchAt(52.3663, 4.8966).toString());
        assertEquals("[]", matchAt(52.3664, 4.8967).toString());
        assertEquals("[Rembrandtplein exit handled]", matchAt(52.3700, 4.8966).toString());
    }

    @Test
    public void dwellingTriggerWaitsForItsDwellTime() throws Exception {
        // The first two matches inside the dwell area send nothing, because the dwell time has not
        // yet passed.
        assertEquals("[]", matchAt(52.3580, 4.8817).toString());
        assertEquals("[]", matchAt(52.3581, 4.8818).toString());

        SdkTestReset.onSdkThread(() -> {
            // expires is written in seconds, hence the division by 1000. Setting it one second in
            // the past makes the stored dwell due on the next match.
            container.databaseHelper.openDatabase().execSQL("UPDATE notification_dwelling SET expires = ?",
                    new Object[] {System.currentTimeMillis() / 1000L - 1});
            return null;
        });
        assertEquals("[Museumplein dwelling handled]", matchAt(52.3581, 4.8818).toString());
    }

    /** Lets the SDK's location request find the device at the given place, until a geotrigger is sent. */
    private List<String> sentWhileAt(double latitude, double longitude) throws Exception {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setAccuracy(15f);
        here.setTime(System.currentTimeMillis());
        List<String> sent = Collections.emptyList();
        // Keeps reporting the same fix, stamped with the current time, for up to 300 rounds of 20
        // ms, and checks the table after each round. If nothing is sent in that time it returns an
        // empty list, and the caller's assertion fails with [].
        for (int i = 0; i < 300 && sent.isEmpty(); i++) {
            shadowOf(locationManager).simulateLocation(here);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            sent = SdkTestReset.onSdkThread(this::sent);
        }
        return sent;
    }

    @Test
    public void externalRegionTriggerMatchesTheRegionWithItsProperties() throws Exception {
        // The trigger carries one region, described by zone hall-3, and no extra properties. It is
        // matched only once the SDK has a location, which sentWhileAt supplies.
        new PlotInterfaceImpl(container.getSettingsStore(), app, false).sendExternalRegionTrigger(
                Collections.singletonList(Collections.singletonMap("zone", "hall-3")), TriggerType.ENTER,
                Collections.<String, String>emptyMap());
        assertEquals("[Hall 3 enter handled]", sentWhileAt(52.3790, 4.9002).toString());
    }

    /** G4: Nearby reports a beacon sighting to the SDK's receiver; the beacon's campaign matches. */
    @Test
    public void beaconSightingMatchesItsBeaconCampaign() throws Exception {
        UUID uuid = UUID.fromString("f7826da6-4fa2-4e98-8024-bc5b71e0893e");
        // Builds the 20-byte iBeacon ID: 16 bytes of UUID, then major 12 and minor 40001 as
        // big-endian shorts. 40001 overflows the short cast, but its 16 bits are written
        // unchanged.
        byte[] content = ByteBuffer.allocate(20).putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits()).putShort((short) 12).putShort((short) 40001).array();
        ArrayList<Message> found = new ArrayList<>();
        found.add(new Message(content, Message.MESSAGE_NAMESPACE_RESERVED, Message.MESSAGE_TYPE_I_BEACON_ID));
        // onReceive is called directly instead of through a broadcast. The explicit intent names
        // the handler class and carries the found message in the Nearby extra.
        new PlotBroadcastHandler().onReceive(app, new Intent("com.calravik.internal.BeaconIntentHandler.beaconTrigger",
                null, app, PlotBroadcastHandler.class).putExtra(MessagesClient.EXTRA_FOUND, found));
        assertEquals("[Entrance beacon enter handled]", sentWhileAt(52.3738, 4.9123).toString());
    }

    /** Runs a blocking query of the SDK's interface off the main thread, the device being at the given place. */
    private <T> T queryAt(double latitude, double longitude, java.util.concurrent.Callable<T> query) throws Exception {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setAccuracy(15f);
        // The query blocks, so it runs on its own thread. Meanwhile this thread keeps the main
        // looper moving and keeps supplying fresh location fixes until the query finishes.
        java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<>(query);
        new Thread(task).start();
        while (!task.isDone()) {
            here.setTime(System.currentTimeMillis());
            shadowOf(locationManager).simulateLocation(here);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // get rethrows any failure of the query, wrapped in an ExecutionException, which fails the
        // test.
        return task.get();
    }

    /** G6: the nearest query lists the campaigns around the device, the nearest first. */
    @Test
    public void nearestNotificationsStartWithTheOneTheDeviceIsAt() throws Exception {
        // Queried at the same point as the Westerkerk match in the cooldown test, so that geofence
        // is expected first.
        List<BaseTrigger> nearest = new ArrayList<>(queryAt(52.3745, 4.8840,
                () -> new PlotInterfaceImpl(container.getSettingsStore(), app, false).getNearestNotifications()));
        assertEquals("geofence-westerkerk", nearest.get(0).getRegionId());
    }

    /** G6: entering a contextual page's geofence shows nothing but stores the page that the query answers. */
    @Test
    public void contextualPageOfTheEnteredGeofenceAnswersTheQuery() throws Exception {
        // The empty list shows that the contextual page's geofence writes nothing to
        // geotrigger_sent.
        assertEquals("[]", matchAt(52.3641, 4.8830).toString());
        String page = queryAt(52.3641, 4.8830, () -> {
            // Turns the callback into a blocking return. Either handler completes the future, with
            // null when no page is found, and get waits at most 10 s before timing out.
            java.util.concurrent.CompletableFuture<String> answer = new java.util.concurrent.CompletableFuture<>();
            new PlotInterfaceImpl(container.getSettingsStore(), app, false).getContextualPage(new RequestContextualPageCallback() {
                @Override
                public void handleContextualPageResponse(String response) {
                    answer.complete(response);
                }

                @Override
                public void handleContextualPageNotFound() {
                    answer.complete(null);
                }
            });
            return answer.get(10, TimeUnit.SECONDS);
        });
        assertEquals("https://plot.local/pages/leidseplein", page);
    }
}
