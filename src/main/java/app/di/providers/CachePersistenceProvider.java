/*
 * Supplies a VolleyRequestQueueManager built from the app's cache directory, an OkHttpClient taken
 * from the HttpClientHolder and a String name source. Each get() builds a new NetworkConfig,
 * VolleyFactory and manager, and none of them are cached here.
 */
package app.di.providers;

import android.content.Context;

import app.network.HttpClientHolder;
import app.network.volley.VolleyFactory;
import app.network.volley.VolleyRequestQueueManager;
import app.network.http.NetworkConfig;
import dagger.internal.Factory;
import okhttp3.OkHttpClient;
import javax.inject.Provider;

import java.io.File;

public final class CachePersistenceProvider implements Factory<VolleyRequestQueueManager> {
  public final Provider<String> nameProvider;

  public final Provider<Context> contextProvider;

  public final Provider<HttpClientHolder> settingsProvider;

  public CachePersistenceProvider(Provider<String> nameProvider, Provider<Context> contextProvider,
      Provider<HttpClientHolder> settingsProvider) {
    this.nameProvider = nameProvider;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public VolleyRequestQueueManager get() {
    Context context = contextProvider.get();
    HttpClientHolder holder = settingsProvider.get();
    // Context.getCacheDir() returns the app's cache directory, which the manager receives as its
    // first constructor argument.
    File cacheDir = context.getCacheDir();
    OkHttpClient client = holder.getClient();
    // The String provider itself is handed to NetworkConfig, not a resolved String, so no name is
    // fetched during get().
    NetworkConfig store = new NetworkConfig(nameProvider, client);
    VolleyFactory factory = new VolleyFactory();
    VolleyRequestQueueManager manager = new VolleyRequestQueueManager(cacheDir, store, factory);
    Preconditions2.checkNotNull(manager, "Cannot return null from a non-@Nullable @Provides method");
    return manager;
  }

}
