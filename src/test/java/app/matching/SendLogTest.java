package app.matching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import app.alarm.FallbackLocationDao;
import app.data.store.DatabaseHelper;
import app.data.store.Settings;
import app.data.store.SqliteEventStore;
import app.location3.LocationSelector;
import app.logfile.FileLogger;
import app.logfile.PublicLogExporter;
import app.util.Absent;
import app.util.ConnectivityCheck;
import app.util.WakeLockManager;
import plot.platform.device.Clock;
import plot.platform.device.DeviceInfo;
import plot.platform.device.PendingIntentFactory;
import plot.platform.device.SessionProvider;
import plot.platform.device.StickyNotificationBuilder;

/**
 * Job G9: the "com.calravik.sendlog" intent gzips the SDK's daily log files into
 * cache/plotdebug.log.gz and offers it to a share app through the debug-log provider.
 */
@RunWith(RobolectricTestRunner.class)
public class SendLogTest {
    @Test
    public void sendLogSharesTheGzippedDailyLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Clock clock = new Clock();
        DatabaseHelper database = new DatabaseHelper(app, "_plot");
        Settings settings = new Settings(database, null, app, "_plotSettings");
        String prefix = new File(app.getFilesDir(), "plot").getPath();
        new FileLogger(clock, app, prefix, ".log").writeLog("INFO", "Geofence match run finished", Absent.instance);
        DelayedExecutor executor = new DelayedExecutor(database, app);
        FallbackLocationDao permissions = new FallbackLocationDao((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE),
                clock, app, new LocationSelector(clock, 60000), executor, new ConnectivityCheck(app), false, 10);
        DeviceInfo deviceInfo = new DeviceInfo(app);
        SqliteEventStore events = new SqliteEventStore(database, settings, new SessionProvider());
        StickyNotificationBuilder notifications = new StickyNotificationBuilder(app, new PendingIntentFactory(app),
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        CallbackDispatcher contexts = new CallbackDispatcher(clock, events, app);
        SettingsService service = new SettingsService(app, clock, events,
                new AppStateReporter(events, permissions, deviceInfo, settings, clock, "3.9.2", Absent.instance),
                new WakeLockManager(app), settings,
                new PublicLogExporter(clock, deviceInfo, permissions, settings, app, prefix, ".log", Absent.instance),
                notifications, new StickyNotificationManager(app, notifications, executor, null, settings, null), contexts);

        service.route(new Intent("com.calravik.sendlog"), new WakeLockManager(app).newLock("test"));
        ShadowLooper.idleMainLooper();

        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("/gzip/plotdebug.log.gz", stream.getPath());
        File archive = new File(app.getCacheDir(), "plotdebug.log.gz");
        StringBuilder text = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(archive))))) {
            for (String line; (line = in.readLine()) != null; ) {
                text.append(line).append('\n');
            }
        }
        assertTrue(text.toString(), text.toString().contains("Geofence match run finished"));
        assertTrue(text.toString(), text.toString().contains("plot_version: 3.9.2"));
    }
}
