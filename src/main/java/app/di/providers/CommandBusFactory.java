/*
 * Constructs a new PipelineController on each get() from an AppLinkBridge and a Dispatcher, both
 * resolved from providers every time.
 */
package app.di.providers;

import app.bridge.AppLinkBridge;
import app.webview.Dispatcher;
import app.core.pipeline.control.PipelineController;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("PMD")
public final class CommandBusFactory implements Factory<PipelineController> {
  /**
   * Yields the AppLinkBridge, passed as the controller's first argument; the dispatcher comes
   * second.
   */
  public final Provider<AppLinkBridge> eventBusProvider;

  public final Provider<Dispatcher> dispatcherProvider;

  public CommandBusFactory(
      Provider<AppLinkBridge> eventBusProvider,
      Provider<Dispatcher> dispatcherProvider) {
    this.eventBusProvider = eventBusProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public PipelineController get() {
    return Preconditions2.checkNotNull(
        new PipelineController(eventBusProvider.get(), dispatcherProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
