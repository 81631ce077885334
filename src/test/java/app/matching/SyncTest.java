/*
 * Builds a LocationFetcher by hand over a database, settings, an SqliteEventStore and an
 * EventUploader aimed at a PlotBackendServer, and checks what sendEvents does with the one stored
 * event. setUp waits until the DelayedExecutor's handler exists, queues the insert of that event
 * and confirms it is stored. storedEvents and send both queue their work on that executor and poll
 * an AtomicReference for the answer. Two tests compare the store with the server's received events
 * after a good send and after a failing one; the last two bind a BackgroundProcessingService and
 * check whether a send shows the sticky foreground notification.
 */
package app.matching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.awareness.trigger.PerformanceTracer;
import app.beacon.model.Event;
import app.data.store.DatabaseHelper;
import app.data.store.GeohashReader;
import app.data.store.Settings;
import app.data.store.SnapshotWriter;
import app.data.store.SqliteEventStore;
import app.network.request.EventUploader;
import app.network.request.HttpClient;
import app.util.Absent;
import app.util.MarkerHolder;
import app.util.WakeLockManager;
import plot.platform.device.BatteryInfo;
import plot.platform.device.Clock;
import plot.platform.device.ConnectivityProvider;
import plot.platform.device.PendingIntentFactory;
import plot.platform.device.PlotSettingsHolder;
import plot.platform.device.SessionProvider;
import plot.platform.device.StickyNotificationBuilder;
import sdkbackend.PlotBackendServer;
import plot.bridge.ForegroundTracker;
import com.calravik.retail.android.BackgroundProcessingService;
import android.content.ComponentName;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import com.calravik.retail.android.LandingPageActivity;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job G2, sending the stored events to the backend (the local replacement): sent events leave the
 * store, and a failed sync keeps them for the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private PlotBackendServer backend;
    private SqliteEventStore events;
    private LocationFetcher fetcher;
    private DelayedExecutor executor;
    private Application app;
    private Settings settings;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = new PlotBackendServer(new File(PlotBackendServer.DATA_FILE), 50000, 0);
        // start returns the server's URL, which becomes the uploader's endpoint below.
        String url = backend.start();
        Clock clock = new Clock();
        DatabaseHelper database = new DatabaseHelper(app, "_plot");
        settings = new Settings(database, null, app, "_plotSettings");
        events = new SqliteEventStore(database, settings, new SessionProvider());
        settings.putSetting("PLOT_PUBLIC_KEY", "public-token");
        // The sticky notification is off for the plain sync tests; stickyNotificationService turns
        // it to WAITING_FOR_NETWORK for the service tests.
        settings.putSetting("PLOT_SHOW_STICKY_NOTIFICATION", "never");
        executor = new DelayedExecutor(database, app);
        // An empty task starts the executor, and the loop waits up to 200 × 10 ms for its handler
        // to be set before any real work is queued.
        executor.enqueue(() -> { });
        for (int i = 0; i < 200 && executor.handler == null; i++) {
            Thread.sleep(10);
        }
        PerformanceTracer tracer = new PerformanceTracer(false);
        // The uploader gets the server URL from start, so sends from the fetcher built below go to
        // this server.
        EventUploader uploader = new EventUploader(new HttpClient(app, "3.9.2", "GeoVendor", tracer), clock,
                new PlotSettingsHolder(new SessionProvider(), settings), url, tracer);
        StickyNotificationBuilder notifications = new StickyNotificationBuilder(app, new PendingIntentFactory(app),
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        fetcher = new LocationFetcher(executor, events, uploader, clock, settings, new SnapshotWriter(database, settings),
                new GeohashReader(database), new StickyNotificationManager(app, notifications, executor, null, settings, new ForegroundTracker(app)),
                new MarkerHolder.MarkerImpl(), false, app, new BatteryInfo(app), new ConnectivityProvider(app), tracer, null);
        // The insert runs on the executor's thread; the count of 1 read back through storedEvents
        // confirms it ran before any test begins.
        executor.enqueue(() -> events.insertEvent("event-1", "notification_sent", new Date(),
                Collections.singletonMap("campaign_id", "campaign-dam")));
        assertEquals(1, storedEvents().size());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The stored events, read on the "plot" thread that owns the database. */
    private Set<Event> storedEvents() throws InterruptedException {
        AtomicReference<Set<Event>> stored = new AtomicReference<>();
        executor.enqueue(() -> stored.set(events.getEvents()));
        // Waits up to 200 × 10 ms, and returns null if the read never ran.
        for (int i = 0; i < 200 && stored.get() == null; i++) {
            Thread.sleep(10);
        }
        return stored.get();
    }

    /**
     * Returns the success flag the fetcher reports, or null if nothing arrives within 300 rounds
     * of 10 ms looper time plus a 10 ms sleep; each call takes a fresh wake lock named sync.
     */
    private Boolean send() throws InterruptedException {
        AtomicReference<Boolean> result = new AtomicReference<>();
        // On the "plot" thread, like the SDK's own callers: it closes the database after each batch.
        executor.enqueue(() -> fetcher.sendEvents((success, context) -> result.set(success),
                new WakeLockManager(app).newLock("sync"), Absent.instance));
        for (int i = 0; i < 300 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void sentEventsReachTheBackendAndLeaveTheStore() throws Exception {
        assertEquals(Boolean.TRUE, send());
        // The server received exactly one event, and its JSON text names the inserted
        // notification_sent type; the empty store afterwards shows that a successful send removes
        // what it sent.
        assertEquals(1, backend.events.size());
        JSONObject sent = backend.events.get(0);
        assertTrue(sent.toString(), sent.toString().contains("notification_sent"));
        assertTrue(storedEvents().isEmpty());
    }

    @Test
    public void failedSyncKeepsTheEvents() throws Exception {
        // send's result is not checked here; only the kept event in the store and the empty server
        // list are.
        backend.setFailing(true);
        send();
        assertEquals(1, storedEvents().size());
        assertTrue(backend.events.isEmpty());
    }

    /** The background service that shows the sticky notification, bound as the system would. */
    private BackgroundProcessingService stickyNotificationService() {
        // Turns the sticky setting on and grants FOREGROUND_SERVICE before the service is set up.
        settings.putSetting("PLOT_SHOW_STICKY_NOTIFICATION", "WAITING_FOR_NETWORK");
        shadowOf(app).grantPermissions(android.Manifest.permission.FOREGROUND_SERVICE);
        BackgroundProcessingService service = Robolectric.setupService(BackgroundProcessingService.class);
        // Binds the service's binder to its component name, so a bindService call for
        // BackgroundProcessingService is answered by this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BackgroundProcessingService.class), service.onBind(null));
        return service;
    }

    @Test
    public void syncInTheBackgroundShowsTheStickyNotificationUntilItEnds() throws Exception {
        BackgroundProcessingService service = stickyNotificationService();

        assertEquals(Boolean.TRUE, send());

        // The service went to the foreground with notification id 10002 during the send and had
        // stopped being in the foreground by the time the send finished.
        assertEquals(10002, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    /**
     * A second notification's landing page opened over the first: the first one stopping leaves the
     * app in the foreground, so the sync shows no sticky notification.
     */
    @Test
    public void syncWhileASecondInstanceOfTheActivityIsInFrontShowsNoStickyNotification() throws Exception {
        BackgroundProcessingService service = stickyNotificationService();
        // Order matters: the first landing page is paused, a second one is set up on top of it,
        // and only then is the first stopped, so a started activity remains when that stop
        // arrives.
        ActivityController<LandingPageActivity> first = Robolectric.buildActivity(LandingPageActivity.class).setup();
        first.pause();
        Robolectric.buildActivity(LandingPageActivity.class).setup();
        first.stop();

        assertEquals(Boolean.TRUE, send());

        // A last foreground notification id of 0 means the service never went to the foreground
        // during this send.
        assertEquals(0, shadowOf(service).getLastForegroundNotificationId());
    }
}
