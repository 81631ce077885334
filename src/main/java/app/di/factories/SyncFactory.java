/*
 * Creates a new SyncService on each get() from an EventBus and a SyncSource, both taken from
 * providers at call time and passed in that order.
 */
package app.di.factories;

import event.EventBus;
import app.base.sync.remote.service.SyncService;
import com.client.core.base.logging.sync.sink.SyncSource;
import app.di.providers.Preconditions2;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("PMD")
public final class SyncFactory implements Factory<SyncService> {
  /**
   * This provider yields the EventBus, which is the SyncService constructor's first argument.
   */
  public final Provider<EventBus> loggerProvider;

  public final Provider<SyncSource> sourceProvider;

  public SyncFactory(
      Provider<EventBus> loggerProvider,
      Provider<SyncSource> sourceProvider) {
    this.loggerProvider = loggerProvider;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public SyncService get() {
    return Preconditions2.checkNotNull(
        new SyncService(loggerProvider.get(), sourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
