/*
 * Dagger factory that constructs a SessionDispatcher from six providers without any module. Its
 * inputs are the activity, a session bundle, a view provider, a dispatcher, a page source loader
 * and a page container holder.
 */
package app.di.providers;

import android.app.Activity;
import app.webview.Dispatcher;
import core.mobile.sdk.lib.view.web.source.PageSourceLoader;
import app.webview.pool.ViewProvider;
import app.pages.PageContainerHolder;
import app.session.SessionBundle;
import app.session.SessionDispatcher;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProvideDispatcherFactory
        implements Factory {
    public final Provider<Activity> activityProvider;
    /**
     * Field names do not match what they carry: viewProvider gives the SessionBundle,
     * managerProvider the ViewProvider, storeProvider the Dispatcher and paletteProvider the
     * PageSourceLoader.
     */
    public final Provider<SessionBundle> viewProvider;
    public final Provider<ViewProvider> managerProvider;
    public final Provider<Dispatcher> storeProvider;
    public final Provider<PageSourceLoader> paletteProvider;
    public final Provider<PageContainerHolder> holderProvider;

    public ProvideDispatcherFactory(Provider<Activity> activityProvider,
                                    Provider<SessionBundle> viewProvider,
                                    Provider<ViewProvider> managerProvider,
                                    Provider<Dispatcher> storeProvider,
                                    Provider<PageSourceLoader> paletteProvider,
                                    Provider<PageContainerHolder> holderProvider) {
        this.activityProvider = activityProvider;
        this.viewProvider = viewProvider;
        this.managerProvider = managerProvider;
        this.storeProvider = storeProvider;
        this.paletteProvider = paletteProvider;
        this.holderProvider = holderProvider;
    }

    @Override public Object get() {
        // Each get() calls every provider once, left to right in constructor order, so each call
        // makes a new SessionDispatcher. The dispatcher is passed to Preconditions2.checkNotNull
        // before it is returned.
        SessionDispatcher dispatcher = new SessionDispatcher(
                activityProvider.get(),
                viewProvider.get(),
                managerProvider.get(),
                storeProvider.get(),
                paletteProvider.get(),
                holderProvider.get());
        Preconditions2.checkNotNull(dispatcher, "Cannot return null from a non-@Nullable @Provides method");
        return dispatcher;
    }
}
