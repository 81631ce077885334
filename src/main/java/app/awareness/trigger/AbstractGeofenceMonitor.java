package app.awareness.trigger;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.broadcast.Callback;
import app.broadcast.IntentRouter;
import app.logging.LogFilter;
import sdk.geo.location.android.internal.model.Location;
import app.beacon.model.LocationWithAccuracy;
import sdk.geo.location.android.internal.model.RegionMatch;
import sdk.geo.location.android.internal.service.ActionHandler;
import sdk.geo.location.android.internal.service.EventRecorder;
import app.data.store.SettingsStore;
import sdk.geo.location.android.internal.util.Absent;
import sdk.geo.location.android.internal.util.ConnectivityCheck;
import sdk.geo.location.android.internal.util.NetworkMonitor;
import sdk.geo.location.android.internal.util.Result;
import sdk.geo.location.android.internal.util.ResultCallback;
import sdk.geo.location.android.internal.util.WakeLockManager;

import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.tasks.Task;
import com.calravik.retail.android.PlotBroadcastHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared geofence logic: picks regions under a limit, adds two fences centred on the current
 * location, then swaps the registered set by removing all before adding.
 */
public abstract class AbstractGeofenceMonitor<RegionType> implements IntentRouter, EventRecorder {
    public final Context context;
    public final LogFilter client;
    public final NetworkMonitor permissions;
    public final String action;

    public ActionHandler listener;
    public PendingIntent broadcastIntent;

    public AbstractGeofenceMonitor(Context context, LogFilter client, NetworkMonitor permissions, String action) {
        this.context = context;
        this.client = client;
        this.permissions = permissions;
        this.action = action;
    }

    @Override
    public final void setListener(ActionHandler listener) {
        this.listener = listener;
    }

    @Override
    public final void updateGeofences(Result<LocationWithAccuracy> currentLocationResult, Result<List<RegionMatch>> priority1Geofences, Result<List<RegionMatch>> priority2Geofences, Callback callback) {
        // Nothing changes when the location or either list is absent; existing geofences stay
        // registered.
        if (currentLocationResult.isEmpty() || priority1Geofences.isEmpty() || priority2Geofences.isEmpty()) {
            return;
        }
        List<RegionMatch> allRegions = new ArrayList<>(priority1Geofences.get());
        Map<String, Integer> regionMap = new HashMap<>();
        for (RegionMatch regionMatch : priority1Geofences.get()) {
            // Priority 3 for the first list, 2 for the second; an ID in both ends up as 2 since
            // the second loop writes last.
            regionMap.put(regionMatch.getId(), 3);
        }
        for (RegionMatch regionMatch : priority2Geofences.get()) {
            regionMap.put(regionMatch.getId(), 2);
        }
        allRegions.addAll(priority2Geofences.get());
        int geofencingLimit = (Integer) ((SettingsStore) client).getIntSetting("PLOT_MAX_GEOFENCES_MONITORED").getOrElse(100);
        // Two slots are kept for the distance fences, with at least two regions; for the default
        // 100, 98 regions at most.
        List<RegionMatch> regionsToMonitor = allRegions.subList(0, Math.min(allRegions.size(), Math.max(geofencingLimit - 2, 2)));
        Location currentLocation = currentLocationResult.get();

        // Permission is checked after selection but before anything is stored or registered.
        if (!((ConnectivityCheck) permissions).hasPermission()) {
            zzgn.a(context,
                    (Result) Absent.EMPTY,
                    "AbstractGeofenceMonitoringService",
                    "No permission granted for using location services. Not monitoring geofences.",
                    new Object[0]);
            return;
        }

        List<RegionType> fencesToAdd = new ArrayList<>();

        // distance to the farthest monitored region, or 100000 when there is none
        int distance = regionsToMonitor.isEmpty() ? 100000 : 0;
        if (distance == 0) {
            for (RegionMatch regionMatch : regionsToMonitor) {
                double temp = zzgn.a(currentLocation, regionMatch.location);
                if (temp > distance) {
                    distance = (int) temp;
                }
            }
        }
        // Floor of 250. For example a farthest region at 600 gives 600, and the dwell fence below
        // gets max(1800, 2000) = 2000.
        int distanceTrigger = Math.max(distance, 250);
        ((SettingsStore) client).putIntSetting("PLOT_NOTIFICATIONS_DISTANCE_TRIGGER",
                distanceTrigger);
        int dwellTrigger = Math.max(distanceTrigger * 3, 2000);
        Object[] triggerDistances = {distanceTrigger, dwellTrigger};

        fencesToAdd.add(createDistanceRegion(currentLocation, distanceTrigger, false));
        fencesToAdd.add(createDistanceRegion(currentLocation, dwellTrigger, true));

        for (RegionMatch regionMatch : regionsToMonitor) {
            // Every monitored region comes from one of the two lists, so the default of 3 applies
            // only if an ID lookup misses.
            int priority = regionMap.containsKey(regionMatch.getId()) ? regionMap.get(regionMatch.getId()) : 3;
            Result<RegionType> regionResult = createRegion(regionMatch, priority);
            // Regions the subclass cannot turn into a fence are skipped silently.
            if (regionResult.isDefined()) {
                fencesToAdd.add(regionResult.get());
            }
        }

        WakeLockManager.ServiceCallbackSink serviceCallbackSink = (WakeLockManager.ServiceCallbackSink) callback;
        String serviceName = "AbstractGeofenceMonitoringService";
        // The wake lock is released by StartCallback or, on a failed remove, by RemoveCallback.
        serviceCallbackSink.acquire(serviceName);

        StartCallback startCallback = new StartCallback(this, serviceCallbackSink, fencesToAdd);
        // Remove runs before add, so the new set fully replaces the old one.
        removeAllRegions(new RemoveCallback(this, fencesToAdd, startCallback, serviceCallbackSink));
    }

    @Override
    public final void clearGeofences(final Callback callback) {
        ((WakeLockManager.ServiceCallbackSink) callback).acquire("AbstractGeofenceMonitoringService");

        removeAllRegions(new ResultCallback<Task<Void>>() {
            @Override
            public final void onResult(Task<Void> value) {
                ((WakeLockManager.ServiceCallbackSink) callback).release("AbstractGeofenceMonitoringService");
                // The lock is released whether clearing succeeded or not.
                if (!value.e()) {
                    zzgn.a(context,
                            "AbstractGeofenceMonitoringService",
                            "Failed to clear geofences: %s",
                            new Object[]{value.a()});
                }
            }
        });

        // The cached broadcast intent is dropped, so getBroadcastIntent builds a fresh one next
        // time.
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

    /**
     * Built lazily and cached until clearGeofences cancels it.
     */
    public final PendingIntent getBroadcastIntent() {
        if (broadcastIntent == null) {
            Intent intent = new Intent(action, null, context, PlotBroadcastHandler.class);
            broadcastIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return broadcastIntent;
    }

    public abstract void handleAction(Intent intent, Callback callback);

    public abstract void removeAllRegions(ResultCallback<Task<Void>> callback);

    public abstract void addRegions(List<RegionType> regions, ResultCallback<Task<Void>> callback);

    public abstract Result<RegionType> createRegion(RegionMatch regionMatch, int priority);

    public abstract RegionType createDistanceRegion(Location currentLocation, int distance, boolean dwellTrigger);
}
