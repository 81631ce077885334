// Stand-in for Google Play services' Nearby MessageFilter (play-services-nearby).
package com.google.android.gms.nearby.messages;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class MessageFilter {
    public final List<UUID> iBeaconUuids;

    MessageFilter(List<UUID> iBeaconUuids) {
        this.iBeaconUuids = iBeaconUuids;
    }

    public static final class Builder {
        private final List<UUID> uuids = new ArrayList<>();

        /**
         * Major and minor are dropped here; the real filter matches them too.
         */
        public Builder includeIBeaconIds(UUID proximityUuid, Short major, Short minor) {
            uuids.add(proximityUuid);
            return this;
        }

        public MessageFilter build() {
            return new MessageFilter(new ArrayList<>(uuids));
        }
    }
}
