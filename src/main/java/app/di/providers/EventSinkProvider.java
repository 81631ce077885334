/*
 * Supplies a ConfigStore by resolving an EventBridge and passing it to
 * EventModule.provideConfigStore, then checking the result with Preconditions2.checkNotNull.
 */
package app.di.providers;

import app.webview.event.ConfigStore;
import app.core.events.EventBridge;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class EventSinkProvider implements Factory<ConfigStore> {
  public final EventModule module;

  public final Provider<EventBridge> eventProvider;

  public EventSinkProvider(EventModule module, Provider<EventBridge> eventProvider) {
    this.module = module;
    this.eventProvider = eventProvider;
  }

  @Override
  public ConfigStore get() {
    // The EventBridge is fetched anew on every get(), so each store receives whatever the provider
    // yields at that moment.
    ConfigStore store = module.provideConfigStore(eventProvider.get());
    Preconditions2.checkNotNull(store, "Cannot return null from a non-@Nullable @Provides method");
    return store;
  }

}
