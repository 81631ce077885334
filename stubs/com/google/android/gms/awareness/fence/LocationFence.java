// Stand-in for Google Play services' LocationFence (play-services-awareness): circular fences.
package com.google.android.gms.awareness.fence;

import java.util.Collections;

public final class LocationFence extends AwarenessFence {
    public final double latitude;
    public final double longitude;
    public final double radius;
    public final long dwellTimeMillis;
    public final boolean entering;

    private LocationFence(double latitude, double longitude, double radius, long dwellTimeMillis, boolean entering) {
        super(Collections.<AwarenessFence>emptyList());
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.dwellTimeMillis = dwellTimeMillis;
        this.entering = entering;
    }

    public static AwarenessFence entering(double latitude, double longitude, double radius) {
        return new LocationFence(latitude, longitude, radius, 0L, true);
    }

    public static AwarenessFence in(double latitude, double longitude, double radius, long dwellTimeMillis) {
        return new LocationFence(latitude, longitude, radius, dwellTimeMillis, false);
    }
}
