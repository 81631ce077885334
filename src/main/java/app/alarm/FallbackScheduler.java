/*
 * Runs a repeating hourly alarm that wakes the fallback location path. onStatus arms the alarm and
 * onRequest cancels it, each rebuilding the same broadcast PendingIntent so that the cancel
 * matches the alarm. When the broadcast arrives, route raises a FallbackSlcTrigger counter on the
 * callback sink and asks FallbackLocationDao for a location. FallbackTriggerCallback lowers the
 * counter again once that request completes.
 */
package app.alarm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.broadcast.Callback;
import app.data.store.DatabaseHelper;
import app.location3.MatchCallback;
import app.location3.SlcScheduler;
import app.logging.LogFilter;
import app.matching.LifecycleCallbacks;
import app.util.Absent;
import app.util.WakeLockManager;
import plot.platform.device.AlarmScheduler;
import plot.platform.device.PendingIntentFactory;

import com.calravik.retail.android.PlotBroadcastHandler;

import java.util.Collection;
import java.util.Collections;

public final class FallbackScheduler extends SlcScheduler {
    public Context context;
    public PendingIntentFactory pendingIntentFactory;
    public AlarmScheduler deviceAlarmScheduler;
    
    public final FallbackLocationDao fallbackLocationDao;

    public FallbackScheduler(Context context, PendingIntentFactory pendingIntentFactory, LogFilter logFilter, AlarmScheduler deviceAlarmScheduler, DatabaseHelper databaseHelper, FallbackLocationDao fallbackLocationDao, LifecycleCallbacks lifecycleCallbacks) {
        super(context, logFilter, lifecycleCallbacks);
        this.context = context;
        this.pendingIntentFactory = pendingIntentFactory;
        this.deviceAlarmScheduler = deviceAlarmScheduler;
        this.fallbackLocationDao = fallbackLocationDao;
    }

    @Override
    public final void onStatus(int trigger, Callback callback) {
        // Repeats every hour (3600 s) through the same PendingIntent that onRequest cancels.
        deviceAlarmScheduler.scheduleRepeating((long) 3600, buildPendingIntent());
    }

    /**
     * An equal Intent with request code 0 resolves to the same PendingIntent on every call.
     * FLAG_UPDATE_CURRENT refreshes the existing one instead of creating another.
     */
    public final PendingIntent buildPendingIntent() {
        Intent intent = new Intent("com.calravik.fallback-slc", null, this.context, PlotBroadcastHandler.class);
        return pendingIntentFactory.createBroadcast(0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public final void onRequest(Callback callback) {
        AlarmScheduler alarmScheduler = this.deviceAlarmScheduler;
        PendingIntent pendingIntent = buildPendingIntent();
        alarmScheduler.alarmManager.cancel(pendingIntent);
    }

    @Override
    public final Collection<String> getActions() {
        return Collections.singletonList("com.calravik.fallback-slc");
    }

    @Override
    public final void route(Intent intent, Callback callback) {
        if("com.calravik.fallback-slc".equals(intent.getAction())) {

            // The callback must be a ServiceCallbackSink. This increment is balanced by the
            // decrement in FallbackTriggerCallback.onLocationReady.
            WakeLockManager.ServiceCallbackSink sink = (WakeLockManager.ServiceCallbackSink) callback;

            FallbackLocationDao locationDao = this.fallbackLocationDao;
            sink.increment("FallbackSlcTrigger");

            MatchCallback outer = new FallbackTriggerCallback(this, callback);
            // Absent means the location request runs without an execution context.
            locationDao.requestLocation(outer, Absent.instance);
        }
    }
}
