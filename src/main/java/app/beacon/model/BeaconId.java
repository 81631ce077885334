/*
 * Immutable iBeacon identity made of a proximity UUID, a major and a minor. BeaconMonitor keeps
 * these in HashSets, so equals and hashCode cover all three fields and decide which reports count
 * as duplicates.
 */
package app.beacon.model;

import java.util.UUID;

public final class BeaconId {
    public final int major;
    public final int minor;
    public final UUID uuid;

    public BeaconId(final UUID uuid, final int major, final int minor) {
        // Rejecting a null uuid here lets equals and hashCode dereference it without checks.
        if (uuid == null) {
            throw new NullPointerException();
        }
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }

    @Override
    public final boolean equals(final Object o) {
        boolean result = true;
        if (this != o) {
            if (o == null || BeaconId.class != o.getClass()) {
                return false;
            }
            final BeaconId beaconId = (BeaconId) o;
            if (major != beaconId.major) {
                return false;
            }
            if (minor != beaconId.minor) {
                return false;
            }
            if (!uuid.equals(beaconId.uuid)) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // For uuid hash h, major 1 and minor 2: (h*31+1)*31+2 = 961h+33.
        return (uuid.hashCode() * 31 + major) * 31 + minor;
    }

    @Override
    public final String toString() {
        return "IBeacon{uuid=" + uuid + ", majorId=" + major + ", minorId=" + minor + '}';
    }
}
