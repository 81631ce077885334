/*
 * Obtains a ConnectivityMonitor from ClientModule.createClient using a Context and a
 * ConnectivityChecker resolved from providers on each call; the result is the input ClientFactory
 * needs to build its ConnectivityNotifier.
 */
package app.di.providers;

import android.content.Context;

import app.network.connectivity.ConnectivityChecker;
import app.network.connectivity.ConnectivityMonitor;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("PMD")
public final class ContextClientFactory implements Factory<ConnectivityMonitor> {
  public final ClientModule module;

  public final Provider<Context> contextProvider;

  /**
   * Yields the ConnectivityChecker, the second argument to createClient.
   */
  public final Provider<ConnectivityChecker> configProvider;

  public ContextClientFactory(
      ClientModule module,
      Provider<Context> contextProvider,
      Provider<ConnectivityChecker> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  @Override
  public ConnectivityMonitor get() {
    return Preconditions2.checkNotNull(
        module.createClient(contextProvider.get(), configProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
