/*
 * Continuation that, when the preceding task succeeded, chains removeGeofences for the stored
 * PendingIntent on the holder's client. A failure is reported through zzgn.logSdk instead.
 */
package app.awareness.trigger;

import android.app.PendingIntent;

import androidx.annotation.NonNull;

import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GeofenceRemoveContinuation implements Continuation {
    public final GoogleMonitoringService.ClientHolder monitor;
    public final PendingIntent pendingIntent;

    public GeofenceRemoveContinuation(GoogleMonitoringService.ClientHolder monitor, PendingIntent pendingIntent) {
        this.monitor = monitor;
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final Object then(@NonNull Task task) throws Exception {
        // On failure the returned task is already completed with null, so the error stops here
        // rather than failing the chain.
        if (task.isSuccessful()) {
            return monitor.client.removeGeofences(this.pendingIntent);
        }
        zzgn.logSdk(monitor.context, "BasicGoogleMonitoringService", "removeGeofences unavailable: %s", task.getException());
        return Tasks.forResult(null);
    }
}
