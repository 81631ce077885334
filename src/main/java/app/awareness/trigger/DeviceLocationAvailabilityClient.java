/*
 * Reports the app's location access level to a listener as a LocationPermission. It reads the fine
 * and background location grants from the NetworkMonitor, used as a ConnectivityCheck, and answers
 * at once when either is missing. Only when both are granted does it ask the fused location
 * provider, through GoogleThreadRunner, whether location is currently available, and it answers
 * later from that Task. Any failure, thrown or reported by the Task, produces DISABLED.
 */
package app.awareness.trigger;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.tasks.Task;

import app.location3.LocationPermission;
import app.location3.PermissionStatusSource;
import app.util.ConnectivityCheck;
import app.util.Function;
import app.util.NetworkMonitor;
import app.util.ResultCallback;

public final class DeviceLocationAvailabilityClient implements PermissionStatusSource {
    public final Context context;
    public final NetworkMonitor stateSource;
    public final GoogleThreadRunner threadRunner;

    public DeviceLocationAvailabilityClient(Context context, GoogleThreadRunner threadRunner, NetworkMonitor stateSource) {
        // All three dependencies are required, and a null one throws NullPointerException before
        // any field is set.
        if (context == null) {
            throw new NullPointerException();
        }

        if (threadRunner == null) {
            throw new NullPointerException();
        }

        if (stateSource == null) {
            throw new NullPointerException();
        }

        this.context = context;
        this.threadRunner = threadRunner;
        this.stateSource = stateSource;
    }

    @Override
    public final void addStatusListener(final ResultCallback<LocationPermission> listener) {
        try {
            // If stateSource is not a ConnectivityCheck, the ClassCastException is caught below
            // and the listener gets DISABLED.
            if (!((ConnectivityCheck) stateSource).hasFineLocation()) {
                listener.accept(LocationPermission.DISABLED);
                return;
            }

            // Fine location without background location gives WHEN_IN_USE, and the provider is
            // never queried.
            if (!((ConnectivityCheck) stateSource).hasBackgroundLocation()) {
                listener.accept(LocationPermission.WHEN_IN_USE);
                return;
            }

            // runApiTask checks Play services availability before calling getLocationAvailability,
            // and an availability failure arrives as a failed Task.
            FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this.context);
            threadRunner.runApiTask(fusedLocationProviderClient, new Function<FusedLocationProviderClient, Task<LocationAvailability>>() {
                @Override
                public Task<LocationAvailability> apply(FusedLocationProviderClient param1) {
                    return param1.getLocationAvailability();
                }
            }, new ResultCallback<Task<LocationAvailability>>() {
                @Override
                public void accept(Task<LocationAvailability> result) {
                    if (result.isSuccessful()) {
                        LocationAvailability availability = result.getResult();
                        // A null result counts the same as an unavailable one, so ALWAYS needs
                        // both grants and a provider that reports location as available.
                        if (availability != null && availability.isLocationAvailable()) {
                            listener.accept(LocationPermission.ALWAYS);
                            return;
                        } else {
                            listener.accept(LocationPermission.DISABLED);
                            return;
                        }
                    } else {
                        // A failed Task is logged and treated as DISABLED, so the listener still
                        // gets an answer.
                        String details = zzgn.messageOf(result.getException());
                        zzgn.logSdk(context, "DeviceLocationAvailabilityClient", "Failed to determine LocationAvailability: %s", details);
                        listener.accept(LocationPermission.DISABLED);
                        return;
                    }
                }
            });
        } catch (Exception e) {
            // This catch covers only the synchronous steps; an exception thrown inside the
            // asynchronous callback does not reach it.
            zzgn.logSdk(this.context, "DeviceLocationAvailabilityClient", "Failed to determine whether state is enabled", e);
            listener.accept(LocationPermission.DISABLED);
        }
    }
}
