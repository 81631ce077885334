/*
 * Finishes the nearest-notifications request that IntentHandler.route starts. Once a location
 * result arrives, it gathers geofence, beacon and external matches, converts them through
 * IntentHandler.addMatches and broadcasts them through sendResponse. The finally block releases
 * the "BasicTriggerInformation" count that route incremented, whether the location is missing, the
 * lookups succeed or they throw.
 */
package app.matching;

import com.google.android.gms.tagmanager.zzgn;

import app.beacon.model.EventKind;
import app.beacon.model.LocationWithAccuracy;
import app.broadcast.Callback;
import app.data.store.PlotSettingsReader;
import app.data.store.Settings;
import app.location3.MatchCallback;
import app.util.Result;
import app.util.WakeLockManager;

import java.util.ArrayList;
import java.util.Collection;

public final class NearestNotificationsCallback implements MatchCallback {
    public final Callback callback;
    public final IntentHandler handler;

    public NearestNotificationsCallback(IntentHandler handler, Callback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override  // app.location3.MatchCallback
    public final void onLocationReady(Result<LocationWithAccuracy> result) {
        try {
            // With no location an empty list is still broadcast, so the requester always gets a
            // reply. The finally block runs after this return too.
            if(result.isEmpty()) {
                this.handler.sendResponse(new ArrayList(), "com.calravik.internal.list_nearest_notifications_response");
                return;
            }
            // A missing small-icon or accent-color setting falls back to 0.
            int smallIcon = ((Integer)((Settings)this.handler.database).getSmallIcon().orElse(Integer.valueOf(0))).intValue();
            int accentColor = ((Integer)((Settings)this.handler.database).getIntSetting("PLOT_ACCENT_COLOR").orElse(Integer.valueOf(0))).intValue();
            // Geofence matches are capped at 100. Each of the three queries receives the ids
            // recorded as entered or dwelling for its own event kind.
            Collection geofenceMatches = this.handler.regionRepository.getGeofenceNotificationsLimited(result.get(), 100, true, ((PlotSettingsReader)this.handler.regionStore).getEnteredAndDwellingIds(EventKind.GEOFENCE), zzgn.queryToken(this.handler.context, this.callback));
            Collection beaconMatches = this.handler.regionRepository.getBeaconNotifications(result.get(), ((PlotSettingsReader)this.handler.regionStore).getEnteredAndDwellingIds(EventKind.BEACON), zzgn.queryToken(this.handler.context, this.callback));
            Collection externalMatches = this.handler.regionRepository.getExternalNotifications(result.get(), ((PlotSettingsReader)this.handler.regionStore).getEnteredAndDwellingIds(EventKind.EXTERNAL), zzgn.queryToken(this.handler.context, this.callback));
            // The list is sized to the three result counts. Geofence matches come first, then
            // beacon, then external.
            ArrayList list = new ArrayList(geofenceMatches.size() + beaconMatches.size() + externalMatches.size());
            IntentHandler.addMatches(this.handler, geofenceMatches, list, smallIcon, accentColor);
            IntentHandler.addMatches(this.handler, beaconMatches, list, smallIcon, accentColor);
            IntentHandler.addMatches(this.handler, externalMatches, list, smallIcon, accentColor);
            this.handler.sendResponse(list, "com.calravik.internal.list_nearest_notifications_response");
        }
        finally {
            ((WakeLockManager.ServiceCallbackSink)this.callback).decrement("BasicTriggerInformation");
        }
    }
}
