/*
 * Maps the device's active network to a ConnectivityStatus: connected or not and, for a connected
 * network, a technology name plus a generation label. Mobile networks are looked up in a fixed
 * table keyed by telephony network type, Wi-Fi gets a fixed label, and any other connected type
 * stays UNKNOWN. It also builds the broadcast receiver that ConnectivityMonitor registers for
 * connectivity changes.
 */
package app.network.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.telbero.android.lib.controller.connectivity.receiver.SGNetworkChangeReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks network connection info, especially about the network types.
 */
public class ConnectivityChecker {

    /**
     * Keyed by TelephonyManager network-type constants; each value pairs a technology name with a
     * generation label of 2G, 3G or 4G. A type with no entry here is reported as UNKNOWN by
     * readConnectivityState.
     */
    public Map<Integer, NetworkTypeInfo> networkTypeMap = new HashMap<Integer, NetworkTypeInfo>() {{
        put(TelephonyManager.NETWORK_TYPE_UMTS, new NetworkTypeInfo("UMTS", "3G"));
        put(TelephonyManager.NETWORK_TYPE_EVDO_0, new NetworkTypeInfo("EVDO_0", "3G"));
        put(TelephonyManager.NETWORK_TYPE_EVDO_A, new NetworkTypeInfo("EVDO_A", "3G"));
        put(TelephonyManager.NETWORK_TYPE_HSDPA, new NetworkTypeInfo("HSDPA", "3G"));
        put(TelephonyManager.NETWORK_TYPE_HSUPA, new NetworkTypeInfo("HSUPA", "3G"));
        put(TelephonyManager.NETWORK_TYPE_HSPA, new NetworkTypeInfo("HSPA", "3G"));
        put(TelephonyManager.NETWORK_TYPE_EVDO_B, new NetworkTypeInfo("EVD0_B", "3G"));
        put(TelephonyManager.NETWORK_TYPE_EHRPD, new NetworkTypeInfo("EHRPD", "3G"));
        put(TelephonyManager.NETWORK_TYPE_HSPAP, new NetworkTypeInfo("HSPAP", "3G"));
        put(TelephonyManager.NETWORK_TYPE_GPRS, new NetworkTypeInfo("GPRS", "2G"));
        put(TelephonyManager.NETWORK_TYPE_EDGE, new NetworkTypeInfo("EDGE", "2G"));
        put(TelephonyManager.NETWORK_TYPE_CDMA, new NetworkTypeInfo("CDMA", "2G"));
        put(TelephonyManager.NETWORK_TYPE_1xRTT, new NetworkTypeInfo("1xRTT", "2G"));
        put(TelephonyManager.NETWORK_TYPE_IDEN, new NetworkTypeInfo("IDEN", "2G"));
        put(TelephonyManager.NETWORK_TYPE_LTE, new NetworkTypeInfo("LTE", "4G"));
    }};

    /**
     * ConnectivityMonitor calls this from its constructor, passing itself, and registers the
     * returned receiver for CONNECTIVITY_ACTION broadcasts.
     */
    public BroadcastReceiver createReceiver(ConnectivityMonitor connectivityMonitor) {
        BroadcastReceiver receiver = new SGNetworkChangeReceiver(connectivityMonitor);
        return receiver;
    }

    /**
     * Reads the current connectivity state and returns a {@link ConnectivityStatus} representing the
     * current state.
     */
    public ConnectivityStatus readConnectivityState(Context context, Intent intent) {

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the check below treats
        // that the same as not connected.
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        Bundle extras = intent.getExtras();
        if (netInfo != null && netInfo.isConnected()) {
            // Starts as connected with UNKNOWN/UNKNOWN and is replaced only for Wi-Fi or for a
            // mobile type found in networkTypeMap, so any other connected type is reported as
            // connected but UNKNOWN.
            ConnectivityStatus sgConnectivityStatus = new ConnectivityStatus(
                extras, true, new NetworkTypeInfo("UNKNOWN", "UNKNOWN")
            );
            int type = netInfo.getType();
            if (type == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int mobileType = manager.getNetworkType();
                // Example: NETWORK_TYPE_LTE yields name LTE and generation 4G, while a mobile type
                // missing from the map keeps the UNKNOWN default.
                if (networkTypeMap.containsKey(mobileType)) {
                    NetworkTypeInfo netInf = networkTypeMap.get(mobileType);
                    sgConnectivityStatus = new ConnectivityStatus(extras, true, netInf);
                }
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                sgConnectivityStatus = new ConnectivityStatus(
                    extras, true, new NetworkTypeInfo("WIFI", "WIFI")
                );
            }
            return sgConnectivityStatus;
        }

        // The two-argument constructor leaves networkInfo null, so a disconnected status carries
        // no network type.
        return new ConnectivityStatus(extras, false);
    }
}
