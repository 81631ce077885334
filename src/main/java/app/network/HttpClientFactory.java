/*
 * Dagger factory that takes the OkHttpClient out of the provided HttpClientHolder and wraps it in
 * a new PostRequestSender on each get call. The sender therefore uses that holder's timeouts,
 * connection pool and cookie jar.
 */
package app.network;

import app.di.providers.Preconditions2;

import okhttp3.OkHttpClient;

public final class HttpClientFactory implements dagger.internal.Factory {
  public final javax.inject.Provider<HttpClientHolder> provider;

  public HttpClientFactory(javax.inject.Provider<HttpClientHolder> provider) {
    this.provider = provider;
  }

  @Override
  public Object get() {
    OkHttpClient client = provider.get().getClient();
    PostRequestSender sender = new PostRequestSender(client);
    Preconditions2.checkNotNull(sender, "Cannot return null from a non-@Nullable @Provides method");
    return sender;
  }
}
