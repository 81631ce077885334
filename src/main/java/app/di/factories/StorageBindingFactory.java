/*
 * Supplies the PackageInfoSource view of the AppVersionProvider via WebStorageModule.bindStorage,
 * which returns the same instance upcast, mirroring CacheBindingFactory for the VersionInfo type.
 */
package app.di.factories;

import appinfo.AppVersionProvider;
import appinfo.PackageInfoSource;
import app.di.providers.Preconditions2;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("PMD")
public final class StorageBindingFactory implements Factory<PackageInfoSource> {
  public final WebStorageModule module;

  public final Provider<AppVersionProvider> storageProvider;

  public StorageBindingFactory(
      WebStorageModule module,
      Provider<AppVersionProvider> storageProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
  }

  @Override
  public PackageInfoSource get() {
    // Because nothing is constructed, whether consumers share one object depends on how
    // storageProvider scopes its AppVersionProvider.
    return Preconditions2.checkNotNull(
        module.bindStorage(storageProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
