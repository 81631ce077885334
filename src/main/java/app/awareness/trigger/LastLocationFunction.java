/*
 * Function for GoogleThreadRunner.runApiTask that asks the fused location provider for its last
 * known location, a Task whose result can be a null Location.
 */
package app.awareness.trigger;

import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;

import app.util.Function;

public final class LastLocationFunction implements Function<FusedLocationProviderClient, Task<Location>> {
    public LastLocationFunction(GoogleLocationDao.LocationUpdateCallback updateCallback) {
    }

    @Override
    public Task<Location> apply(FusedLocationProviderClient param1) {
        return param1.getLastLocation();
    }
}
