/*
 * Middle step of the remove-then-add chain started by AbstractGeofenceMonitor. When removal
 * succeeds it adds the stored regions and hands over the next callback, which then owns the sink
 * decrement. When removal fails it decrements the sink itself and logs, so the increment is
 * balanced on both paths.
 */
package app.awareness.trigger;

import app.broadcast.Callback;
import app.util.ResultCallback;
import app.util.WakeLockManager;

import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.tasks.Task;

import java.util.List;

public final class RemoveCallback implements ResultCallback {
    public final AbstractGeofenceMonitor monitor;
    public final List<?> regions;
    public final ResultCallback<Task<Void>> next;
    public final Callback callback;

    public RemoveCallback(AbstractGeofenceMonitor monitor, List regions, ResultCallback<Task<Void>> next, Callback callback) {
        this.monitor = monitor;
        this.regions = regions;
        this.next = next;
        this.callback = callback;
    }

    @Override
    public final void accept(Object obj) {
        Task task = (Task) obj;
        if (task.isSuccessful()) {
            // Returns here so the decrement below runs only on the failure path.
            monitor.addRegions(regions, next);
            return;
        }
        ((WakeLockManager.ServiceCallbackSink) callback).decrement("AbstractGeofenceMonitoringService");
        zzgn.logSdk(monitor.context, "AbstractGeofenceMonitoringService", "Failed to remove geofences: %s", new Object[]{task.getException()});
    }
}
