/*
 * Counterpart of FenceAddContinuation: after a successful earlier task it removes the fence stored
 * under "PLOT". On failure it logs and returns an already-finished null task instead of
 * propagating the error.
 */
package app.awareness.trigger;

import com.google.android.gms.awareness.fence.FenceUpdateRequest;
import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FenceRemoveContinuation implements Continuation {
    public final GeofenceTriggerHandler.ClientHolder monitor;

    public FenceRemoveContinuation(GeofenceTriggerHandler.ClientHolder monitor) {
        this.monitor = monitor;
    }

    @Override
    public final Object then(Task task) throws Exception {
        Task result;
        if (task.isSuccessful()) {
            FenceUpdateRequest request = new FenceUpdateRequest.Builder().removeFence("PLOT").build();
            result = monitor.client.updateFences(request);
        } else {
            zzgn.logSdk(monitor.context, "AwarenessGeofenceMonitoringService", "removeFence unavailable", new Object[0]);
            // Tasks.forResult gives a successful task, so later steps see success even though the
            // removal did not run.
            result = Tasks.forResult((Object) null);
        }
        return result;
    }
}
