/*
 * Receives the last-known-location Task. When it succeeds with a non-null Location, the Location
 * is merged into the LocationRequestTimer's current best through the timer's selector.
 */
package app.awareness.trigger;

import android.location.Location;

import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.tasks.Task;

import java.util.Collections;

import app.location3.MatchCallback;
import app.util.ResultCallback;

public final class LastLocationListener implements ResultCallback {
    public final GoogleLocationDao.LocationUpdateCallback updateCallback;

    public LastLocationListener(GoogleLocationDao.LocationUpdateCallback outer) {
        this.updateCallback = outer;
    }

    @Override
    public final void accept(Object o) {
        Task result = (Task) o;
        if (result.isSuccessful()) {
            MatchCallback.LocationRequestTimer timer = updateCallback.updateRequester;
            Location location = (Location)result.getResult();

            // A successful Task with a null Location means there is no last location, and
            // lastResult stays as it was.
            if (location != null) {
                // lastResult may already hold a live update, because both fused-provider calls run
                // independently; the selector picks between it and this single candidate.
                timer.lastResult = timer.selector.selectBestLocation(Collections.singletonList(location), timer.lastResult);
            }
            return;
        }

        // When e() is false, only a message goes to zzgn.logSdk, and the timer is untouched.
        Object[] args = {zzgn.messageOf(result.getException())};
        zzgn.logSdk(updateCallback.outer.context, "GoogleLocationDao", "Failed to determine last location: %s", args);
    }
}
