/*
 * Drives geofence monitoring through awareness fences. addRegions and removeAllRegions wrap a
 * FenceClient in a ClientHolder, check Google API availability for it, and continue with
 * FenceAddContinuation or FenceRemoveContinuation. The resulting task goes to the
 * GoogleThreadRunner together with the caller's callback. handleAction reads the FenceState of a
 * fired fence and, only when it is TRUE, runs the listener's onGeofenceMonitored inside a
 * TRIGGER_GEOFENCE context. createRegion and createDistanceRegion build LocationFence objects from
 * a location and range.
 */
package app.awareness.trigger;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.awareness.Awareness;
import com.google.android.gms.awareness.FenceClient;
import com.google.android.gms.awareness.fence.AwarenessFence;
import com.google.android.gms.awareness.fence.FenceState;
import com.google.android.gms.awareness.fence.LocationFence;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;

import app.broadcast.Callback;
import app.logging.LogFilter;
import app.beacon.model.ExecutionContext;
import app.beacon.model.GeoLocation;
import app.beacon.model.PlotMatch;
import app.beacon.model.TriggerReason;
import app.plot.geofence.GeofenceMatchService;
import app.matching.CallbackDispatcher;
import app.matching.LifecycleCallbacks;
import app.util.Absent;
import app.util.NetworkMonitor;
import app.util.Present;
import app.util.Result;
import app.util.ResultCallback;

public final class GeofenceTriggerHandler extends AbstractGeofenceMonitor {

    @Nullable
    public ClientProvider client2;

    public final Context context2;

    @NonNull
    public GoogleThreadRunner resultDispatcher;

    @NonNull
    public LifecycleCallbacks triggerTracker;

    public GeofenceTriggerHandler(@NonNull Context host, @NonNull LogFilter filter, @NonNull GoogleThreadRunner resultDispatcher, @NonNull NetworkMonitor networkMonitor, @NonNull LifecycleCallbacks triggerTracker) {
        super(host, filter, networkMonitor, "plot.AwarenessGeofenceIntentHandler.geofenceTrigger");
        this.context2 = host;
        this.resultDispatcher = resultDispatcher;
        this.triggerTracker = triggerTracker;
    }

    @Override
    public final void addRegions(List regions, ResultCallback callback) {
        // An empty list completes at once with a null-result task and makes no API call.
        if (regions.isEmpty()) {
            callback.accept(Tasks.forResult(null));
        } else {
            // client2 is used when set, and must then be a ClientHolder because of the cast below;
            // otherwise a new holder around a fresh FenceClient is made on each call.
            ClientProvider provider = this.client2;
            if (provider == null) provider = new ClientHolder(
                    this.context2,
                    Awareness.getFenceClient(context2));

            PendingIntent broadcastIntent = getBroadcastIntent();
            ClientHolder client = (ClientHolder) provider;

            resultDispatcher.deliverResult(
                    GoogleApiAvailability.getInstance().checkApiAvailability(client.client).continueWithTask(new FenceAddContinuation(client, regions, broadcastIntent)),
                    callback);
        }
    }

    @Override
    public final void removeAllRegions(ResultCallback result) {
        // Chooses the client the same way as addRegions.
        ClientProvider provider = this.client2;
        if (provider == null) provider = new ClientHolder(
                this.context2,
                Awareness.getFenceClient(context2));
        ClientHolder client = (ClientHolder) provider;

        resultDispatcher.deliverResult(
                GoogleApiAvailability.getInstance().checkApiAvailability(client.client).continueWithTask(new FenceRemoveContinuation(client)),
                result);
    }

    @Override
    public final void handleAction(Intent intent, Callback callback) {
        FenceState fenceState = FenceState.extract(intent);
        int fenceStatus = fenceState.getCurrentState();

        String fenceStatusLabel;

        // FenceState codes: 2 is TRUE, 1 is FALSE, 0 is UNKNOWN, and anything else maps to ?.
        switch (fenceStatus) {
            case 2:fenceStatusLabel = "TRUE";break;
            case 1:fenceStatusLabel = "FALSE";break;
            case 0: fenceStatusLabel = "UNKNOWN";break;
            default: fenceStatusLabel = "?"; break;
        }

        // These values are not used further.
        Collections.emptySet();

        // Only a TRUE state starts a match; FALSE and UNKNOWN broadcasts are dropped.
        if (fenceState.getCurrentState() == 2) {
            Result<ExecutionContext> trace = ((CallbackDispatcher) triggerTracker).createContext(TriggerReason.TRIGGER_GEOFENCE, GeofenceTriggerHandler.class);
            // The finally block expires the context even when onGeofenceMonitored throws.
            try {
                ((GeofenceMatchService) (Object) listener).onGeofenceMonitored(callback, trace);
            } finally {
                ((CallbackDispatcher) triggerTracker).expireContexts(trace);
            }
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public final Result<AwarenessFence> createRegion(PlotMatch plotMatch, int regionType) {
        // If either value is missing the result is Absent, so no fence is made for that match.
        if (plotMatch.location.isEmpty() || plotMatch.matchRange.isEmpty()) {
            return (Result) Absent.instance;
        }

        GeoLocation location = plotMatch.location.get();

        // Bit 1 of regionType selects an entering fence; for example, regionType 3 gives an
        // entering fence and 2 gives an in fence.
        if ((regionType & 1) != 0) {
            return new Present<AwarenessFence>(LocationFence.entering(
                    location.latitude,
                    location.longitude,
                    plotMatch.matchRange.get()));
        } else {
            // The int casts truncate the coordinates to 1e-7 degrees. For example, 52.123456789
            // becomes 521234567.89, then 521234567, then 52.1234567. Since 180 degrees times 1e7
            // is 1.8e9, every valid coordinate still fits in an int.
            double latitudeE7 = location.latitude * 1E7;
            double longitudeE7 = location.longitude * 1E7;
            double radius = plotMatch.matchRange.get();

            int latitude = (int) latitudeE7;
            int longitude = (int) longitudeE7;

            // A negative range throws IllegalArgumentException here, before the fence is built.
            // The 3000 passed to LocationFence.in is the dwell time in milliseconds that the
            // device must stay inside.
            Preconditions.checkArgument(radius >= 0.0);
            return new Present<AwarenessFence>(LocationFence.in(latitude / 1E7, longitude / 1E7, radius, 3000L));
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public final Object createDistanceRegion(GeoLocation location, int radius, boolean flag) {
        // flag is ignored; the result is always an entering fence of the given radius.
        return LocationFence.entering(location.latitude, location.longitude, radius);
    }

    /**
     * Pairs a FenceClient with its Context. A null client fails at once with NullPointerException,
     * while context is not checked.
     */
    public static final class ClientHolder implements ClientProvider {
        public final Context context;
        public final FenceClient client;

        public ClientHolder(@NonNull Context context, @NonNull FenceClient client) {
            if (client == null) {
                throw new NullPointerException();
            }
            this.context = context;
            this.client = client;
        }
    }

    /**
     * Declares no methods; callers cast it to ClientHolder.
     */
    public interface ClientProvider {}
}
