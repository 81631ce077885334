/*
 * Function for runApiTask that subscribes the shared LocationUpdateCallback to fused location
 * updates, using the LocationRequest that callback carries.
 */
package app.awareness.trigger;

import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.Task;

import app.util.Function;

public final class RequestUpdatesFunction implements Function<FusedLocationProviderClient, Task<Void>> {
    public final GoogleLocationDao.LocationUpdateCallback updateCallback;

    public RequestUpdatesFunction(GoogleLocationDao.LocationUpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    @Override
    public Task<Void> apply(FusedLocationProviderClient fusedLocationProviderClient) {
        LocationRequest request = updateCallback.request;
        // With the main looper, onLocationResult is called on the main thread, which then hands
        // each batch to the task queue.
        return fusedLocationProviderClient.requestLocationUpdates(request, updateCallback, Looper.getMainLooper());
    }
}
