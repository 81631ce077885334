/*
 * Dagger factory that returns a GoogleApiClient built by ApiModule.createGoogleClient from the
 * context provider, with the LocationServices API added.
 */
package app.di.providers;

import android.content.Context;
import com.google.android.gms.common.api.GoogleApiClient;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProvideGoogleClientFactory
        implements Factory {
    public final ApiModule module;
    public final Provider<Context> contextProvider;

    public ProvideGoogleClientFactory(ApiModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override public Object get() {
        // Each call builds a new client, and the builder does not connect it; connecting is left
        // to the code that receives it.
        GoogleApiClient client = module.createGoogleClient(contextProvider.get());
        Preconditions2.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
        return client;
    }
}
