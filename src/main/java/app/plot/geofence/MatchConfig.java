/*
 * Bundles the collaborators used for matching with fixed tuning values set in the constructor.
 * Those values are at most 5 results, a 600-second timeout, a near distance of 2000.0, an accuracy
 * factor of 1.5 and a speed of about 13.89.
 */
package app.plot.geofence;

import android.content.Context;

import app.data.store.NotificationRepository;
import app.logging.LogFlusher;
import app.logging.LogFormatter;
import app.logging.LogWriter;
import app.matching.Marker;
import plot.platform.device.BatteryInfo;
import plot.platform.device.Clock;

public final class MatchConfig implements Marker {
    public final int maxResults;
    public final int timeoutSeconds;
    public final double nearDistance;
    public final double accuracyFactor;
    public final double speedMetersPerSecond;
    public final LogWriter cache;
    public final Context context;
    public final LogFormatter beaconClient;
    public final BatteryInfo locationClient;
    public final Clock database;
    public final NotificationRepository tracker;
    public final LogFlusher regionStore;

    public MatchConfig(Context context, LogWriter cache, NotificationRepository tracker,
                       BatteryInfo locationClient,
                       LogFormatter beaconClient, Clock database, LogFlusher regionStore) {
        this.cache = cache;
        this.context = context;
        this.tracker = tracker;
        this.locationClient = locationClient;
        this.beaconClient = beaconClient;
        this.database = database;
        this.regionStore = regionStore;
        // These tuning values are constants rather than constructor parameters, so every instance
        // holds the same ones.
        maxResults = 5;
        // 10 minutes
        timeoutSeconds = 600;
        nearDistance = 2000.0;
        accuracyFactor = 1.5;
        // 50 km/h in m/s
        speedMetersPerSecond = 13.88888888888889;
    }
}
