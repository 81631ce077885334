/*
 * Rebuilds the set of monitored geofences on each location update and leaves the concrete region
 * type to subclasses. onLocationUpdate merges two prioritised match lists, caps them by a stored
 * limit and adds two rings around the current position sized from the farthest region. It then
 * removes all regions and, through RemoveCallback and StartCallback, adds the new list. The
 * callback's ServiceCallbackSink is incremented before that async chain and decremented when the
 * chain ends. onFailure clears the regions and drops the cached broadcast intent.
 */
package app.awareness.trigger;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.broadcast.Callback;
import app.broadcast.IntentRouter;
import app.logging.LogFilter;
import app.beacon.model.GeoLocation;
import app.beacon.model.LocationWithAccuracy;
import app.beacon.model.PlotMatch;
import app.location3.ActionHandler;
import app.location3.EventRecorder;
import app.data.store.Settings;
import app.util.Absent;
import app.util.ConnectivityCheck;
import app.util.NetworkMonitor;
import app.util.Result;
import app.util.ResultCallback;
import app.util.WakeLockManager;

import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.tasks.Task;
import com.calravik.retail.android.PlotBroadcastHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractGeofenceMonitor<RegionType> implements IntentRouter, EventRecorder {
    public final Context context;
    public final LogFilter client;
    public final NetworkMonitor permissions;
    public final String action;

    public ActionHandler listener;
    /**
     * Built lazily by getBroadcastIntent; onFailure cancels and nulls it so the next request
     * builds a fresh one.
     */
    public PendingIntent broadcastIntent;

    public AbstractGeofenceMonitor(Context context, LogFilter client, NetworkMonitor permissions, String action) {
        this.context = context;
        this.client = client;
        this.permissions = permissions;
        this.action = action;
    }

    @Override
    public final void onSuccess(ActionHandler listener) {
        this.listener = listener;
    }

    @Override
    public final void onLocationUpdate(Result<LocationWithAccuracy> currentLocationResult, Result<List<PlotMatch>> priority1Geofences, Result<List<PlotMatch>> priority2Geofences, Callback callback) {
        // Any empty input stops the update before anything is changed or counted on the sink.
        if (currentLocationResult.isEmpty() || priority1Geofences.isEmpty() || priority2Geofences.isEmpty()) {
            return;
        }
        // Priority-1 matches come first in allRegions, so the cap below trims priority-2 matches
        // first. An id found in both lists ends up with priority 2 because the second loop
        // overwrites it.
        List<PlotMatch> allRegions = new ArrayList<>(priority1Geofences.get());
        Map<String, Integer> regionMap = new HashMap<>();
        for (PlotMatch regionMatch : priority1Geofences.get()) {
            regionMap.put(regionMatch.getId(), 3);
        }
        for (PlotMatch regionMatch : priority2Geofences.get()) {
            regionMap.put(regionMatch.getId(), 2);
        }
        allRegions.addAll(priority2Geofences.get());
        int geofencingLimit = (Integer) ((Settings) client).getIntSetting("PLOT_MAX_GEOFENCES_MONITORED").orElse(100);
        // Keeps at most limit minus 2 regions to leave room for the two rings, but never fewer
        // than 2. With the default limit of 100 the first 98 are kept; a limit of 3 still keeps 2,
        // which gives 4 fences.
        List<PlotMatch> regionsToMonitor = allRegions.subList(0, Math.min(allRegions.size(), Math.max(geofencingLimit - 2, 2)));
        GeoLocation currentLocation = currentLocationResult.get();

        // Without fine location the method returns before touching the existing geofences or the
        // sink.
        if (!((ConnectivityCheck) permissions).hasFineLocation()) {
            zzgn.logSdk(context,
                    (Result) Absent.instance,
                    "AbstractGeofenceMonitoringService",
                    "No permission granted for using location services. Not monitoring geofences.",
                    new Object[0]);
            return;
        }

        List<RegionType> fencesToAdd = new ArrayList<>();

        // distance to the farthest monitored region, or 100000 when there is none
        int distance = regionsToMonitor.isEmpty() ? 100000 : 0;
        if (distance == 0) {
            for (PlotMatch regionMatch : regionsToMonitor) {
                double temp = zzgn.distance(currentLocation, regionMatch.location);
                if (temp > distance) {
                    // The cast truncates, so a farthest distance of 812.7 is stored as 812.
                    distance = (int) temp;
                }
            }
        }
        // The inner ring is at least 250 and the outer ring at least 2000. With a farthest region
        // at 120 the rings are 250 and 2000; at 1000 they are 1000 and 3000.
        int distanceTrigger = Math.max(distance, 250);
        ((Settings) client).putIntSetting("PLOT_NOTIFICATIONS_DISTANCE_TRIGGER",
                distanceTrigger);
        int dwellTrigger = Math.max(distanceTrigger * 3, 2000);
        Object[] triggerDistances = {distanceTrigger, dwellTrigger};

        // The two rings always come first in the list; only the outer one has its dwell flag set.
        fencesToAdd.add(createDistanceRegion(currentLocation, distanceTrigger, false));
        fencesToAdd.add(createDistanceRegion(currentLocation, dwellTrigger, true));

        for (PlotMatch regionMatch : regionsToMonitor) {
            int priority = regionMap.containsKey(regionMatch.getId()) ? regionMap.get(regionMatch.getId()) : 3;
            Result<RegionType> regionResult = createRegion(regionMatch, priority);
            // Matches for which the subclass returns an empty result are skipped without failing
            // the update.
            if (regionResult.isPresent()) {
                fencesToAdd.add(regionResult.get());
            }
        }

        // The callback must be a ServiceCallbackSink, otherwise the cast throws. The increment
        // here is balanced by a decrement in RemoveCallback when removal fails, or in
        // StartCallback after the add.
        WakeLockManager.ServiceCallbackSink serviceCallbackSink = (WakeLockManager.ServiceCallbackSink) callback;
        String serviceName = "AbstractGeofenceMonitoringService";
        serviceCallbackSink.increment(serviceName);

        StartCallback startCallback = new StartCallback(this, serviceCallbackSink, fencesToAdd);
        removeAllRegions(new RemoveCallback(this, fencesToAdd, startCallback, serviceCallbackSink));
    }

    @Override
    public final void onFailure(final Callback callback) {
        ((WakeLockManager.ServiceCallbackSink) callback).increment("AbstractGeofenceMonitoringService");

        // The decrement runs whatever the removal outcome; a failure is only logged.
        removeAllRegions(new ResultCallback<Task<Void>>() {
            @Override
            public final void accept(Task<Void> value) {
                ((WakeLockManager.ServiceCallbackSink) callback).decrement("AbstractGeofenceMonitoringService");
                if (!value.isSuccessful()) {
                    zzgn.logSdk(context,
                            "AbstractGeofenceMonitoringService",
                            "Failed to clear geofences: %s",
                            new Object[]{value.getException()});
                }
            }
        });

        // This runs as soon as removal has been requested, not after it completes.
        if (broadcastIntent != null) {
            broadcastIntent.cancel();
            broadcastIntent = null;
        }
    }

    @Override
    public final Collection<String> getActions() {
        return Collections.singleton(action);
    }

    @Override
    public final void route(Intent intent, Callback callback) {
        if (action.equals(intent.getAction())) {
            handleAction(intent, callback);
        }
    }

    public final PendingIntent getBroadcastIntent() {
        if (broadcastIntent == null) {
            Intent intent = new Intent(action, null, context, PlotBroadcastHandler.class);
            broadcastIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return broadcastIntent;
    }

    /**
     * Called by route only for intents whose action equals the configured action.
     */
    public abstract void handleAction(Intent intent, Callback callback);

    public abstract void removeAllRegions(ResultCallback<Task<Void>> callback);

    /**
     * Receives the full list with the two rings first; the callback must be invoked with the add
     * task.
     */
    public abstract void addRegions(List<RegionType> regions, ResultCallback<Task<Void>> callback);

    /**
     * Returning an empty result leaves the match out of the monitored set.
     */
    public abstract Result<RegionType> createRegion(PlotMatch regionMatch, int priority);

    public abstract RegionType createDistanceRegion(GeoLocation currentLocation, int distance, boolean dwellTrigger);
}
