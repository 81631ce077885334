/*
 * Handles the end of a location update. It applies match results, sets the service's status from
 * the outcome and, on success, registers the SLC and starts beacon monitoring. Errors in that
 * block are logged so completion still runs. The finally block always decrements the callback and
 * expires the event graph's contexts.
 */
package app.plot.geofence;

import app.beacon.model.ExecutionContext;
import app.beacon.model.LocationWithAccuracy;
import app.broadcast.Callback;
import app.matching.CallbackDispatcher;
import app.matching.LocationRequester.LocationCallback;
import app.util.Result;

import com.google.android.gms.tagmanager.zzgn;

public final class LocationSuccessCallback implements LocationCallback {
    public final GeofenceMatchService service;
    public final Callback callback;
    public final Result<LocationWithAccuracy> triggerSource;
    public final CompletionCallback completionCallback;

    public LocationSuccessCallback(GeofenceMatchService service, Result<LocationWithAccuracy> triggerSource,
                                   Callback callback, CompletionCallback completionCallback) {
        this.service = service;
        this.triggerSource = triggerSource;
        this.callback = callback;
        this.completionCallback = completionCallback;
    }

    @Override
    public final void onResult(boolean wasSuccessful, Result<ExecutionContext> eventGraph) {
        try {
            try {
                // The thread guard is enabled only when the update failed.
                service.threadGuard.setEnabled(!wasSuccessful);
                GeofenceMatchService.applyMatchResults(service, triggerSource, callback, eventGraph);
                // Success sets "OK", registers the SLC and then starts monitoring; failure only
                // sets "DATA_UPDATE_FAILED". An exception from applyMatchResults skips both
                // branches and leaves the previous status.
                if (wasSuccessful) {
                    service.errorStatus.status = "OK";
                    service.registerSlc(callback, eventGraph);
                    ((BeaconMonitor) service.pendingSession).startMonitoring(callback, eventGraph);
                } else {
                    service.errorStatus.status = "DATA_UPDATE_FAILED";
                }
            } catch (Exception e) {
                zzgn.logSdk(service.context, "GeofenceMatchService",
                        "Error during update and checking for matches", e);
            }
            completionCallback.complete();
        } finally {
            // Runs on every path, including exceptions from complete.
            callback.decrement("GeofenceMatchService");
            ((CallbackDispatcher) service.lifecycleCallbacks).expireContexts(eventGraph);
        }
    }
}
