package app.network;

import app.di.providers.Preconditions2;

import i.l_2;

/**
 * Provider that builds an HttpClientHolder around the injected cookie jar.
 */
public final class HttpClientProvider implements d.d.c_2 {
  public final g.a.a_2<l_2> provider;

  public HttpClientProvider(g.a.a_2<l_2> provider) {
    this.provider = provider;
  }

  @Override
  public Object get() {
    l_2 cookieJar = provider.get();
    // Each call builds a new holder, and with it a new client and connection pool.
    HttpClientHolder holder = new HttpClientHolder(cookieJar);
    Preconditions2.checkNotNull(holder, "Cannot return null from a non-@Nullable @Provides method");
    return holder;
  }
}
