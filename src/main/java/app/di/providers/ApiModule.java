/*
 * Creates the location dependencies: a GoogleApiClient with the LocationServices API added, and a
 * LocationConnectionListener built from such a client and a lifecycle component, returned as
 * LocationCallbacks.
 */
package app.di.providers;

import android.content.Context;
import lifecycle.LifecycleComponent;
import app.location.LocationCallbacks;
import app.location.LocationConnectionListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class ApiModule {

    public GoogleApiClient createGoogleClient(Context context){
        return new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
    }

    public LocationCallbacks createLocationProvider(GoogleApiClient client, LifecycleComponent lifecycle) {
        return new LocationConnectionListener(client, lifecycle);
    }
}
