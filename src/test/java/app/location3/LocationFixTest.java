/*
 * Checks that both location paths hand the device's fix to a MatchCallback. setUp grants fine
 * location, enables the GPS and network providers on the shadow LocationManager, and builds a
 * database and a DelayedExecutor for the tests. The callback stores whatever Result it gets in an
 * AtomicReference. Each path test starts a request, idles the main looper, simulates a fix, then
 * polls until the reference is set and reads the LocationWithAccuracy from it. The permission test
 * expects an empty result by the time requestLocation returns.
 */
package app.location3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import app.alarm.FallbackLocationDao;
import app.awareness.trigger.GoogleLocationDao;
import app.awareness.trigger.GoogleThreadRunner;
import app.awareness.trigger.PerformanceTracer;
import app.beacon.model.LocationWithAccuracy;
import app.data.store.DatabaseHelper;
import app.data.store.Settings;
import app.matching.DelayedExecutor;
import app.util.Absent;
import app.util.ConnectivityCheck;
import app.util.Result;
import plot.platform.device.Clock;

/**
 * A location request on either framework ends in onLocationReady with the fix the device's
 * LocationManager reports (the Play-services path through the fused location stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class LocationFixTest {
    private Application app;
    private LocationManager locationManager;
    private DatabaseHelper database;
    private DelayedExecutor executor;
    private final AtomicReference<Result<LocationWithAccuracy>> delivered = new AtomicReference<>();
    /**
     * The callback may run on another thread; the AtomicReference lets the polling test thread see
     * the value.
     */
    private final MatchCallback callback = result -> delivered.set(result);

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        database = new DatabaseHelper(app, "_plot");
        executor = new DelayedExecutor(database, app);
    }

    /**
     * Every fix has the same coordinates and the current time, so fixes differ only in provider
     * and accuracy.
     */
    private Location fix(String provider, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(52.3702);
        location.setLongitude(4.8952);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Polls at most 200 times, idling the main looper and sleeping 10 ms each round, which is
     * about 2 seconds plus looper work.
     */
    private LocationWithAccuracy awaitLocation() throws InterruptedException {
        for (int i = 0; i < 200 && delivered.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Fails both when nothing arrived and when the Result that arrived is empty.
        assertTrue("no location delivered", delivered.get() != null && delivered.get().isPresent());
        return delivered.get().get();
    }

    @Test
    public void playServicesPathDeliversTheFusedFix() throws Exception {
        Settings settings = new Settings(database, null, app, "_plotSettings");
        GoogleLocationDao dao = new GoogleLocationDao(executor, new GoogleThreadRunner(app, executor),
                new LocationSelector(new Clock(), 60000), new ConnectivityCheck(app), settings, app, new PerformanceTracer(false));
        // CachingLocationProvider wraps the GoogleLocationDao, so the request goes through the
        // caching layer before the Play-services path.
        new CachingLocationProvider(new Clock(), dao, settings, app).requestLocation(callback, Absent.instance);
        // Idling first puts the request's listener in place before the fix is simulated.
        ShadowLooper.idleMainLooper();

        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 20f));

        // Accuracy 20 is compared with zero tolerance, so the fix must arrive unchanged.
        LocationWithAccuracy location = awaitLocation();
        assertEquals(52.3702, location.latitude, 1e-6);
        assertEquals(20f, location.accuracy, 0f);
    }

    @Test
    public void fallbackPathDeliversTheNetworkFix() throws Exception {
        FallbackLocationDao dao = new FallbackLocationDao(locationManager, new Clock(), app,
                new LocationSelector(new Clock(), 60000), executor, new ConnectivityCheck(app), false, 10);
        dao.requestLocation(callback, Absent.instance);
        ShadowLooper.idleMainLooper();

        // The network fix with accuracy 50 is the one expected back, checked by its longitude.
        shadowOf(locationManager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 50f));

        assertEquals(4.8952, awaitLocation().longitude, 1e-6);
    }

    @Test
    public void withoutLocationPermissionTheCallbackGetsNoLocation() {
        // setUp granted the permission, so it is denied again here before the request starts.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        new FallbackLocationDao(locationManager, new Clock(), app, new LocationSelector(new Clock(), 60000),
                executor, new ConnectivityCheck(app), false, 10).requestLocation(callback, Absent.instance);
        // There is no looper idling or polling, so the empty result must be delivered during
        // requestLocation itself; otherwise delivered.get() is null here.
        assertTrue(delivered.get().isEmpty());
    }
}
