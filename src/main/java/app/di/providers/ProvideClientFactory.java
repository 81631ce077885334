/*
 * Dagger factory that yields a LayerComponent from LayerModule.createLayerComponent. It feeds that
 * method a layer presenter, a dispatcher, a page source loader and the activity.
 */
package app.di.providers;

import android.app.Activity;
import app.webview.Dispatcher;
import core.mobile.sdk.lib.view.web.source.PageSourceLoader;
import app.layer.api.LayerComponent;
import app.layer.api.LayerPresenter;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProvideClientFactory
        implements Factory {
    public final LayerModule module;
    public final Provider<LayerPresenter> sessionProvider;
    public final Provider<Dispatcher> adapterProvider;
    /**
     * Supplies the PageSourceLoader, despite its name.
     */
    public final Provider<PageSourceLoader> settingsProvider;
    public final Provider<Activity> activityProvider;

    public ProvideClientFactory(LayerModule module,
                                Provider<LayerPresenter> sessionProvider,
                                Provider<Dispatcher> adapterProvider,
                                Provider<PageSourceLoader> settingsProvider,
                                Provider<Activity> activityProvider) {
        this.module = module;
        this.sessionProvider = sessionProvider;
        this.adapterProvider = adapterProvider;
        this.settingsProvider = settingsProvider;
        this.activityProvider = activityProvider;
    }

    /**
     * Every call pulls values from all four providers, in the order the module method takes them,
     * so whether those objects are shared depends on the providers passed in. The component goes
     * through Preconditions2.checkNotNull before it is returned.
     */
    @Override
    public Object get() {
        LayerComponent layerComponent = module.createLayerComponent(sessionProvider.get(),
                adapterProvider.get(),
                settingsProvider.get(),
                activityProvider.get());
        Preconditions2.checkNotNull(layerComponent, "Cannot return null from a non-@Nullable @Provides method");
        return layerComponent;
    }
}
