/*
 * Schedules broadcast alarms through a platform alarm wrapper and turns the broadcasts that come
 * back into job callbacks. Each alarm is a broadcast PendingIntent aimed at PlotBroadcastHandler,
 * identified by its action string with request code 0. start sets the repeating data-update alarm
 * only once, setEnabled and scheduleUpdate cancel and then may re-set one-shot alarms, and stop
 * cancels what is registered. route sends data-update and retry broadcasts to the inherited
 * observer's onStop and dwell broadcasts to onStart, each inside a context the dispatcher creates
 * and then expires.
 */
package app.alarm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.broadcast.Callback;
import app.broadcast.IntentRouter;
import app.matching.CallbackDispatcher;
import app.matching.LifecycleCallbacks;
import app.beacon.model.ExecutionContext;
import app.beacon.model.TriggerReason;
import app.location3.BaseScheduler;
import app.util.Result;

import com.calravik.retail.android.PlotBroadcastHandler;

import java.util.Arrays;
import java.util.Collection;

public final class AlarmScheduler extends BaseScheduler implements IntentRouter {
    public final Context context;
    public final plot.platform.device.AlarmScheduler alarmManager;
    public final LifecycleCallbacks dispatcher;

    public AlarmScheduler(Context context, plot.platform.device.AlarmScheduler alarmManager, LifecycleCallbacks dispatcher) {
        this.context = context;
        this.alarmManager = alarmManager;
        this.dispatcher = dispatcher;
    }

    @Override
    public final void start() {
        // findExistingIntent hands back an intent only when none was registered yet, so a second
        // start call gets null and leaves the running alarm alone.
        PendingIntent existingIntent = findExistingIntent("com.calravik.job.dataupdate");
        if (existingIntent != null) {
            alarmManager.scheduleRepeating(14400L, existingIntent);
        }
    }

    @Override
    public final void setEnabled(boolean betweenTwoHoursAndFourHours) {
        // FLAG_UPDATE_CURRENT returns an intent that matches any retry alarm set earlier, so the
        // cancel below clears it. With false the method ends there; with true a single 1800-second
        // alarm replaces it.
        PendingIntent serviceIntent = buildServiceIntent("com.calravik.job.dataupdate-retry");
        alarmManager.alarmManager.cancel(serviceIntent);
        if (betweenTwoHoursAndFourHours) {
            alarmManager.scheduleOnce(1800L, serviceIntent);
        }
    }

    @Override
    public final void scheduleUpdate(long millis) {
        PendingIntent serviceIntent = buildServiceIntent("com.calravik.job.dwell");
        alarmManager.alarmManager.cancel(serviceIntent);
        // scheduleOnce takes seconds, so millis is cut down by integer division; 90500 ms becomes
        // 90 s. Zero or a negative value only cancels the pending dwell alarm.
        if (millis > 0) {
            alarmManager.scheduleOnce(millis / 1000, serviceIntent);
        }
    }

    @Override
    public final void stop() {
        // The data-update intent is cancelled too, so that start sets its alarm again.
        PendingIntent existingIntent = scheduledIntent("com.calravik.job.dataupdate");
        if (existingIntent != null) {
            alarmManager.alarmManager.cancel(existingIntent);
            existingIntent.cancel();
        }
        // Only the dwell alarm is cancelled here; its PendingIntent stays registered and the retry
        // alarm is left as it is.
        PendingIntent dwellCheck = scheduledIntent("com.calravik.job.dwell");
        if (dwellCheck != null) {
            alarmManager.alarmManager.cancel(dwellCheck);
        }
    }

    @Override
    public final Collection<String> getActions() {
        return Arrays.asList("com.calravik.job.dataupdate", "com.calravik.job.dwell", "com.calravik.job.dataupdate-retry", "com.calravik.work-initialize");
    }

    @Override
    public final void route(Intent intent, Callback callback) {
        String action = intent.getAction();
        if ("com.calravik.job.dataupdate".equals(action) || "com.calravik.job.dataupdate-retry".equals(action)) {
            // The dispatcher is cast to CallbackDispatcher, and that cast fails for any other
            // LifecycleCallbacks. The context is expired right after the observer returns, so it
            // only covers the synchronous part of the callback.
            Result<ExecutionContext> res = ((CallbackDispatcher) dispatcher).createContext(TriggerReason.TRIGGER_JOB, getClass());
            observer.onStop(callback, res);
            ((CallbackDispatcher) dispatcher).expireContexts(res);
        } else if ("com.calravik.job.dwell".equals(action)) {
            Result<ExecutionContext> res = ((CallbackDispatcher) dispatcher).createContext(TriggerReason.TRIGGER_JOB, getClass());
            observer.onStart(callback, res);
            ((CallbackDispatcher) dispatcher).expireContexts(res);
        }
    }

    // Returns a new intent only when none exists yet, otherwise null.
    public final PendingIntent findExistingIntent(String action) {
        Intent intent = new Intent(action, null, context, PlotBroadcastHandler.class);
        // FLAG_NO_CREATE looks up a matching intent without creating one. Matching uses the
        // action, the component and request code 0, so each action string maps to one alarm slot.
        if (PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE) == null) {
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return null;
    }

    public final PendingIntent buildServiceIntent(String action) {
        Intent intent = new Intent(action, null, context, PlotBroadcastHandler.class);
        // Creates the intent if missing or reuses the existing one, so cancel and reschedule calls
        // always target the same alarm.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The PendingIntent of an alarm set earlier for the action, or null when there is none.
     */
    public final PendingIntent scheduledIntent(String action) {
        Intent intent = new Intent(action, null, context, PlotBroadcastHandler.class);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
    }
}
