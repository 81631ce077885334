package app.awareness.trigger;

import app.broadcast.Callback;
import app.beacon.model.ExecutionContext;
import sdk.geo.location.android.internal.service.TransitionListener;
import sdk.geo.location.android.internal.util.Result;

/**
 * Starts and stops geofence tasks for a single execution context.
 */
public interface GeofenceTaskHandler {
    void setCallback(TransitionListener transitionListener);

    void startTask(Callback callback, Result<ExecutionContext> result);

    void stopTask(Callback callback, Result<ExecutionContext> result);
}
