// Stand-in for Google Play services' FusedLocationProviderClient (play-services-location): fixes
// come from Android's LocationManager (every enabled provider but "passive").
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("MissingPermission")
public class FusedLocationProviderClient extends GoogleApi<Object> {
    // Callbacks registered through any client instance, with the framework listener serving each.
    private static final Map<LocationCallback, android.location.LocationListener> LISTENERS = new HashMap<>();

    public FusedLocationProviderClient(Context context) {
        super(context);
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        try {
            Location best = null;
            for (String provider : manager().getProviders(true)) {
                Location location = manager().getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return Tasks.forResult(best);
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    public Task<LocationAvailability> getLocationAvailability() {
        try {
            boolean available = false;
            for (String provider : manager().getProviders(true)) {
                // Availability here means only that some enabled provider other than passive
                // exists, not that a recent fix is known, as the real API reports.
                available |= !LocationManager.PASSIVE_PROVIDER.equals(provider);
            }
            return Tasks.forResult(new LocationAvailability(available));
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        try {
            android.location.LocationListener listener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                }
            };
            synchronized (LISTENERS) {
                android.location.LocationListener old = LISTENERS.put(callback, listener);
                if (old != null) {
                    manager().removeUpdates(old);
                }
            }
            for (String provider : manager().getProviders(true)) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    // Only the interval is used; the request's priority and smallest displacement
                    // are ignored. Each fix arrives as its own one-location result.
                    manager().requestLocationUpdates(provider, request.getInterval(), 0f, listener, looper);
                }
            }
            return Tasks.forResult(null);
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        android.location.LocationListener listener;
        synchronized (LISTENERS) {
            listener = LISTENERS.remove(callback);
        }
        if (listener != null) {
            manager().removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
