/*
 * Sends at most one heartbeat event per calendar day and tries on both start and stop.
 * sendHeartbeat compares the stored last-heartbeat date with today's date. If no heartbeat is
 * stored for today, it registers a HeartbeatDataCallback with the permission source. That callback
 * gathers notification opt-in, location permission and standby bucket. The inner callback then
 * inserts a "heartbeat" event and stores the current time as the new last date. The date is
 * written only after the data arrives, so a second call made before the listener runs also
 * registers a listener.
 */
package app.plot.geofence;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import app.beacon.model.ExecutionContext;
import app.broadcast.Callback;
import app.data.store.Settings;
import app.data.store.SqliteEventStore;
import app.location3.LocationPermission;
import app.location3.PermissionStatusSource;
import app.location3.ResetListener;
import app.logging.LogFilter;
import app.logging.LogLevel;
import plot.platform.device.Clock;
import app.util.Absent;
import app.util.Present;
import app.util.Result;
import app.util.ResultCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class HeartbeatReporter implements ResetListener {

    /**
     * Cast to SqliteEventStore when the heartbeat event is written.
     */
    public final LogLevel reporter;
    public final Clock clock;
    public final NotificationManagerCompat optInChecker;
    public final LogFilter userStore;
    public final PermissionStatusSource scheduler;
    public final Context context;

    public HeartbeatReporter(LogLevel reporter, Clock clock, NotificationManagerCompat optInChecker,
                             LogFilter userStore, PermissionStatusSource scheduler, Context context) {
        this.reporter = reporter;
        this.clock = clock;
        this.optInChecker = optInChecker;
        this.userStore = userStore;
        this.scheduler = scheduler;
        this.context = context;
    }

    /**
     * Any exception from the check yields Absent, which the heartbeat reports as "undefined".
     */
    public final Result<Boolean> notificationOptIn() {
        try {
            boolean optIn = optInChecker.areNotificationsEnabled();
            return new Present<>(optIn);
        } catch (Exception e) {
            return Absent.instance;
        }
    }

    /**
     * Start and stop both try to send a heartbeat; the daily check skips it when a heartbeat date
     * for today is already stored.
     */
    @Override
    public final void onStart(Callback callback, Result<ExecutionContext> eventGraph) {
        sendHeartbeat();
    }

    @Override
    public final void onStop(Callback callback, Result<ExecutionContext> eventGraph) {
        sendHeartbeat();
    }

    /**
     * Returns -1 below Android P, which has no app standby buckets, and also when the reflective
     * call fails; otherwise returns the bucket value from UsageStatsManager.
     */
    public final int getStandbyBucket() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return -1;
        }

        UsageStatsManager usageStatsManager =
                (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);

        try {
            // Looked up and invoked by reflection; each of the three caught failures falls through
            // to -1.
            Method getAppStandbyBucket = UsageStatsManager.class
                    .getDeclaredMethod("getAppStandbyBucket");
            return (Integer) getAppStandbyBucket.invoke(usageStatsManager);
        } catch (IllegalAccessException e) {
            e.getMessage();
        } catch (InvocationTargetException e) {
            e.getMessage();
        } catch (NoSuchMethodException e) {
            e.getMessage();
        }

        return -1;
    }

    public final void sendHeartbeat() {
        Result<Date> lastHeartbeat = ((Settings) userStore).getDateSetting("PLOT_LAST_HEARTBEAT_DATE");
        boolean hasSentToday = false;
        if (!lastHeartbeat.isEmpty()) {
            Date lastHeartbeatDate = lastHeartbeat.get();
            Calendar today = clock.utcCalendar();
            // Both dates use the zone of the clock's calendar, and YEAR with DAY_OF_YEAR decides
            // the day, so 23:59 and 00:01 the next morning count as different days.
            Calendar lastHeartbeatCalendar = Calendar.getInstance(today.getTimeZone());
            lastHeartbeatCalendar.setTime(lastHeartbeatDate);
            hasSentToday = lastHeartbeatCalendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && lastHeartbeatCalendar.get(Calendar.DAY_OF_YEAR)
                    == today.get(Calendar.DAY_OF_YEAR);
        }

        if (!hasSentToday) {
            ResultCallback<HashMap<String, String>> callback = new ResultCallback<HashMap<String, String>>() {
                @Override
                public final void accept(HashMap<String, String> data) {
                    Date now = clock.now();
                    SqliteEventStore eventStore = (SqliteEventStore) reporter;
                    // Each heartbeat gets a fresh random id from the store's session source.
                    eventStore.insertEvent(eventStore.sessionSource.randomId(), "heartbeat", now, data);
                    Settings settingsStore = (Settings) userStore;
                    // Written after the insert and formatted with the store's dateFormat, the same
                    // setting that getDateSetting reads on the next call.
                    settingsStore.putSetting("PLOT_LAST_HEARTBEAT_DATE",
                            settingsStore.dateFormat.format(clock.now()));
                }
            };
            ResultCallback<LocationPermission> permissionCallback =
                    new HeartbeatDataCallback(this, callback);
            scheduler.addStatusListener(permissionCallback);
        }
    }
}
