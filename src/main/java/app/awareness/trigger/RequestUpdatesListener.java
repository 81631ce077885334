/*
 * Receives the outcome of the location update subscription and logs failures; success needs
 * nothing further, because updates then arrive through LocationUpdateCallback.
 */
package app.awareness.trigger;

import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.tasks.Task;

import app.util.ResultCallback;

public final class RequestUpdatesListener implements ResultCallback {
    public final GoogleLocationDao.LocationUpdateCallback updateCallback;

    public RequestUpdatesListener(GoogleLocationDao.LocationUpdateCallback outer) {
        this.updateCallback = outer;
    }

    @Override
    public final void accept(Object o) {
        Task result = (Task) o;
        if (result.isSuccessful()) {
            return;
        }

        Exception failure = result.getException();
        // A failed Task whose exception is null is not logged.
        if (failure != null) {
            Object[] args = {zzgn.messageOf(result.getException())};
            zzgn.logSdk(updateCallback.outer.context, "GoogleLocationDao", "Failed to register for locations: %s", args);
        }
    }
}
