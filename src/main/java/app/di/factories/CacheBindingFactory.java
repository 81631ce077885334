/*
 * Supplies the VersionInfo view of an AppVersionProvider by passing the provider's instance to
 * WebStorageModule.bindCache, which returns that same object upcast.
 */
package app.di.factories;

import appinfo.AppVersionProvider;
import appinfo.VersionInfo;
import app.di.providers.Preconditions2;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("PMD")
public final class CacheBindingFactory implements Factory<VersionInfo> {
  public final WebStorageModule module;

  public final Provider<AppVersionProvider> storageProvider;

  public CacheBindingFactory(
      WebStorageModule module,
      Provider<AppVersionProvider> storageProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
  }

  @Override
  public VersionInfo get() {
    // No new object is made here, so the VersionInfo is exactly the AppVersionProvider instance
    // that storageProvider yields on this call.
    return Preconditions2.checkNotNull(
        module.bindCache(storageProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
