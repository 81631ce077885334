/*
 * Creates a new CookieStore on each get() call from an Android CookieManager and a VersionInfo,
 * the type CacheBindingFactory produces, each fetched fresh from its provider.
 */
package app.di.factories;

import android.webkit.CookieManager;

import cookie.CookieStore;
import appinfo.VersionInfo;
import app.di.providers.Preconditions2;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("PMD")
public final class CookieManagerFactory implements Factory<CookieStore> {
  public final Provider<CookieManager> managerProvider;

  public final Provider<VersionInfo> storeProvider;

  public CookieManagerFactory(
      Provider<CookieManager> managerProvider,
      Provider<VersionInfo> storeProvider) {
    this.managerProvider = managerProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public CookieStore get() {
    // The manager is fetched before the version info, in the same order the CookieStore
    // constructor takes them.
    return Preconditions2.checkNotNull(
        new CookieStore(managerProvider.get(), storeProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
