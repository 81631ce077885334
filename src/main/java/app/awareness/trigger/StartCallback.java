/*
 * Last step of the geofence chain. It decrements the ServiceCallbackSink once whatever the outcome
 * of the add task, which balances the increment in onLocationUpdate, and logs the exception when
 * the add failed.
 */
package app.awareness.trigger;

import app.broadcast.Callback;
import app.util.ResultCallback;
import app.util.WakeLockManager;

import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.tasks.Task;

import java.util.List;

public final class StartCallback implements ResultCallback {
    public final AbstractGeofenceMonitor monitor;
    public final Callback callback;
    public final List regions;

    public StartCallback(AbstractGeofenceMonitor monitor, Callback callback, List regions) {
        this.monitor = monitor;
        this.callback = callback;
        this.regions = regions;
    }

    @Override
    public final void accept(Object obj) {
        Task task = (Task) obj;
        ((WakeLockManager.ServiceCallbackSink) callback).decrement("AbstractGeofenceMonitoringService");
        if (task.isSuccessful()) {
        } else {
            zzgn.logSdk(monitor.context, "AbstractGeofenceMonitoringService", "Failed to start monitoring for geofences: %s", new Object[]{task.getException()});
        }
    }
}
