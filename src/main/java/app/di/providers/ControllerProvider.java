/*
 * Supplies an ApiCoordinator assembled from a PipelineController, a ViewRegistry, two log event
 * factories, a WebViewHost and a new ClockSource. The PipelineController is wrapped lazily, while
 * the other four dependencies are resolved at once. As a result, only the pipeline's creation is
 * put off until the coordinator first uses it.
 */
package app.di.providers;

import com.client.core.base.logging.server.ServerLogEventFactory;
import com.client.core.base.logging.metrics.TimeLogEventFactory;
import com.mobile.android.lib.data.remote.api.client.coordinator.ApiCoordinator;
import app.webview.registry.ViewRegistry;
import core.mobile.sdk.lib.view.web.script.WebViewHost;
import app.core.pipeline.control.PipelineController;
import com.mobile.android.lib.util.ClockSource;
import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ControllerProvider implements Factory<ApiCoordinator> {
  public final Provider<PipelineController> eventsProvider;

  public final Provider<ViewRegistry> dataProvider;

  public final Provider<TimeLogEventFactory> clientProvider;

  public final Provider<ServerLogEventFactory> schedulerProvider;

  public final Provider<WebViewHost> configProvider;

  public ControllerProvider(Provider<PipelineController> eventsProvider,
      Provider<ViewRegistry> dataProvider, Provider<TimeLogEventFactory> clientProvider,
      Provider<ServerLogEventFactory> schedulerProvider,
      Provider<WebViewHost> configProvider) {
    this.eventsProvider = eventsProvider;
    this.dataProvider = dataProvider;
    this.clientProvider = clientProvider;
    this.schedulerProvider = schedulerProvider;
    this.configProvider = configProvider;
  }

  @Override
  public ApiCoordinator get() {
    // DoubleCheck.lazy defers eventsProvider.get() until the first Lazy.get() and then returns
    // that same instance on every later call. If the coordinator never asks for the pipeline, no
    // controller is built.
    Lazy<PipelineController> pipeline = DoubleCheck.lazy(eventsProvider);
    ViewRegistry registry = dataProvider.get();
    TimeLogEventFactory timeLogEventFactory = clientProvider.get();
    ServerLogEventFactory serverLogEventFactory = schedulerProvider.get();
    WebViewHost host = configProvider.get();
    // Each coordinator gets its own ClockSource, created here rather than taken from a provider.
    ApiCoordinator coordinator = new ApiCoordinator(new ClockSource(), pipeline, registry, timeLogEventFactory, serverLogEventFactory, host);
    Preconditions2.checkNotNull(coordinator, "Cannot return null from a non-@Nullable @Provides method");
    return coordinator;
  }

}
