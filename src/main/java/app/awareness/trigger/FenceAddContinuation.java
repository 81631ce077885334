/*
 * Continuation run after an earlier Awareness task. On success it registers every given fence as
 * one OR-combined fence under the key "PLOT" that fires the stored intent. On failure it logs and
 * returns a task already completed with null, so the chain goes on without an error.
 */
package app.awareness.trigger;

import android.app.PendingIntent;

import com.google.android.gms.awareness.fence.AwarenessFence;
import com.google.android.gms.awareness.fence.FenceUpdateRequest;
import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public final class FenceAddContinuation implements Continuation {
    public final GeofenceTriggerHandler.ClientHolder monitor;
    public final List<AwarenessFence> fences;
    public final PendingIntent intent;

    public FenceAddContinuation(GeofenceTriggerHandler.ClientHolder monitor, List fences, PendingIntent intent) {
        this.monitor = monitor;
        this.fences = fences;
        this.intent = intent;
    }

    @Override
    public final Object then(Task task) throws Exception {
        Task result;
        if (task.isSuccessful()) {
            // The combined fence fires when any one of the listed fences matches.
            AwarenessFence fence = AwarenessFence.or(fences);
            // Uses the same "PLOT" key that FenceRemoveContinuation removes, so a later removal
            // clears the whole set at once.
            FenceUpdateRequest request = new FenceUpdateRequest.Builder().addFence("PLOT", fence, intent).build();
            result = monitor.client.updateFences(request);
        } else {
            zzgn.logSdk(monitor.context, "AwarenessGeofenceMonitoringService", "addFences unavailable", new Object[0]);
            result = Tasks.forResult((Object) null);
        }
        return result;
    }
}
