/*
 * Supplies an ApiClient built from six dependencies: an HttpRequestQueue, an
 * AppVariableController, an ApiCoordinator, an EventConfig, a ServerLogEventFactory and an
 * SGCommandHandlerHelper. Seven providers are held, and on each get() all seven are asked in field
 * order, so any creation work behind them runs in that order. A new ApiClient is made on every
 * call and checked with Preconditions2.checkNotNull before it is returned.
 */
package app.di.providers;

import com.client.core.base.logging.server.ServerLogEventFactory;
import entry.AppVariableController;
import com.mobile.android.lib.data.remote.api.client.coordinator.ApiClient;
import com.mobile.android.lib.data.remote.api.client.coordinator.ApiCoordinator;
import com.mobile.android.lib.data.remote.api.client.events.EventConfig;
import app.network.queue.HttpRequestQueue;
import com.mobile.android.lib.feature.activity.ActivityHelper;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandlerHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class RepositoryFactory implements Factory<ApiClient> {
  public final Provider<HttpRequestQueue> repositoryProvider;

  public final Provider<ActivityHelper> dataSourceProvider;

  public final Provider<AppVariableController> clientProvider;

  public final Provider<ApiCoordinator> sessionProvider;

  public final Provider<EventConfig> storageProvider;

  public final Provider<ServerLogEventFactory> loggerProvider;

  public final Provider<SGCommandHandlerHelper> helperProvider;

  /**
   * Only stores the seven providers without calling them; nothing is resolved until get().
   */
  public RepositoryFactory(Provider<HttpRequestQueue> repositoryProvider,
      Provider<ActivityHelper> dataSourceProvider, Provider<AppVariableController> clientProvider,
      Provider<ApiCoordinator> sessionProvider, Provider<EventConfig> storageProvider,
      Provider<ServerLogEventFactory> loggerProvider,
      Provider<SGCommandHandlerHelper> helperProvider) {
    this.repositoryProvider = repositoryProvider;
    this.dataSourceProvider = dataSourceProvider;
    this.clientProvider = clientProvider;
    this.sessionProvider = sessionProvider;
    this.storageProvider = storageProvider;
    this.loggerProvider = loggerProvider;
    this.helperProvider = helperProvider;
  }

  @Override
  public ApiClient get() {
    HttpRequestQueue queue = repositoryProvider.get();
    // the activity helper is requested but not passed to the client
    dataSourceProvider.get();
    AppVariableController controller = clientProvider.get();
    ApiCoordinator coordinator = sessionProvider.get();
    EventConfig eventConfig = storageProvider.get();
    ServerLogEventFactory logEventFactory = loggerProvider.get();
    SGCommandHandlerHelper helper = helperProvider.get();
    ApiClient client = new ApiClient(queue, controller, coordinator, eventConfig, logEventFactory, helper);
    Preconditions2.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
    return client;
  }

}
