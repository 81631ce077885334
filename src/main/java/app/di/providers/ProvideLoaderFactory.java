/*
 * Dagger factory that builds a LocationReporter through LocationModule.createLocationReporter. It
 * combines location callbacks, an AppLinkBridge and an AppPermissionController taken from its
 * providers.
 */
package app.di.providers;

import app.bridge.AppLinkBridge;
import app.location.LocationCallbacks;
import app.location2.LocationReporter;
import app.permission.controller.AppPermissionController;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProvideLoaderFactory
    implements Factory {
    public final LocationModule module;
    /**
     * Names are loose: loaderProvider supplies LocationCallbacks, clientProvider the AppLinkBridge
     * and configProvider the AppPermissionController, in the order createLocationReporter takes
     * them.
     */
    public final Provider<LocationCallbacks> loaderProvider;
    public final Provider<AppLinkBridge> clientProvider;
    public final Provider<AppPermissionController> configProvider;

    public ProvideLoaderFactory(LocationModule module,
        Provider<LocationCallbacks> loaderProvider,
        Provider<AppLinkBridge> clientProvider,
        Provider<AppPermissionController> configProvider) {
        this.module = module;
        this.loaderProvider = loaderProvider;
        this.clientProvider = clientProvider;
        this.configProvider = configProvider;
    }

    @Override public Object get() {
        // All three providers are queried left to right on each call before the module method
        // runs. The reporter is then checked with Preconditions2.checkNotNull.
        LocationReporter reporter =
            module.createLocationReporter(loaderProvider.get(), clientProvider.get(), configProvider.get());
        Preconditions2.checkNotNull(reporter, "Cannot return null from a non-@Nullable @Provides method");
        return reporter;
    }
}
