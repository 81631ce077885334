/*
 * Dagger factory that wires the webview HTTP event path. It hands a connection pool, a cookie jar,
 * a dispatcher, a cookie store and an HTTP client factory to SchedulerModule.createSyncer, which
 * returns a new WebViewEventDispatcher typed as EventTarget.
 */
package app.di.providers;

import app.webview.Dispatcher;
import app.webview.http.EventTarget;
import app.webview.http.HttpClientFactory;
import cookie.CookieStore;
import dagger.internal.Factory;
import okhttp3.ConnectionPool;
import okhttp3.CookieJar;
import javax.inject.Provider;

public final class ProvideTrackerFactory
        implements Factory {
    public final SchedulerModule module;
    /**
     * Supplies the ConnectionPool, which createSyncer takes as its first parameter, cachePolicy.
     */
    public final Provider<ConnectionPool> configProvider;
    public final Provider<CookieJar> intervalProvider;
    public final Provider<Dispatcher> storeProvider;
    public final Provider<CookieStore> clockProvider;
    /**
     * Supplies the HttpClientFactory, which is passed last as the syncBuffer parameter of
     * createSyncer.
     */
    public final Provider<HttpClientFactory> syncProvider;

    public ProvideTrackerFactory(SchedulerModule module,
                                 Provider<ConnectionPool> configProvider,
                                 Provider<CookieJar> intervalProvider,
                                 Provider<Dispatcher> storeProvider,
                                 Provider<CookieStore> clockProvider,
                                 Provider<HttpClientFactory> syncProvider) {
        this.module = module;
        this.configProvider = configProvider;
        this.intervalProvider = intervalProvider;
        this.storeProvider = storeProvider;
        this.clockProvider = clockProvider;
        this.syncProvider = syncProvider;
    }

    @Override public Object get() {
        // Providers are named loosely: clockProvider supplies the CookieStore and intervalProvider
        // supplies CookieJar. The argument order must match createSyncer.
        EventTarget target = module.createSyncer(configProvider.get(), intervalProvider.get(),
                storeProvider.get(), clockProvider.get(), syncProvider.get());
        // Every provider is called once per get(), and the target goes through
        // Preconditions2.checkNotNull before it is returned.
        Preconditions2.checkNotNull(target, "Cannot return null from a non-@Nullable @Provides method");
        return target;
    }
}
