/*
 * Declares two location-driven operations: updating notifications for a location, and sending
 * events for a trigger. Each reports success and its execution context through LocationCallback.
 */
package app.matching;

import app.beacon.model.ExecutionContext;
import app.beacon.model.LocationWithAccuracy;
import app.beacon.model.TriggerReason;
import app.util.Result;

public interface LocationRequester {
    void updateNotificationsIfNeeded(LocationWithAccuracy location, boolean insideWindow, LocationCallback callback,
                                     TriggerReason trigger, Result<ExecutionContext> logCtx);

    void sendEventsIfNeeded(TriggerReason trigger, LocationCallback callback, Result<ExecutionContext> logCtx);

    interface LocationCallback {
        void onResult(boolean success, Result<ExecutionContext> executionContext);
    }
}
