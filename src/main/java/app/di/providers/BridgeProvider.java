/*
 * Supplies a PageLoaderContract to Dagger: each get() resolves one AppLinkBridge and one
 * CacheStore from its providers, hands them to BridgeModule.createBridge, and passes the result
 * through Preconditions2.checkNotNull before returning it.
 */
package app.di.providers;

import app.cache.model.CacheStore;
import app.page.loader.PageLoaderContract;
import app.bridge.AppLinkBridge;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class BridgeProvider implements Factory<PageLoaderContract> {
  public final BridgeModule module;

  public final Provider<AppLinkBridge> handlerProvider;

  public final Provider<CacheStore> clockProvider;

  public BridgeProvider(BridgeModule module, Provider<AppLinkBridge> handlerProvider,
      Provider<CacheStore> clockProvider) {
    this.module = module;
    this.handlerProvider = handlerProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public PageLoaderContract get() {
    // Both providers are asked on every call and createBridge uses new, so each call yields a
    // fresh PageLoader.
    PageLoaderContract loader = module.createBridge(handlerProvider.get(), clockProvider.get());
    Preconditions2.checkNotNull(loader, "Cannot return null from a non-@Nullable @Provides method");
    return loader;
  }

}
