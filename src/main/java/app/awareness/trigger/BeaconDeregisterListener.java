/*
 * Handles the outcome of a beacon deregistration Task for a BeaconMonitor. On success it treats
 * the monitor's session as a NearbySession, calls unsubscribeAll, chains a SubscribeContinuation
 * that carries the saved PendingIntent and SubscribeOptions, and passes the chained Task to the
 * monitor's executor so the stored listener receives it. On failure it clears the monitor's
 * monitoring flag, logs the cause and decrements the lock's count. Both paths then expire the
 * stored Result's contexts through the monitor's metrics.
 */
package app.awareness.trigger;

import android.app.PendingIntent;

import com.google.android.gms.nearby.messages.SubscribeOptions;
import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.tasks.Task;

import app.broadcast.Callback;
import app.matching.CallbackDispatcher;
import app.matching.LifecycleCallbacks;
import app.util.Result;
import app.util.ResultCallback;
import app.util.WakeLockManager;

public final class BeaconDeregisterListener implements ResultCallback {
    public final BeaconMonitor monitor;
    public final PendingIntent pendingIntent;
    public final SubscribeOptions options;
    public final ResultCallback listener;
    public final Result callback;
    public final Callback lock;

    public BeaconDeregisterListener(BeaconMonitor outer, PendingIntent pendingIntent, SubscribeOptions options, ResultCallback listener, Result result, Callback lock) {
        this.monitor = outer;
        this.pendingIntent = pendingIntent;
        this.options = options;
        this.listener = listener;
        this.callback = result;
        this.lock = lock;
    }

    @Override
    public final void accept(Object o) {
        Task result = (Task) o;
        if (result.isSuccessful()) {
            BeaconMonitor.Session session = monitor.getSession();
            PendingIntent pendingIntent = this.pendingIntent;
            SubscribeOptions options = this.options;
            // The cast requires the session to be a NearbySession, or a ClassCastException is
            // thrown before any unsubscribe starts.
            BeaconMonitor.NearbySession nearbySession = (BeaconMonitor.NearbySession)session;
            // continueWithTask starts SubscribeContinuation only after unsubscribeAll has
            // finished, so the subscribe never overlaps the unsubscribe.
            Task unsubscribeTask = nearbySession.unsubscribeAll().continueWithTask(new SubscribeContinuation(nearbySession, pendingIntent, options));
            this.monitor.executor.deliverResult(unsubscribeTask, listener);
        }
        else {
            // The decrement sits in finally, so the count still drops if reading the exception or
            // logging throws.
            try {
                this.monitor.monitoring = false;
                String tag = "BeaconMonitoringService";
                String failureFormat = "Failed to deregister beacons: %s";
                String failureMessage = zzgn.messageOf(result.getException());
                zzgn.logSdk(this.monitor.context, callback, tag, failureFormat, (Object) failureMessage);
            } finally {
                ((WakeLockManager.ServiceCallbackSink)this.lock).decrement("BeaconMonitoringService");
            }

        }

        // This runs after either branch, so contexts are expired whether or not deregistration
        // succeeded.
        LifecycleCallbacks metrics = this.monitor.metrics;
        ((CallbackDispatcher) metrics).expireContexts(this.callback);
    }
}
