/*
 * Obtains a ConnectivityNotifier from ClientModule.createDispatcher, passing a ConnectivityMonitor
 * and a ConfigStore taken from the providers at call time. ConnectivityMonitor is the type
 * ContextClientFactory produces from the same module type, so the two factories form a chain.
 */
package app.di.providers;

import app.network.connectivity.ConnectivityMonitor;
import app.network.connectivity.ConnectivityNotifier;
import app.webview.event.ConfigStore;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("PMD")
public final class ClientFactory implements Factory<ConnectivityNotifier> {
  public final ClientModule module;

  /**
   * Yields the ConnectivityMonitor, the first argument to createDispatcher.
   */
  public final Provider<ConnectivityMonitor> sessionProvider;

  public final Provider<ConfigStore> configProvider;

  public ClientFactory(
      ClientModule module,
      Provider<ConnectivityMonitor> sessionProvider,
      Provider<ConfigStore> configProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.configProvider = configProvider;
  }

  @Override
  public ConnectivityNotifier get() {
    return Preconditions2.checkNotNull(
        module.createDispatcher(sessionProvider.get(), configProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
