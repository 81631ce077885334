// Stand-in for Google Play services' FenceUpdateRequest (play-services-awareness).
package com.google.android.gms.awareness.fence;

import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FenceUpdateRequest {
    public static final class Registration {
        public final AwarenessFence fence;
        public final PendingIntent pendingIntent;

        Registration(AwarenessFence fence, PendingIntent pendingIntent) {
            this.fence = fence;
            this.pendingIntent = pendingIntent;
        }
    }

    public final Map<String, Registration> added;
    public final List<String> removed;

    FenceUpdateRequest(Map<String, Registration> added, List<String> removed) {
        this.added = added;
        this.removed = removed;
    }

    public static final class Builder {
        private final Map<String, Registration> added = new LinkedHashMap<>();
        private final List<String> removed = new ArrayList<>();

        public Builder addFence(String key, AwarenessFence fence, PendingIntent pendingIntent) {
            added.put(key, new Registration(fence, pendingIntent));
            return this;
        }

        public Builder removeFence(String key) {
            removed.add(key);
            added.remove(key);
            return this;
        }

        public FenceUpdateRequest build() {
            return new FenceUpdateRequest(added, removed);
        }
    }
}
