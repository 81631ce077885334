/*
 * Picks one of two geofence monitors on each call using a stored awareness flag, and uses the
 * primary monitor when the flag is unset. When the flag is on, a location update first clears the
 * primary monitor's regions and then goes to the fallback; otherwise only the primary sees it.
 * onSuccess gives both monitors the same handler so either one can report.
 */
package app.awareness.trigger;

import app.broadcast.Callback;
import app.logging.LogFilter;
import app.beacon.model.LocationWithAccuracy;
import app.beacon.model.PlotMatch;
import app.location3.ActionHandler;
import app.location3.EventRecorder;
import app.data.store.Settings;
import app.util.Result;

import java.util.List;

public final class FallbackGeofenceMonitor implements EventRecorder {
    public final GoogleMonitoringService primary;
    public final GeofenceTriggerHandler fallback;
    public final LogFilter settings;

    public FallbackGeofenceMonitor(GoogleMonitoringService primary, GeofenceTriggerHandler fallback, LogFilter settings) {
        this.primary = primary;
        this.fallback = fallback;
        this.settings = settings;
    }

    @Override
    public final void onSuccess(ActionHandler handler) {
        primary.listener = handler;
        fallback.listener = handler;
    }

    @Override
    public final void onLocationUpdate(Result<LocationWithAccuracy> currentLocationResult, Result<List<PlotMatch>> priority1Geofences, Result<List<PlotMatch>> priority2Geofences, Callback callback) {
        if (isFallbackEnabled()) {
            // The primary is cleared first so that its regions do not stay registered while the
            // fallback takes over.
            primary.onFailure(callback);
            fallback.onLocationUpdate(currentLocationResult, priority1Geofences, priority2Geofences, callback);
            return;
        }
        primary.onLocationUpdate(currentLocationResult, priority1Geofences, priority2Geofences, callback);
    }

    @Override
    public final void onFailure(Callback callback) {
        // Only the monitor the flag currently selects is stopped.
        if (isFallbackEnabled()) {
            fallback.onFailure(callback);
            return;
        }
        primary.onFailure(callback);
    }

    public final boolean isFallbackEnabled() {
        return (Boolean) ((Settings) settings).getAwarenessEnabled().orElse(Boolean.valueOf(false));
    }
}
