package app.network.connectivity;

import android.os.Bundle;

/**
 * Class describing the connectivity status.
 *
 * After initializing and configuring a new class of this type, it is possible to call
 * {@link #equals(Object)} to check for equality of the two instances.
 */
public class ConnectivityStatus {

    public NetworkTypeInfo networkInfo;

    public boolean connected;

    /**
     * The bundle is not stored; without type info, networkInfo stays null.
     */
    public ConnectivityStatus(Bundle fromBundle, boolean isConnected) {
        connected = isConnected;
    }

    public ConnectivityStatus(Bundle fromBundle, boolean isConnected, NetworkTypeInfo networkTypeInfo) {
        connected = isConnected;
        networkInfo = networkTypeInfo;
    }

    /**
     * Check for equality of this and another connectivity status.
     *
     * @param other
     *         The object to compare with.
     *
     * @return True on equality.
     */
    @Override
    public boolean equals(Object other) {
        // Two statuses are equal when connectivity matches and network info is both null or equal;
        // hashCode is not overridden, so these objects are unsafe as hash keys.
        if (other == null || !(other instanceof ConnectivityStatus))
            return false;
        ConnectivityStatus otherStatus = (ConnectivityStatus) other;
        if (networkInfo != null && !networkInfo.equals(otherStatus.networkInfo))
            return false;
        if (networkInfo == null && otherStatus.networkInfo != null)
            return false;
        return connected == otherStatus.connected;
    }

}
