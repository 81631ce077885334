/*
 * Dagger factory that supplies an OkHttp ConnectionPool from SchedulerModule.createCachePolicy; it
 * needs only the module and no providers.
 */
package app.di.providers;

import dagger.internal.Factory;
import okhttp3.ConnectionPool;

public final class ProvideIntervalFactory
        implements Factory {
    public final SchedulerModule module;

    public ProvideIntervalFactory(SchedulerModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        // Each call gets a separate pool from the module.
        ConnectionPool cachePolicy = module.createCachePolicy();
        Preconditions2.checkNotNull(cachePolicy, "Cannot return null from a non-@Nullable @Provides method");
        return cachePolicy;
    }

}
