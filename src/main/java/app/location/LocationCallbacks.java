package app.location;

import lifecycle.DestroyListener;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * This interface is here to notify that the google api client is connected or not connected.
 */
public interface LocationCallbacks
        extends GoogleApiClient.ConnectionCallbacks,
                GoogleApiClient.OnConnectionFailedListener,
                DestroyListener {

}
