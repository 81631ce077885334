/*
 * Dagger factory that builds a new CookieJarImpl around whatever CookieManager its provider
 * returns, once per get call.
 */
package app.network;

import android.webkit.CookieManager;

import app.di.providers.Preconditions2;

public final class CookieManagerFactory implements dagger.internal.Factory {
  public final javax.inject.Provider<CookieManager> provider;

  public CookieManagerFactory(javax.inject.Provider<CookieManager> provider) {
    this.provider = provider;
  }

  @Override
  public Object get() {
    CookieManager cookieManager = provider.get();
    CookieJarImpl cookieJar = new CookieJarImpl(cookieManager);
    // Mirrors the rule that this provided value must not be null.
    Preconditions2.checkNotNull(cookieJar, "Cannot return null from a non-@Nullable @Provides method");
    return cookieJar;
  }
}
