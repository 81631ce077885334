/*
 * Dagger factory that produces a PageSourceLoader by delegating to RequestModule.createTracker. It
 * passes a page loader contract, a view registry and a store, and fetches each from its provider
 * on every get() call.
 */
package app.di.providers;

import core.mobile.sdk.lib.view.web.source.PageSourceLoader;
import core.mobile.sdk.lib.view.web.source.Store;
import app.page.loader.PageLoaderContract;
import app.webview.registry.ViewRegistry;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProvideCallbackFactory
        implements Factory {
    public final RequestModule module;
    public final Provider<PageLoaderContract> sourceProvider;
    public final Provider<ViewRegistry> decoderProvider;
    public final Provider<Store> storeProvider;

    public ProvideCallbackFactory(RequestModule module,
                                  Provider<PageLoaderContract> sourceProvider,
                                  Provider<ViewRegistry> decoderProvider,
                                  Provider<Store> storeProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
        this.decoderProvider = decoderProvider;
        this.storeProvider = storeProvider;
    }

    /**
     * The three providers are called left to right in argument order. The loader goes through
     * Preconditions2.checkNotNull and is then returned as a plain Object, because the raw Factory
     * type fixes that return type.
     */
    @Override public Object get() {
        PageSourceLoader loader =
                module.createTracker(sourceProvider.get(), decoderProvider.get(), storeProvider.get());
        Preconditions2.checkNotNull(loader, "Cannot return null from a non-@Nullable @Provides method");
        return loader;
    }
}
