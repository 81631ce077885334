/*
 * Dagger factory that obtains a LayerPresenter from LayerModule.createLayerPresenter, whose only
 * input is the Dispatcher supplied by storeProvider.
 */
package app.di.providers;

import app.webview.Dispatcher;
import app.layer.api.LayerPresenter;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProvideHandlerFactory
        implements Factory {
    public final LayerModule module;
    public final Provider<Dispatcher> storeProvider;

    public ProvideHandlerFactory(LayerModule module, Provider<Dispatcher> storeProvider) {
        this.module = module;
        this.storeProvider = storeProvider;
    }

    @Override
    public Object get() {
        // The Dispatcher is requested on each call, and the presenter goes through
        // Preconditions2.checkNotNull before it is returned.
        LayerPresenter presenter = module.createLayerPresenter(storeProvider.get());
        Preconditions2.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
        return presenter;
    }
}
