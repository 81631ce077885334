/*
 * Starts and stops BLE beacon monitoring through Nearby Messages, and turns beacon enter and exit
 * events into a location request followed by beacon matching. startMonitoring checks the settings
 * and normalizes the configured UUIDs. If the scanner is not already monitoring, it unsubscribes
 * the scanner's pending intent and passes the subscribe options and a start listener to
 * BeaconDeregisterListener, which receives that task's result. stopMonitoring only unsubscribes.
 * onAcquireWithEvent and onStart start monitoring, while onAcquire, onComplete and onRelease stop
 * it. Every asynchronous step first increments a named counter on the ServiceCallbackSink, then
 * hands its completion to a listener or callback.
 */
package app.plot.geofence;

import android.app.PendingIntent;
import android.content.Context;

import app.awareness.trigger.BeaconDeregisterListener;
import app.awareness.trigger.BeaconMonitoringStartListener;
import app.awareness.trigger.BeaconUnregisterListener;
import app.beacon.model.BeaconId;
import app.beacon.model.EventKind;
import app.beacon.model.ExecutionContext;
import app.beacon.model.LocationWithAccuracy;
import app.beacon.model.TriggerReason;
import app.broadcast.Callback;
import app.data.store.Settings;
import app.events.BeaconEventListener;
import app.location3.LocationSink;
import app.location3.MatchCallback;
import app.location3.RequestQueue;
import app.location3.ResetListener;
import app.logging.LogFilter;
import app.matching.CallbackDispatcher;
import app.matching.LifecycleCallbacks;
import app.matching.MatchingHandler;
import app.matching.EventTrigger;
import app.matching.TriggerRegistry;
import app.util.Absent;
import app.util.ConnectivityCheck;
import app.util.Result;
import app.util.WakeLockManager;

import com.google.android.gms.nearby.messages.MessageFilter;
import com.google.android.gms.nearby.messages.Strategy;
import com.google.android.gms.nearby.messages.SubscribeOptions;
import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.tasks.Task;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class BeaconMonitor implements ResetListener, app.events.IntentHandler, MonitoringSession, BeaconEventListener {
    /**
     * When this is empty, startMonitoring and stopMonitoring do nothing at all. Otherwise it must
     * hold an app.awareness.trigger.BeaconMonitor.
     */
    public final Result<LocationSink> beaconsRef;
    public final Context context;
    public final RequestQueue matchingService;
    public final LogFilter beaconSettings;
    public final MatchingHandler beaconHandler;
    /**
     * It is cast to EventTrigger so the beacon cache can be invalidated before matching.
     */
    public final TriggerRegistry listener;
    /**
     * It is cast to CallbackDispatcher to create, acquire and expire the execution contexts that
     * wrap each start and each trigger.
     */
    public final LifecycleCallbacks triggerHandler;

    public BeaconMonitor(Result<LocationSink> beaconsRef, LogFilter beaconSettings, MatchingHandler beaconHandler, RequestQueue matchingService, Context context, LifecycleCallbacks triggerHandler, TriggerRegistry listener) {
        this.beaconsRef = beaconsRef;
        this.beaconSettings = beaconSettings;
        this.beaconHandler = beaconHandler;
        this.matchingService = matchingService;
        this.context = context;
        this.triggerHandler = triggerHandler;
        this.listener = listener;
    }

    @Override
    public final void onAcquire(Callback callback) {
        this.stopMonitoring(callback);
    }

    @Override
    public final void onAcquireWithEvent(Callback callback, Result<ExecutionContext> executionContext) {
        this.startMonitoring(callback, executionContext);
    }

    @Override
    public final void onComplete(Callback callback, Result<ExecutionContext> executionContext) {
        this.stopMonitoring(callback);
    }

    @Override
    public final void onPreview(Callback callback, Result<ExecutionContext> executionContext) {
    }

    @Override
    public final void onRelease(Callback callback) {
        this.stopMonitoring(callback);
    }

    /**
     * The guard clauses return early without touching an existing subscription. Only an empty UUID
     * set leads to a stop.
     */
    public final void startMonitoring(Callback callback, Result<ExecutionContext> executionContext) {
        if(!this.beaconsRef.isEmpty()) {
            // A missing setting counts as enabled. This branch logs with no execution context,
            // unlike the later ones.
            if(!((Boolean)((Settings)this.beaconSettings).isServiceEnabled().orElse(Boolean.valueOf(true))).booleanValue()) {
                zzgn.logSdk(this.context, Absent.instance, "BeaconService", "Not performing beacon monitoring. Because Plot is disabled.");
                return;
            }
            if(!((Boolean)((Settings)this.beaconSettings).getBackgroundLocationEnabled().orElse(Boolean.valueOf(true))).booleanValue()) {
                zzgn.logSdk(this.context, executionContext, "BeaconService", "Not performing beacon monitoring. Background location is not enabled.");
                return;
            }
            Set<String> beaconUuids = ((Settings)this.beaconSettings).getBeaconUuids();
            // An empty UUID set is treated as a request to stop, so clearing the configured UUIDs
            // tears down the subscription.
            if(beaconUuids.isEmpty()) {
                zzgn.logSdk(this.context, executionContext, "BeaconService", "stop monitoring beacons");
                this.stopMonitoring(callback);
                return;
            }
            zzgn.logSdk(this.context, executionContext, "BeaconService", "monitoring beacon UUIDs: %s", beaconUuids);
            // UUID equality compares the parsed bits, so entries that differ only in dashes or
            // letter case collapse into one UUID.
            HashSet uuids = new HashSet(beaconUuids.size());
            for(String beaconUuid: beaconUuids) {
                // Dashes are stripped first, so dashed and undashed forms are both accepted. For
                // example, "12345678-9abc-def0-1234-56789abcdef0" becomes 32 hex digits and is
                // rebuilt unchanged.
                String hex = beaconUuid.replace("-", "");
                // One entry of the wrong length aborts the whole call before anything is
                // subscribed. Non-hex characters make UUID.fromString throw as well.
                if(hex.length() != 32) {
                    throw new IllegalArgumentException("Length must be 32");
                }
                // Re-insert the dashes of the 8-4-4-4-12 UUID layout.
                String part1 = hex.substring(0, 8);
                String part2 = hex.substring(8, 12);
                String part3 = hex.substring(12, 16);
                String part4 = hex.substring(16, 20);
                String part5 = hex.substring(20, 32);
                uuids.add(UUID.fromString(part1 + "-" + part2 + "-" + part3 + "-" + part4 + "-" + part5));
            }
            app.awareness.trigger.BeaconMonitor scanner = (app.awareness.trigger.BeaconMonitor)this.beaconsRef.get();
            // When hasFineLocation is false, nothing is subscribed or logged.
            if(((ConnectivityCheck)scanner.store).hasFineLocation()) {
                MessageFilter.Builder filterBuilder = new MessageFilter.Builder();
                for(Object uuid: uuids) {
                    // Only the proximity UUID is filtered; null major and minor values leave those
                    // fields unconstrained.
                    filterBuilder.includeIBeaconIds(((UUID)uuid), null, null);
                }
                SubscribeOptions subscribeOptions = new SubscribeOptions.Builder().setStrategy(Strategy.BLE_ONLY).setFilter(filterBuilder.build()).build();
                PendingIntent pendingIntent = scanner.createPendingIntent();
                // The flag is set before the asynchronous work begins, so a second start during
                // that work does nothing.
                if(!scanner.monitoring) {
                    scanner.monitoring = true;
                    BeaconMonitoringStartListener startListener = new BeaconMonitoringStartListener(scanner, executionContext, uuids, callback);
                    BeaconDeregisterListener deregisterListener = new BeaconDeregisterListener(scanner, pendingIntent, subscribeOptions, startListener, executionContext, callback);
                    // The counter and the context are acquired before deliverResult, so both are
                    // in place whenever the listener runs.
                    Task task = ((app.awareness.trigger.BeaconMonitor.NearbySession)scanner.getSession()).unsubscribe(pendingIntent);
                    ((WakeLockManager.ServiceCallbackSink)callback).increment("BeaconMonitoringService");
                    ((CallbackDispatcher)scanner.metrics).acquireContext(executionContext);
                    scanner.executor.deliverResult(task, deregisterListener);
                }
            }
        }
    }

    /**
     * Acquiring the context before the start and expiring it afterwards brings any logging and
     * asynchronous work begun inside startMonitoring under this execution context.
     */
    @Override
    public final void onStart(Callback callback, Result<ExecutionContext> executionContext) {
        ((CallbackDispatcher)this.triggerHandler).acquireContext(executionContext);
        this.startMonitoring(callback, executionContext);
        ((CallbackDispatcher)this.triggerHandler).expireContexts(executionContext);
    }

    @Override
    public final void onStop(Callback callback, Result<ExecutionContext> executionContext) {
    }

    /**
     * Unlike startMonitoring, this checks no settings and no monitoring flag, so each call issues
     * a fresh unsubscribe. BeaconUnregisterListener receives the sink along with the task result.
     */
    public final void stopMonitoring(Callback callback) {
        if(!this.beaconsRef.isEmpty()) {
            zzgn.logSdk(this.context, Absent.instance, "BeaconService", "stopping beacons monitoring");
            app.awareness.trigger.BeaconMonitor scanner = (app.awareness.trigger.BeaconMonitor)this.beaconsRef.get();
            if(((ConnectivityCheck)scanner.store).hasFineLocation()) {
                PendingIntent pendingIntent = scanner.createPendingIntent();
                Task task = ((app.awareness.trigger.BeaconMonitor.NearbySession)scanner.getSession()).unsubscribe(pendingIntent);
                WakeLockManager.ServiceCallbackSink sink = (WakeLockManager.ServiceCallbackSink)callback;
                sink.increment("BeaconMonitoringService");
                scanner.executor.deliverResult(task, new BeaconUnregisterListener(scanner, sink));
            }
        }
    }

    /**
     * The flow creates a TRIGGER_BEACON context, requests a location and runs matchBeacons inside
     * the callback. When matchingService is null, the triggers are logged and dropped.
     */
    public final void handleBeaconTriggers(Collection<BeaconId> entered, Collection<BeaconId> exited, Callback callback) {
        if(!((Boolean)((Settings)this.beaconSettings).isServiceEnabled().orElse(Boolean.valueOf(true))).booleanValue()) {
            zzgn.logSdk(this.context, Absent.instance, "BeaconService", "There was an external trigger but Plot is disabled.");
            return;
        }
        Result executionContext = ((CallbackDispatcher)this.triggerHandler).createContext(TriggerReason.TRIGGER_BEACON, BeaconMonitor.class);
        zzgn.logSdk(this.context, executionContext, "BeaconService", "new beacon triggers. Entered: %s, Exited %s", new Object[]{entered.toString(), exited.toString()});
        if(this.matchingService != null) {
            WakeLockManager.ServiceCallbackSink sink = (WakeLockManager.ServiceCallbackSink)callback;
            // Both branches of the callback decrement this count and expire the context acquired
            // just below.
            sink.increment("BeaconService");
            ((CallbackDispatcher)this.triggerHandler).acquireContext(executionContext);
            this.matchingService.requestLocation(new MatchCallback() {
                @Override  // app.location3.MatchCallback
                public void onLocationReady(Result<LocationWithAccuracy> location) {
                    if(location.isPresent()) {
                        ((EventTrigger)BeaconMonitor.this.listener).invalidateCache(EventKind.BEACON);
                        zzgn.logSdk(BeaconMonitor.this.context, executionContext, "BeaconService", "running beacon matches for location: %s", new Object[]{location.get().toString()});
                        ((BeaconMatcher)BeaconMonitor.this.beaconHandler).matchBeacons(entered, exited, callback, location.get(), executionContext);
                        zzgn.logBeaconQueryLocation(location, BeaconMonitor.this.context, callback);
                    }
                    else {
                        zzgn.logSdk(BeaconMonitor.this.context, executionContext, "BeaconService", "skipping beacon match because could not find your location");
                    }
                    ((WakeLockManager.ServiceCallbackSink)callback).decrement("BeaconService");
                    ((CallbackDispatcher)BeaconMonitor.this.triggerHandler).expireContexts(executionContext);
                }
            }, executionContext);
        }
        ((CallbackDispatcher)this.triggerHandler).expireContexts(executionContext);
    }
}
