/*
 * Continuation that, when the preceding task succeeded, chains addGeofences on the holder's client
 * with the stored request and PendingIntent. Otherwise it reports the exception through
 * zzgn.logSdk and returns a task already completed with null.
 */
package app.awareness.trigger;

import android.app.PendingIntent;

import androidx.annotation.NonNull;

import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GeofenceAddContinuation implements Continuation {
    public final GoogleMonitoringService.ClientHolder monitor;
    public final GeofencingRequest request;
    public final PendingIntent pendingIntent;

    public GeofenceAddContinuation(GoogleMonitoringService.ClientHolder monitor, GeofencingRequest request, PendingIntent pendingIntent) {
        this.monitor = monitor;
        this.request = request;
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final Object then(@NonNull Task task) throws Exception {
        // A failed predecessor is not propagated: the chain continues with a successful null
        // result, so no geofences are added and no error reaches the next stage.
        if (task.isSuccessful()) {
            return this.monitor.client.addGeofences(this.request, this.pendingIntent);
        }
        zzgn.logSdk(this.monitor.context, "BasicGoogleMonitoringService", "addGeofences unavailable: %s", task.getException());
        return Tasks.forResult(null);
    }
}
