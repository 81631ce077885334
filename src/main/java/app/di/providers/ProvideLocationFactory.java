/*
 * Dagger factory that produces LocationCallbacks via ApiModule.createLocationProvider, which wraps
 * the GoogleApiClient and the LifecycleComponent in a new LocationConnectionListener.
 */
package app.di.providers;

import lifecycle.LifecycleComponent;
import app.location.LocationCallbacks;
import com.google.android.gms.common.api.GoogleApiClient;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProvideLocationFactory
        implements Factory {
    public final ApiModule module;
    public final Provider<GoogleApiClient> clientProvider;
    /**
     * Supplies the LifecycleComponent that the listener is tied to.
     */
    public final Provider<LifecycleComponent> eventProvider;

    public ProvideLocationFactory(ApiModule module,
                                  Provider<GoogleApiClient> clientProvider,
                                  Provider<LifecycleComponent> eventProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
        this.eventProvider = eventProvider;
    }

    @Override public Object get() {
        // The client comes from clientProvider on each call. If that provider builds a new client
        // per call, as ProvideGoogleClientFactory does, each listener gets its own client.
        LocationCallbacks callbacks = module.createLocationProvider(clientProvider.get(), eventProvider.get());
        Preconditions2.checkNotNull(callbacks, "Cannot return null from a non-@Nullable @Provides method");
        return callbacks;
    }
}
