/*
 * Handles the end of a location request by applying the match results to the service, whatever the
 * success flag says, and then signaling completion. Errors from applying are logged and not
 * rethrown, so complete still runs. The finally block decrements the callback under the service
 * tag and expires the event graph's contexts, even if complete throws.
 */
package app.plot.geofence;

import app.beacon.model.ExecutionContext;
import app.beacon.model.LocationWithAccuracy;
import app.broadcast.Callback;
import app.matching.CallbackDispatcher;
import app.matching.LocationRequester.LocationCallback;
import app.util.Result;

import com.google.android.gms.tagmanager.zzgn;

public final class LocationFailureCallback implements LocationCallback {
    public final GeofenceMatchService service;
    public final Callback callback;
    public final Result<LocationWithAccuracy> triggerSource;
    public final CompletionCallback completionCallback;

    public LocationFailureCallback(GeofenceMatchService service,
                                   Result<LocationWithAccuracy> triggerSource,
                                   Callback callback,
                                   CompletionCallback completionCallback) {
        this.service = service;
        this.triggerSource = triggerSource;
        this.callback = callback;
        this.completionCallback = completionCallback;
    }

    @Override
    public final void onResult(boolean wasSuccessful, Result<ExecutionContext> eventGraph) {
        try {
            try {
                // wasSuccessful is not consulted; results are applied the same way on both
                // outcomes.
                GeofenceMatchService.applyMatchResults(service, triggerSource, callback, eventGraph);
            } catch (Exception e) {
                zzgn.logSdk(service.context, "GeofenceMatchService",
                        "Error during checking for matches", e);
            }
            completionCallback.complete();
        } finally {
            // Runs on every path, including exceptions from complete.
            callback.decrement("GeofenceMatchService");
            ((CallbackDispatcher) service.lifecycleCallbacks).expireContexts(eventGraph);
        }
    }
}
