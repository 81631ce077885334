/*
 * Implements the significant-location-change trigger with the fused location client. onStatus
 * stores the distance threshold, clears the anchor and registers the updates callback on the main
 * looper. The callback keeps the first fix as the anchor; when a later fix is at least distance
 * metres from it, that fix becomes the anchor and the ACTION intent goes to the broadcast handler.
 * route turns that intent into a match call inside an execution context, and onRequest removes the
 * same callback. Failures to register or unregister are only logged.
 */
package app.awareness.trigger;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.calravik.retail.android.PlotBroadcastHandler;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.tasks.Task;

import java.util.Collection;
import java.util.Collections;

import app.beacon.model.ExecutionContext;
import app.beacon.model.TriggerReason;
import app.broadcast.Callback;
import app.data.store.DatabaseHelper;
import app.location3.LocationSelector;
import app.location3.SlcScheduler;
import app.logging.LogFilter;
import app.matching.CallbackDispatcher;
import app.matching.LifecycleCallbacks;
import app.plot.geofence.GeofenceMatchService;
import app.util.ConnectivityCheck;
import app.util.Function;
import app.util.NetworkMonitor;
import app.util.Result;
import app.util.ResultCallback;
import plot.platform.device.Clock;

/**
 * Significant location change through the fused location client: onStatus registers for updates
 * and a fix further than the given distance from the first one sends the SLC broadcast, which route
 * hands to the match service; onRequest unregisters.
 */
public final class LocationTrigger extends SlcScheduler {
    /**
     * The dispatched intent and route's filter both use this one action, and getActions reports it
     * so the router sends the intent here.
     */
    public static final String ACTION = "com.calravik.internal.slc-trigger";
    public final LocationSelector selector;
    public final GoogleThreadRunner threadRunner;
    public final Clock clock;
    public final NetworkMonitor permissions;
    public final DatabaseHelper databaseHelper;
    /**
     * The fix that distances are measured from. onStatus resets it to null, so the first fix after
     * registering becomes the anchor without dispatching anything.
     */
    public Location anchor;
    /**
     * Threshold in metres, compared with the result of Location.distanceTo.
     */
    public int distance;

    public final LocationCallback updates = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            // One result may hold several fixes, and each is compared in order, so one batch can
            // dispatch more than once. Example: distance 500, fixes 300 m and then 600 m from
            // anchor A; the first is ignored, and the second becomes the anchor and sends one
            // intent.
            for (Location location : result.getLocations()) {
                if (anchor == null) {
                    anchor = location;
                } else if (anchor.distanceTo(location) >= distance) {
                    anchor = location;
                    zzgn.dispatchIntent("LocationTrigger", context, new Intent(ACTION, null, context, PlotBroadcastHandler.class));
                }
            }
        }
    };

    public LocationTrigger(Context context, LogFilter settings, LocationSelector selector, GoogleThreadRunner threadRunner, Clock clock, NetworkMonitor permissions, DatabaseHelper databaseHelper, LifecycleCallbacks scheduler) {
        super(context, settings, scheduler);
        this.selector = selector;
        this.threadRunner = threadRunner;
        this.clock = clock;
        this.permissions = permissions;
        this.databaseHelper = databaseHelper;
    }

    @Override
    public final void onStatus(final int distance, Callback callback) {
        // Without fine location permission nothing is registered, and the previous distance and
        // anchor stay as they were.
        if (!((ConnectivityCheck) permissions).hasFineLocation()) {
            return;
        }
        // Set before registering so that the first callback already sees the new threshold and a
        // fresh anchor.
        this.distance = distance;
        this.anchor = null;
        threadRunner.runApiTask(LocationServices.getFusedLocationProviderClient(context), new Function<FusedLocationProviderClient, Task<Void>>() {
            @Override
            public Task<Void> apply(FusedLocationProviderClient client) {
                // Balanced power accuracy, a 15 minute interval and updates no faster than one a
                // minute. Callbacks arrive on the main looper, so anchor and distance are changed
                // on that thread.
                return client.requestLocationUpdates(new LocationRequest().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                        .setInterval(900000L).setFastestInterval(60000L), updates, Looper.getMainLooper());
            }
        }, logFailure("Failed to register for significant location changes: %s"));
    }

    @Override
    public final void onRequest(Callback callback) {
        // Removes the same updates instance that onStatus registered, and runs without checking
        // the permission.
        threadRunner.runApiTask(LocationServices.getFusedLocationProviderClient(context), new Function<FusedLocationProviderClient, Task<Void>>() {
            @Override
            public Task<Void> apply(FusedLocationProviderClient client) {
                return client.removeLocationUpdates(updates);
            }
        }, logFailure("Failed to unregister significant location changes: %s"));
    }

    /**
     * Returns a callback that logs only failed tasks, with the exception's message placed into
     * format; successful tasks are ignored.
     */
    public final ResultCallback<Task<Void>> logFailure(final String format) {
        return new ResultCallback<Task<Void>>() {
            @Override
            public void accept(Task<Void> task) {
                if (!task.isSuccessful()) {
                    zzgn.logSdk(context, "LocationTrigger", format, zzgn.messageOf(task.getException()));
                }
            }
        };
    }

    @Override
    public final Collection<String> getActions() {
        return Collections.singletonList(ACTION);
    }

    @Override
    public final void route(Intent intent, Callback callback) {
        // Intents with another action, or intents that arrive before a match callback is set, are
        // dropped.
        if (ACTION.equals(intent.getAction()) && this.callback != null) {
            // The context is expired in finally, so it does not outlive this call even if the
            // match service throws.
            Result<ExecutionContext> trace = ((CallbackDispatcher) scheduler).createContext(TriggerReason.TRIGGER_SLC, LocationTrigger.class);
            try {
                ((GeofenceMatchService) (Object) this.callback).onSlcTriggered(callback, trace);
            } finally {
                ((CallbackDispatcher) scheduler).expireContexts(trace);
            }
        }
    }
}
