package app.location;

import android.os.Bundle;

import app.location2.LocationReporter;

import lifecycle.LifecycleComponent;
import lifecycle.LifecycleRegistry;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tagmanager.zzgn;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * This listener will receive {@link ConnectionResult} and trigger {@link PendingLocationRequest}
 * objects.
 */
public class LocationConnectionListener implements LocationCallbacks {

    public String tag = LocationConnectionListener.class.getSimpleName();

    public GoogleApiClient client;

    public List<PendingLocationRequest> pendingRequests;

    public LocationConnectionListener(GoogleApiClient client, LifecycleComponent lifecycle) {
        this.client = client;
        // Registers this listener for both callbacks, so pending requests are handled whether the
        // connection succeeds or fails.
        this.client.registerConnectionCallbacks(this);
        this.client.registerConnectionFailedListener(this);
        pendingRequests = new ArrayList<>();
        LifecycleRegistry registry = LifecycleRegistry.class.cast(lifecycle);
        // Checked before adding so the same listener is never added twice to the destroy
        // listeners.
        if (!registry.destroyListeners.contains(this)) {
            registry.destroyListeners.add(this);
        }
    }

    /**
     * Connects to the google api client and executes the given location request as soon as the
     * service is available.
     *
     * @param request The request for location updates to execute.
     */
    public void runWhenConnected(final PendingLocationRequest request) {
        if (client.isConnected()) {
            // Requires every request to be a LocationReporter, or the cast throws. Already
            // connected, so the request starts at once and is not queued.
            LocationReporter.class.cast(request).startLocationUpdates(client);
        } else {
            pendingRequests.add(request);
            // Calling this several times before the connection completes queues every request; all
            // of them start in onConnected.
            client.connect();
        }
    }

    @Override
    public void onConnected(final Bundle bundle) {
        for (PendingLocationRequest request : pendingRequests) {
            LocationReporter.class.cast(request).startLocationUpdates(client);
        }

        // Cleared after the loop so a later reconnect does not start the same updates again.
        pendingRequests.clear();
    }

    @Override
    public void onConnectionSuspended(final int i) {
        // Nothing to do here.
    }

    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
        // A request queued several times is reported once.
        for (PendingLocationRequest request : new LinkedHashSet<>(pendingRequests)) {
            String tag = LocationReporter.class.cast(request).tag;
            zzgn.logVerbose(tag, "Cannot connect google api client for location.");
            // The waiting pages or the server get the failure (or the last known location).
            LocationReporter.class.cast(request).sendLocation();
        }

        // Failed requests are reported and dropped, not retried; the caller has to call
        // runWhenConnected again.
        pendingRequests.clear();
    }

    @Override
    public void onDestroy() {
        zzgn.logWarning(tag, "onDestroy called. disconnect google api client.");
        if (client.isConnected()) {
            // Disconnects only if connected, so queued requests from a connection still in
            // progress stay in the list.
            client.disconnect();
        }
    }
}
