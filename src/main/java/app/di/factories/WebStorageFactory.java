/*
 * Produces the AppVersionProvider by passing a Context and a PrefsStore from its providers to
 * WebStorageModule.createWebStorage, which constructs a new one per call. AppVersionProvider is
 * the type CacheBindingFactory and StorageBindingFactory take in and re-expose as VersionInfo and
 * PackageInfoSource.
 */
package app.di.factories;

import android.content.Context;

import app.prefs.PrefsStore;
import appinfo.AppVersionProvider;
import app.di.providers.Preconditions2;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("PMD")
public final class WebStorageFactory implements Factory<AppVersionProvider> {
  public final WebStorageModule module;

  public final Provider<Context> contextProvider;

  /**
   * Supplies the PrefsStore, the second argument to createWebStorage.
   */
  public final Provider<PrefsStore> configProvider;

  public WebStorageFactory(
      WebStorageModule module,
      Provider<Context> contextProvider,
      Provider<PrefsStore> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  @Override
  public AppVersionProvider get() {
    return Preconditions2.checkNotNull(
        module.createWebStorage(contextProvider.get(), configProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
