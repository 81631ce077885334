/*
 * Value object pairing a network technology name with its generation label, such as LTE with 4G,
 * compared field by field.
 */
package app.network.connectivity;

/**
 * Model containing detailed information about the type of network.
 */
public class NetworkTypeInfo {

    public String networkName;

    public String generationType;

    public NetworkTypeInfo(String networkName, String generationType) {
        this.networkName = networkName;
        this.generationType = generationType;
    }

    @Override
    public boolean equals(Object other) {
        // Each field matches when both values are null or both are equal strings. For example,
        // (LTE, 4G) equals (LTE, 4G) but not (LTE, null).
        if (other != null && other instanceof NetworkTypeInfo) {
            NetworkTypeInfo otherNetwInfo = (NetworkTypeInfo) other;
            if (networkName != null && !networkName.equals(otherNetwInfo.networkName))
                return false;
            if (networkName == null && otherNetwInfo.networkName != null)
                return false;
            if (generationType != null && !generationType.equals(otherNetwInfo.generationType))
                return false;
            if (generationType == null && otherNetwInfo.generationType != null)
                return false;
            return true;
        }

        return false;
    }
}
