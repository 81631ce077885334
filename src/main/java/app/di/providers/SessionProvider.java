/*
 * Supplies the EventBridge from EventModule.provideEventBridge, checked with
 * Preconditions2.checkNotNull; EventSinkProvider uses the same module type to consume an
 * EventBridge.
 */
package app.di.providers;

import app.core.events.EventBridge;
import dagger.internal.Factory;

public final class SessionProvider implements Factory<EventBridge> {
  public final EventModule module;

  public SessionProvider(EventModule module) {
    this.module = module;
  }

  @Override
  public EventBridge get() {
    EventBridge bridge = module.provideEventBridge();
    Preconditions2.checkNotNull(bridge, "Cannot return null from a non-@Nullable @Provides method");
    return bridge;
  }

}
