/*
 * Runs the SDK end to end against a local PlotBackendServer. Each test clears the static SDK
 * holders, starts the backend and simulates one GPS fix. matchRun then builds the container,
 * enables the service, triggers onGeofenceMonitored on the SDK's task thread and waits for a
 * notification. The tests check the notification's text and channel, the path from a click to the
 * host activity and the recorded open, and the same notification when Play services report
 * SERVICE_MISSING. tearDown stops the backend and restores the static availability status so that
 * later tests see Play services as present again.
 */
package app.awareness.trigger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;

import com.calravik.retail.android.FilterableNotification;
import com.google.android.gms.common.ConnectionResult;
import com.telbero.android.lib.view.SGHostActivity;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.data.store.Settings;
import app.geo.sdk.core.SdkContainer;
import app.matching.DelayedExecutor;
import app.util.Absent;
import app.util.WakeLockManager;
import plot.bridge.PlotInstanceHolder;
import sdkbackend.PlotBackendServer;

/**
 * Job G3: a geofence broadcast starts a match run; the device location (from its LocationManager)
 * lies inside a geofence of the snapshot synced from the backend, so that geofence's notification
 * is shown, on the Play-services path and on the fallback path.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceNotificationTest {
    private PlotBackendServer backend;
    private Application app;
    private LocationManager locationManager;
    private Location atTheDam;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // These holders are static, so they are nulled to make getProvider build a fresh container
        // instead of reusing one from an earlier test.
        SdkContainer.instance = null;
        SdkContainer.provider = null;
        PlotInstanceHolder.instance = null;
        backend = new PlotBackendServer(new File(PlotBackendServer.DATA_FILE), 2000, 8766);
        backend.start();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The same Location object is simulated again in matchRun, after the run has started.
        atTheDam = new Location(LocationManager.GPS_PROVIDER);
        atTheDam.setLatitude(52.3730);
        atTheDam.setLongitude(4.8927);
        atTheDam.setAccuracy(15f);
        atTheDam.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(atTheDam);
    }

    @After
    public void tearDown() {
        backend.stop();
        GoogleApiAvailability.status = ConnectionResult.SUCCESS;
    }

    private List<Notification> matchRun() throws InterruptedException {
        // getProvider is called only for its side effect of filling SdkContainer.instance, which
        // the next line reads.
        SdkContainer.getProvider(app);
        SdkContainer container = SdkContainer.instance;
        ((Settings) container.logFilter).putSetting("PLOT_PUBLIC_KEY", "public-token");
        ((Settings) container.logFilter).setServiceEnabled(true);
        DelayedExecutor queue = (DelayedExecutor) container.taskQueue;
        // The empty task starts the queue; the loop then waits up to about 2 s for its handler, so
        // the next task runs on a live thread.
        queue.enqueue(() -> { });
        for (int i = 0; i < 200 && queue.handler == null; i++) {
            Thread.sleep(10);
        }

        // On the "plot" thread, like the SDK's own callers: it closes the database after each batch.
        queue.enqueue(() -> container.getEventCoordinator().onGeofenceMonitored(new WakeLockManager(app).newLock("geofence"), Absent.instance));
        // A fixed 50 rounds of 10 ms of main-looper time let the match run get under way before
        // the fix is simulated again.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // Simulated again so that a listener registered during the run also receives the fix.
        shadowOf(locationManager).simulateLocation(atTheDam);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Up to 500 rounds, stopping at the first notification; if none came the list is returned
        // empty and the callers' assertions fail.
        for (int i = 0; i < 500 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        return shadowOf(notifications).getAllNotifications();
    }

    @Test
    public void playServicesPathShowsTheNotificationOfTheGeofenceTheDeviceIsIn() throws Exception {
        List<Notification> shown = matchRun();
        // Exactly one notification: only one geofence of the synced data contains the simulated
        // fix.
        assertEquals(1, shown.size());
        assertEquals("Welcome to Dam Square", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The app's filter receiver gave it the app's own notification, on its own channel.
        assertEquals("shopping_notification_channel", shown.get(0).getChannelId());
    }

    @Test
    public void clickOnTheNotificationRecordsTheOpenAndOpensItsLandingPage() throws Exception {
        Notification shown = matchRun().get(0);
        // Sending the content intent is the click, and the looper idles so the broadcast it
        // triggers is delivered.
        shown.contentIntent.send();
        ShadowLooper.idleMainLooper();
        // Peek leaves the started activity in place; getNextStartedActivity below then takes it
        // off the queue.
        for (int i = 0; i < 200 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }

        // The app's own "plot.OpenNotification" receiver opens the landing page in its host activity.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SGHostActivity.class.getName(), opened.getComponent().getClassName());
        FilterableNotification notification = opened.getParcelableExtra("notification");
        assertEquals("https://plot.local/landing/dam", notification.getData());
        // The SDK's database belongs to its "plot" thread, which closes it after each batch.
        AtomicInteger opens = new AtomicInteger(-1);
        ((DelayedExecutor) SdkContainer.instance.taskQueue).enqueue(() -> {
            // try-with-resources closes the cursor before the task ends, ahead of the thread
            // closing the database.
            try (Cursor rows = SdkContainer.instance.databaseHelper.openDatabase()
                    .rawQuery("SELECT count(*) FROM notifications_opened", null)) {
                rows.moveToFirst();
                opens.set(rows.getInt(0));
            }
        });
        // Waits up to about 2 s for the SDK thread to run the query.
        for (int i = 0; i < 200 && opens.get() < 0; i++) {
            Thread.sleep(10);
        }
        // One row means the click recorded exactly one open.
        assertEquals(1, opens.get());
    }

    @Test
    public void fallbackPathShowsItToo() throws Exception {
        // SERVICE_MISSING sends the SDK down the fallback path; tearDown sets the status back to
        // SUCCESS.
        GoogleApiAvailability.status = ConnectionResult.SERVICE_MISSING;
        List<Notification> shown = matchRun();
        assertEquals(1, shown.size());
        assertEquals("Welcome to Dam Square", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
