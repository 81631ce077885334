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

import java.io.File;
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
 * external-region trigger. The snapshot comes from the local backend with test data.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchRulesTest {
    private PlotBackendServer backend;
    private Application app;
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
        AtomicReference<Boolean> synced = new AtomicReference<>();
        ((LocationFetcher) container.getLocationRequester()).updateNotificationsIfNeeded(
                new LocationWithAccuracy(52.3731, 4.8926, 20f), true, (success, context) -> synced.set(success),
                TriggerReason.TRIGGER_JOB, Absent.instance);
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
        assertEquals("[Westerkerk enter handled]", matchAt(52.3731, 4.8926).toString());

        SdkTestReset.onSdkThread(() -> {
            container.databaseHelper.openDatabase().execSQL("UPDATE cooldown SET last_match_timestamp = ?",
                    new Object[] {System.currentTimeMillis() - 3601000L});
            return null;
        });
        assertEquals("[Westerkerk enter handled, Dam enter handled]", matchAt(52.3731, 4.8926).toString());
    }

    @Test
    public void exitTriggerFiresOnLeavingNotOnEntering() throws Exception {
        assertEquals("[]", matchAt(52.3663, 4.8966).toString());
        assertEquals("[]", matchAt(52.3664, 4.8967).toString());
        assertEquals("[Rembrandtplein exit handled]", matchAt(52.3700, 4.8966).toString());
    }

    @Test
    public void dwellingTriggerWaitsForItsDwellTime() throws Exception {
        assertEquals("[]", matchAt(52.3580, 4.8817).toString());
        assertEquals("[]", matchAt(52.3581, 4.8818).toString());

        SdkTestReset.onSdkThread(() -> {
            container.databaseHelper.openDatabase().execSQL("UPDATE notification_dwelling SET expires = ?",
                    new Object[] {System.currentTimeMillis() / 1000L - 1});
            return null;
        });
        assertEquals("[Museumplein dwelling handled]", matchAt(52.3581, 4.8818).toString());
    }

    @Test
    public void externalRegionTriggerMatchesTheRegionWithItsProperties() throws Exception {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location inTheHall = new Location(LocationManager.GPS_PROVIDER);
        inTheHall.setLatitude(52.3790);
        inTheHall.setLongitude(4.9002);
        inTheHall.setAccuracy(15f);
        inTheHall.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(inTheHall);

        new PlotInterfaceImpl(container.getSettingsStore(), app, false).sendExternalRegionTrigger(
                Collections.singletonList(Collections.singletonMap("zone", "hall-3")), TriggerType.ENTER,
                Collections.<String, String>emptyMap());
        List<String> sent = Collections.emptyList();
        for (int i = 0; i < 300 && sent.isEmpty(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            shadowOf(locationManager).simulateLocation(inTheHall);
            sent = SdkTestReset.onSdkThread(this::sent);
        }
        assertEquals("[Hall 3 enter handled]", sent.toString());
    }
}
