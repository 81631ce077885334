/*
 * Contract for a handler that receives a transition listener and is started or stopped with a
 * callback and an optional execution context.
 */
package app.awareness.trigger;

import app.broadcast.Callback;
import app.beacon.model.ExecutionContext;
import app.location3.TransitionListener;
import app.util.Result;

public interface GeofenceTaskHandler {
    void setCallback(TransitionListener transitionListener);

    void startTask(Callback callback, Result<ExecutionContext> result);

    void stopTask(Callback callback, Result<ExecutionContext> result);
}
