/*
 * Completion callback for a fallback location request: it lowers the FallbackSlcTrigger counter
 * raised in FallbackScheduler.route.
 */
package app.alarm;

import app.beacon.model.LocationWithAccuracy;
import app.broadcast.Callback;
import app.location3.MatchCallback;
import app.util.Result;
import app.util.WakeLockManager;

public final class FallbackTriggerCallback implements MatchCallback {
    public final Callback callback;
    
    public FallbackTriggerCallback(FallbackScheduler service, Callback callback) {
        this.callback = callback;
    }
    
    @Override
    public final void onLocationReady(Result<LocationWithAccuracy> trigger) {
        WakeLockManager.ServiceCallbackSink sink;
        sink = (WakeLockManager.ServiceCallbackSink) this.callback;
        // Runs for any result, Absent included, so every route call's increment is matched.
        sink.decrement("FallbackSlcTrigger");
    }
    
}
