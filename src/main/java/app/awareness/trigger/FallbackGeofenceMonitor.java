package app.awareness.trigger;

import app.broadcast.Callback;
import app.logging.LogFilter;
import app.beacon.model.LocationWithAccuracy;
import sdk.geo.location.android.internal.model.RegionMatch;
import sdk.geo.location.android.internal.service.ActionHandler;
import sdk.geo.location.android.internal.service.EventRecorder;
import app.data.store.SettingsStore;
import sdk.geo.location.android.internal.util.Result;

import java.util.List;

/**
 * Picks the Awareness-based fallback handler or the primary monitor per call, based on the
 * awareness setting.
 */
public final class FallbackGeofenceMonitor implements EventRecorder {
    public final GeofenceMonitor primary;
    public final GeofenceTriggerHandler fallback;
    public final LogFilter settings;

    public FallbackGeofenceMonitor(GeofenceMonitor primary, GeofenceTriggerHandler fallback, LogFilter settings) {
        this.primary = primary;
        this.fallback = fallback;
        this.settings = settings;
    }

    @Override
    public final void setListener(ActionHandler handler) {
        // Both get the listener, so transitions reach the same handler whichever path is active.
        primary.listener = handler;
        fallback.listener = handler;
    }

    @Override
    public final void updateGeofences(Result<LocationWithAccuracy> currentLocationResult, Result<List<RegionMatch>> priority1Geofences, Result<List<RegionMatch>> priority2Geofences, Callback callback) {
        if (isFallbackEnabled()) {
            // Geofences left in the primary monitor are cleared before the fallback takes over, so
            // both never track the same regions at once.
            primary.clearGeofences(callback);
            fallback.updateGeofences(currentLocationResult, priority1Geofences, priority2Geofences, callback);
            return;
        }
        primary.updateGeofences(currentLocationResult, priority1Geofences, priority2Geofences, callback);
    }

    @Override
    public final void clearGeofences(Callback callback) {
        if (isFallbackEnabled()) {
            fallback.clearGeofences(callback);
            return;
        }
        primary.clearGeofences(callback);
    }

    public final boolean isFallbackEnabled() {
        // An unset awareness setting counts as disabled, so the primary monitor is used.
        return (Boolean) ((SettingsStore) settings).getAwarenessEnabled().getOrElse(Boolean.valueOf(false));
    }
}
