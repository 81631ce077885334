/*
 * Supplies the AppVariableController binding with a new EventDispatcher, built from a CacheStore
 * and a Clock fetched from the providers on each call, so callers only see the controller type.
 */
package app.di.factories;

import com.client.core.base.logging.crash.Clock;
import app.tracking.dispatch.EventDispatcher;
import entry.AppVariableController;
import app.cache.model.CacheStore;
import app.di.providers.Preconditions2;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("PMD")
public final class DatabaseClientFactory implements Factory<AppVariableController> {
  public final Provider<CacheStore> databaseProvider;

  public final Provider<Clock> clockProvider;

  public DatabaseClientFactory(
      Provider<CacheStore> databaseProvider,
      Provider<Clock> clockProvider) {
    this.databaseProvider = databaseProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public AppVariableController get() {
    // EventDispatcher must be a subtype of AppVariableController for this return to compile; the
    // database argument comes first, then the clock.
    return Preconditions2.checkNotNull(
        new EventDispatcher(databaseProvider.get(), clockProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
