/*
 * Handles the outcome of unregistering background beacon monitoring: it releases the lock's count
 * first and logs only when the Task failed.
 */
package app.awareness.trigger;

import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.tasks.Task;

import app.broadcast.Callback;
import app.util.ResultCallback;
import app.util.WakeLockManager;

public final class BeaconUnregisterListener implements ResultCallback {
    public final BeaconMonitor monitor;
    public final Callback lock;

    public BeaconUnregisterListener(BeaconMonitor outer, Callback lock) {
        this.monitor = outer;
        this.lock = lock;
    }

    @Override
    public final void accept(Object o) {
        Task task = (Task) o;

        WakeLockManager.ServiceCallbackSink sink = (WakeLockManager.ServiceCallbackSink)lock;
        String tag = "BeaconMonitoringService";
        // The decrement comes before the outcome check, so it happens on success as well as
        // failure, ahead of any logging.
        sink.decrement(tag);
        if (!task.isSuccessful()) {
            Object[] args = new Object[]{zzgn.messageOf(task.getException())};
            zzgn.logSdk(monitor.context, tag, "Failed to unregister for background monitoring: %s", args);
        }
    }
}
