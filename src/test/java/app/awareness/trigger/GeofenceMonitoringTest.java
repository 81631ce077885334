/*
 * Builds a GoogleMonitoringService from real Settings, a database and a delayed executor. It feeds
 * the service one location update with nearest and further matches, then reads the fences from the
 * static REGISTERED map of the GeofencingClient. The wake lock handed in is reference counted, and
 * the monitor holds extra references while it works. registered() therefore runs the main looper
 * until the count is back to the test's own 1 before it reads the map. The tests check the order
 * of the registered ids and that a denied permission registers nothing yet still releases the
 * lock.
 */
package app.awareness.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.beacon.model.GeoLocation;
import app.beacon.model.LocationWithAccuracy;
import app.beacon.model.PlotMatch;
import app.data.store.DatabaseHelper;
import app.data.store.Settings;
import app.matching.CallbackDispatcher;
import app.matching.DelayedExecutor;
import app.util.Absent;
import app.util.ConnectivityCheck;
import app.util.Present;
import app.util.Result;
import app.util.WakeLockManager;
import plot.platform.device.Clock;

/**
 * Play-services geofencing: after a match run the monitor registers the nearest regions, at most
 * PLOT_MAX_GEOFENCES_MONITORED - 2 of them, plus two fences around the current location.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceMonitoringTest {
    private Application app;
    private Settings settings;
    private GoogleMonitoringService monitor;
    private WakeLockManager.ServiceCallbackSink wakeLock;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DatabaseHelper database = new DatabaseHelper(app, "_plot");
        settings = new Settings(database, null, app, "_plotSettings");
        GoogleThreadRunner runner = new GoogleThreadRunner(app, new DelayedExecutor(database, app));
        monitor = new GoogleMonitoringService(app, settings, runner, new ConnectivityCheck(app),
                new CallbackDispatcher(new Clock(), null, app));
        // REGISTERED is static, so it is cleared to keep fences from earlier tests out of the
        // count.
        GeofencingClient.REGISTERED.clear();
        // The cast exposes refCount; the test's own reference keeps it at 1 whenever the monitor
        // holds nothing.
        wakeLock = (WakeLockManager.ServiceCallbackSink) new WakeLockManager(app).newLock("test");
    }

    @SuppressWarnings("unchecked")
    private static <T> Result<T> none() {
        // Absent is one untyped instance; the raw double cast lets it fill any Result<T>
        // parameter.
        return (Result<T>) (Result) Absent.instance;
    }

    /**
     * Only the id and coordinates vary: the campaign id and the message come from the id, so "a"
     * gives "campaign-a" and "message a".
     */
    private static PlotMatch geofence(String id, double latitude, double longitude) {
        return new PlotMatch("campaign-" + id, new Present<>(id), new Present<>(new GeoLocation(latitude, longitude)),
                none(), none(), "message " + id, Collections.emptyList(), "", id,
                new Present<>(100), false, 0, Collections.emptyList(), false, false, false, false,
                Collections.emptyList(), Collections.emptyList(), 1, none(), none(),
                new HashMap<String, String>(), new HashMap<String, String>(), false);
    }

    private List<Geofence> registered() throws InterruptedException {
        // Up to 200 rounds of 10 ms, about 2 s, while the monitor still holds more than the test's
        // reference.
        for (int i = 0; i < 200 && wakeLock.refCount > 1; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // A count of 1 shows the monitor finished and let go. A single REGISTERED entry then holds
        // every fence of that one registration.
        assertEquals("wake lock still held", 1, wakeLock.refCount);
        assertEquals(1, GeofencingClient.REGISTERED.size());
        return GeofencingClient.REGISTERED.values().iterator().next();
    }

    @Test
    public void registersTheNearestRegionsUpToTheLimitPlusTwoDistanceFences() throws Exception {
        // A limit of 4 leaves two region slots after the two fixed fences, so both nearest matches
        // fit and the further one is left out.
        settings.putIntSetting("PLOT_MAX_GEOFENCES_MONITORED", 4);
        List<PlotMatch> nearest = Arrays.asList(geofence("a", 52.3731, 4.8926), geofence("b", 52.3580, 4.8817));
        List<PlotMatch> further = Collections.singletonList(geofence("c", 52.0907, 5.1214));

        monitor.onLocationUpdate(new Present<>(new LocationWithAccuracy(52.3702, 4.8952, 20f)),
                new Present<>(nearest), new Present<>(further), wakeLock);

        List<String> ids = new ArrayList<>();
        for (Geofence fence : registered()) {
            ids.add(fence.getRequestId());
        }
        // The two fixed fences come first, followed by the nearest regions in the order they were
        // passed.
        assertEquals(Arrays.asList("plot_distance_trigger", "plot_dwell_trigger",
                nearest.get(0).getId(), nearest.get(1).getId()), ids);
    }

    @Test
    public void withoutLocationPermissionNothingIsRegistered() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        monitor.onLocationUpdate(new Present<>(new LocationWithAccuracy(52.3702, 4.8952, 20f)),
                new Present<>(Collections.singletonList(geofence("a", 52.3731, 4.8926))),
                new Present<>(Collections.<PlotMatch>emptyList()), wakeLock);
        // One idle pass runs whatever the update posted; with the permission denied, no fence is
        // registered.
        ShadowLooper.idleMainLooper();
        assertTrue(GeofencingClient.REGISTERED.isEmpty());
        // The lock is back at 1 even though nothing was registered, so the monitor releases it on
        // this path too.
        assertEquals(1, wakeLock.refCount);
    }
}
