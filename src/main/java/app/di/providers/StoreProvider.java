/*
 * Supplies WebStorage by resolving a CacheStore and a Serializer and passing them to
 * StoreModule.createStore, then checking the result with Preconditions2.checkNotNull.
 */
package app.di.providers;

import app.cache.model.CacheStore;
import app.json.Serializer;
import app.webview.storage.WebStorage;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class StoreProvider implements Factory<WebStorage> {
  public final StoreModule module;

  public final Provider<CacheStore> storeSourceProvider;

  /**
   * Provides the Serializer, which is the second argument to createStore.
   */
  public final Provider<Serializer> clockProvider;

  public StoreProvider(StoreModule module, Provider<CacheStore> storeSourceProvider,
      Provider<Serializer> clockProvider) {
    this.module = module;
    this.storeSourceProvider = storeSourceProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public WebStorage get() {
    // The providers are resolved left to right: the CacheStore first, the Serializer second.
    WebStorage storage = module.createStore(storeSourceProvider.get(), clockProvider.get());
    Preconditions2.checkNotNull(storage, "Cannot return null from a non-@Nullable @Provides method");
    return storage;
  }

}
