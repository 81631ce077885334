/*
 * Resumes an external-region check once a location request finishes. With a location, it hands the
 * fix to the matcher held in the trigger's store, stamps the trigger's lastLocationTime with the
 * current clock time, then runs region matching. Without one, it still matches if the previous fix
 * passes the lenient fifteen-minute freshness test, and otherwise only logs. In every case the
 * finally block expires the execution context and decrements the callback, balancing the acquire
 * and increment done in route before the request was queued.
 */
package app.plot.geofence;

import app.beacon.model.LocationWithAccuracy;
import app.beacon.model.TriggerRequest;
import app.broadcast.Callback;
import app.location3.MatchCallback;
import app.matching.CallbackDispatcher;
import app.util.Present;
import app.util.Result;
import app.util.WakeLockManager;

import com.google.android.gms.tagmanager.zzgn;

public final class ExternalRegionCallback implements MatchCallback {
    public final ExternalRegionTrigger outer;

    public final TriggerRequest request;
    public final app.broadcast.Callback callback;
    public final Result executionContext;

    public ExternalRegionCallback(final ExternalRegionTrigger outer,
                                  final TriggerRequest request,
                                  final Callback callback,
                                  final Result executionContext) {
        this.outer = outer;
        this.request = request;
        this.callback = callback;
        this.executionContext = executionContext;
    }

    @Override
    public final void onLocationReady(final Result<LocationWithAccuracy> location) {
        try {
            if (!location.isPresent()) {
                // Lenient check: a fix up to fifteen minutes old lets matching proceed on the
                // matcher's existing data.
                if (this.outer.isLocationFresh(false)) {
                    this.outer.matchExternalRegions(this.request, this.callback, this.executionContext);
                } else {
                    zzgn.logSdk(this.outer.context, this.executionContext, "ExternalRegion", "Failed to check for external region trigger: current location unknown");
                }
            } else {
                final ExternalRegionTrigger trigger = this.outer;
                LocationWithAccuracy locationWithAccuracy = location.get();
                MatchSink serviceController = trigger.triggerStore;
                final ExternalRegionMatcher matcher = (ExternalRegionMatcher) serviceController;
                matcher.matchExternal(locationWithAccuracy);
                // Recording the time lets a later trigger within a minute skip a new location
                // request.
                trigger.lastLocationTime = new Present(Long.valueOf(trigger.clock.now().getTime()));
                this.outer.matchExternalRegions(this.request, this.callback, this.executionContext);
            }
        } finally {
            ((CallbackDispatcher) outer.eventTracker).expireContexts(executionContext);
            callback.decrement("ExternalRegion");
        }
    }
}
