/*
 * Creates a ReportSender from an EventBus and an EventBridge, each taken from its provider on
 * every get() call.
 */
package app.di.factories;

import event.EventBus;
import app.core.ReportSender;
import app.core.events.EventBridge;
import app.di.providers.Preconditions2;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("PMD")
public final class ReportFactory implements Factory<ReportSender> {
  public final Provider<EventBus> configProvider;

  public final Provider<EventBridge> storeProvider;

  public ReportFactory(
      Provider<EventBus> configProvider,
      Provider<EventBridge> storeProvider) {
    this.configProvider = configProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public ReportSender get() {
    // The bus is fetched before the bridge, while the ReportSender constructor takes the bridge
    // first; keep this fetch order if provider side effects matter.
    EventBus eventBus = configProvider.get();
    EventBridge bridge = storeProvider.get();
    return Preconditions2.checkNotNull(
        new ReportSender(bridge, eventBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
