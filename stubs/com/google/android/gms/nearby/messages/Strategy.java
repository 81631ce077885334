// Stand-in for Google Play services' Nearby Strategy (play-services-nearby).
package com.google.android.gms.nearby.messages;

public final class Strategy {
    public static final Strategy DEFAULT = new Strategy("default");
    public static final Strategy BLE_ONLY = new Strategy("ble-only");

    public final String name;

    private Strategy(String name) {
        this.name = name;
    }
}
