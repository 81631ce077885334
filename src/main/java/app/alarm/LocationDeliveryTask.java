/*
 * Queued unit of work that hands one location to the timer attached to an UpdateListener. It is
 * created both for live platform updates and for the synthetic test-mode location. It reads the
 * timer when it runs, so a task that runs while the timer is null delivers nothing. Exceptions
 * thrown by the timer are logged and swallowed.
 */
package app.alarm;

import android.location.Location;

import app.location3.MatchCallback;
import app.matching.PlotTask;

import com.google.android.gms.tagmanager.zzgn;

import java.util.Collections;

public final class LocationDeliveryTask implements PlotTask {

    public final FallbackLocationDao.UpdateListener updateListener;
    public final Location location;
    
    public LocationDeliveryTask(FallbackLocationDao.UpdateListener updateListener, Location location) {
        this.updateListener = updateListener;
        this.location = location;
    }

    @Override
    public final void run() {
        try {
            MatchCallback.LocationRequestTimer timer = this.updateListener.timer;
            if(timer != null) {
                timer.onLocationsUpdated(Collections.singletonList(location));
            }
        } catch (Exception e) {
            zzgn.logSdk(this.updateListener.getOuter().context, "FallbackLocationDao", "Unexpected error after location change", e);
        }
    }
}
