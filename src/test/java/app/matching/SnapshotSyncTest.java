/*
 * Runs one data update through the SDK's LocationFetcher against a PlotBackendServer, then reads
 * what it stored. The container is created through SdkContainer.getProvider, and its settings get
 * the public key before the update. The update's callback records success in an AtomicReference
 * that the test polls while idling the main looper. The stored rows are then read by a task queued
 * on the container's DelayedExecutor, and a second reference signals when the read is done. The
 * joined notification and campaign rows are compared as one string.
 */
package app.matching;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.beacon.model.LocationWithAccuracy;
import app.beacon.model.TriggerReason;
import app.data.store.Settings;
import app.geo.sdk.core.SdkContainer;
import app.util.Absent;
import sdkbackend.PlotBackendServer;

/**
 * Job G2 with a location: the SDK's data update sends the device location to the backend (the
 * local replacement on the plot_api_url port) and stores the snapshot it answers in "_plot".
 */
@RunWith(RobolectricTestRunner.class)
public class SnapshotSyncTest {
    private PlotBackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void dataUpdateStoresTheGeofencesNearTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The server is started before the container is built, so it is up when the update sends
        // its request.
        backend = new PlotBackendServer(new File(PlotBackendServer.DATA_FILE), 2000, 8766);
        backend.start();
        SdkContainer.getProvider(app);
        // getProvider is called for its effect of filling SdkContainer.instance, which the test
        // then uses directly; the cast below shows logFilter holds the Settings that receive the
        // key.
        SdkContainer container = SdkContainer.instance;
        ((Settings) container.logFilter).putSetting("PLOT_PUBLIC_KEY", "public-token");
        AtomicReference<Boolean> done = new AtomicReference<>();

        ((LocationFetcher) container.getLocationRequester()).updateNotificationsIfNeeded(
                new LocationWithAccuracy(52.3702, 4.8952, 20f), true, (success, context) -> done.set(success),
                TriggerReason.TRIGGER_JOB, Absent.instance);
        // Up to 300 rounds of 10 ms looper time plus a 10 ms sleep, about 6 seconds, for the
        // callback to report.
        for (int i = 0; i < 300 && done.get() == null; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }

        // Comparing with Boolean.TRUE fails both on a reported failure and on no report at all.
        assertEquals(Boolean.TRUE, done.get());
        // Read on the SDK's "plot" thread, which owns the database and closes it after each batch.
        List<String> stored = new ArrayList<>();
        AtomicReference<Boolean> read = new AtomicReference<>();
        ((DelayedExecutor) container.taskQueue).enqueue(() -> {
            try (Cursor rows = container.databaseHelper.openDatabase().rawQuery(
                    "SELECT n.geofence_id, c.message FROM notification n JOIN campaign c ON n.campaignid = c.id", null)) {
                while (rows.moveToNext()) {
                    stored.add(rows.getString(0) + ": " + rows.getString(1));
                }
            }
            read.set(true);
        });
        // This loop only sleeps, because the read runs on the executor's thread, not on the main
        // looper.
        for (int i = 0; i < 200 && read.get() == null; i++) {
            Thread.sleep(10);
        }
        // Two rows are expected, in the order the query returns them, each as geofence id, colon
        // and campaign message.
        assertEquals("[geofence-dam: Welcome to Dam Square, geofence-museum: Five minutes at the museum: show this for a discount]",
                stored.toString());
    }
}
