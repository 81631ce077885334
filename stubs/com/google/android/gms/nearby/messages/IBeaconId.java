// Stand-in for Google Play services' Nearby IBeaconId (play-services-nearby): reads the 20 bytes of
// an iBeacon message (16 UUID, 2 major, 2 minor, big-endian).
package com.google.android.gms.nearby.messages;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class IBeaconId {
    private final UUID proximityUuid;
    private final short major;
    private final short minor;

    public IBeaconId(UUID proximityUuid, short major, short minor) {
        this.proximityUuid = proximityUuid;
        this.major = major;
        this.minor = minor;
    }

    /**
     * No type check here; Play services rejects a message whose type is not the iBeacon type.
     */
    public static IBeaconId from(Message message) {
        ByteBuffer buffer = ByteBuffer.wrap(message.getContent());
        return new IBeaconId(new UUID(buffer.getLong(), buffer.getLong()), buffer.getShort(), buffer.getShort());
    }

    public UUID getProximityUuid() {
        return proximityUuid;
    }

    public short getMajor() {
        return major;
    }

    public short getMinor() {
        return minor;
    }
}
