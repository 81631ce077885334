/*
 * Registers and removes circular geofences through the Play services geofencing client and turns a
 * geofence broadcast into a geofence match run. addRegions and removeAllRegions first check API
 * availability on the shared client, then chain an add or remove continuation that uses the
 * broadcast intent from the superclass. The resulting task goes to threadRunner, which hands it to
 * the caller's callback. createRegion gives one enter/exit fence for each place match that has
 * both a location and a range, and createDistanceRegion gives an exit-only fence around the
 * current fix. handleAction opens an execution context for the geofence trigger, passes it to the
 * listener and expires it afterwards.
 */
package app.awareness.trigger;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

import app.beacon.model.ExecutionContext;
import app.beacon.model.GeoLocation;
import app.beacon.model.PlotMatch;
import app.beacon.model.TriggerReason;
import app.broadcast.Callback;
import app.logging.LogFilter;
import app.matching.CallbackDispatcher;
import app.matching.LifecycleCallbacks;
import app.plot.geofence.GeofenceMatchService;
import app.util.Absent;
import app.util.NetworkMonitor;
import app.util.Present;
import app.util.Result;
import app.util.ResultCallback;

/**
 * Monitors the regions with Google Play services geofencing; a geofence broadcast starts a geofence
 * match execution, like the Awareness-based GeofenceTriggerHandler.
 */
public final class GoogleMonitoringService extends AbstractGeofenceMonitor<Geofence> {
    public final GoogleThreadRunner threadRunner;
    public final LifecycleCallbacks triggerTracker;
    /**
     * Null until the first getHolder call; after that the same holder is reused.
     */
    public ClientHolder holder;

    public GoogleMonitoringService(Context context, LogFilter settings, GoogleThreadRunner threadRunner, NetworkMonitor permissions, LifecycleCallbacks triggerTracker) {
        super(context, settings, permissions, "plot.GoogleGeofenceIntentHandler.geofenceTrigger");
        this.threadRunner = threadRunner;
        this.triggerTracker = triggerTracker;
    }

    /**
     * Builds the geofencing client for this context lazily, so add and remove requests made later
     * go through the same client object.
     */
    public final ClientHolder getHolder() {
        if (holder == null) {
            holder = new ClientHolder(context, LocationServices.getGeofencingClient(context));
        }
        return holder;
    }

    @Override
    public final void addRegions(List<Geofence> regions, ResultCallback<Task<Void>> callback) {
        // An empty list still answers the callback, with a task already completed successfully,
        // and Play services is not called at all.
        if (regions.isEmpty()) {
            callback.accept(Tasks.<Void>forResult(null));
            return;
        }
        // INITIAL_TRIGGER_ENTER makes Play services fire an enter event at once for any fence the
        // device is already inside when the fence is added.
        GeofencingRequest request = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER).addGeofences(regions).build();
        ClientHolder client = getHolder();
        // The add continuation runs only after the availability check task and receives it. The
        // chained task, not the bare add call, is what threadRunner delivers to callback.
        threadRunner.deliverResult(GoogleApiAvailability.getInstance().checkApiAvailability(client.client)
                .continueWithTask(new GeofenceAddContinuation(client, request, getBroadcastIntent())), callback);
    }

    @Override
    public final void removeAllRegions(ResultCallback<Task<Void>> callback) {
        ClientHolder client = getHolder();
        // Same chain as addRegions, with the remove continuation, so removal also waits for the
        // availability check.
        threadRunner.deliverResult(GoogleApiAvailability.getInstance().checkApiAvailability(client.client)
                .continueWithTask(new GeofenceRemoveContinuation(client, getBroadcastIntent())), callback);
    }

    @Override
    public final void handleAction(Intent intent, Callback callback) {
        // The context is created before the try so the finally block can expire it even if the
        // listener throws.
        Result<ExecutionContext> trace = ((CallbackDispatcher) triggerTracker).createContext(TriggerReason.TRIGGER_GEOFENCE, GoogleMonitoringService.class);
        try {
            // With no listener set, the context is still created and expired, but no match run
            // starts.
            if (listener != null) {
                ((GeofenceMatchService) (Object) listener).onGeofenceMonitored(callback, trace);
            }
        } finally {
            ((CallbackDispatcher) triggerTracker).expireContexts(trace);
        }
    }

    @Override
    public final Result<Geofence> createRegion(PlotMatch match, int priority) {
        // A match that lacks either its location or its range gets no fence, and Absent tells the
        // caller to skip it.
        if (match.location.isEmpty() || match.matchRange.isEmpty()) {
            return (Result) Absent.instance;
        }
        // The fence id is the match id, so a transition can be traced back to its match. For
        // example, a match at 52.5, 13.4 with range 150 gives a 150 m circle around that point
        // that reports both entering and leaving and never expires.
        return new Present<>(new Geofence.Builder().setRequestId(match.getId())
                .setCircularRegion(match.location.get().latitude, match.location.get().longitude, match.matchRange.get())
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT).build());
    }

    /**
     * The two fixed request ids keep the dwell fence and the distance fence apart, so adding one
     * kind does not replace the other, while adding the same kind again reuses its id.
     */
    @Override
    public final Geofence createDistanceRegion(GeoLocation currentLocation, int distance, boolean dwellTrigger) {
        // Leaving the circle around the current location starts a new match run.
        return new Geofence.Builder().setRequestId(dwellTrigger ? "plot_dwell_trigger" : "plot_distance_trigger")
                .setCircularRegion(currentLocation.latitude, currentLocation.longitude, distance)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT).build();
    }

    /**
     * Pairs the context with the geofencing client that was built from it.
     */
    public static final class ClientHolder {
        public final Context context;
        public final GeofencingClient client;

        public ClientHolder(Context context, GeofencingClient client) {
            this.context = context;
            this.client = client;
        }
    }
}
