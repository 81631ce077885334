package app.events;

import java.util.Collection;

import app.beacon.model.BeaconId;
import app.broadcast.Callback;

/**
 * Receives the beacons entered and exited since the last flush of the beacon monitor.
 */
public interface BeaconEventListener {
    /**
     * Both collections hold only the changes since the previous flush.
     */
    void handleBeaconTriggers(Collection<BeaconId> entered, Collection<BeaconId> exited, Callback callback);
}
