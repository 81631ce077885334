package app.network;

import app.di.providers.Preconditions2;

import i.v;

/**
 * Provider that builds the POST sender on the client held by the injected holder.
 */
public final class HttpClientFactory implements d.d.c_2 {
  public final g.a.a_2<HttpClientHolder> provider;

  public HttpClientFactory(g.a.a_2<HttpClientHolder> provider) {
    this.provider = provider;
  }

  @Override
  public Object get() {
    // The holder builds the client in its constructor, so this is never called before the client
    // exists.
    v client = provider.get().getClient();
    PostRequestSender sender = new PostRequestSender(client);
    Preconditions2.checkNotNull(sender, "Cannot return null from a non-@Nullable @Provides method");
    return sender;
  }
}
