/*
 * Dagger factory that builds a new HttpClientHolder, and with it a new OkHttpClient, from the
 * CookieJar its provider returns on each get call.
 */
package app.network;

import app.di.providers.Preconditions2;

import okhttp3.CookieJar;

public final class HttpClientProvider implements dagger.internal.Factory {
  public final javax.inject.Provider<CookieJar> provider;

  public HttpClientProvider(javax.inject.Provider<CookieJar> provider) {
    this.provider = provider;
  }

  @Override
  public Object get() {
    CookieJar cookieJar = provider.get();
    HttpClientHolder holder = new HttpClientHolder(cookieJar);
    Preconditions2.checkNotNull(holder, "Cannot return null from a non-@Nullable @Provides method");
    return holder;
  }
}
