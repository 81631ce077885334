/*
 * Supplies a MeasurementClient that combines an ApiClient, an AppVariableController, a CacheStore,
 * a Context and a BootAppController with two helpers it creates itself. All five providers are
 * resolved first. A new AppStartSender and MeasurementHelper are then made, so every get() yields
 * a client with its own pair of helpers.
 */
package app.di.providers;

import android.content.Context;

import entry.AppVariableController;
import app.cache.model.CacheStore;
import com.mobile.android.lib.data.remote.api.client.coordinator.ApiClient;
import app.network.client.MeasurementClient;
import com.mobile.android.lib.data.remote.api.client.measurement.MeasurementHelper;
import app.network.startup.AppStartSender;
import app.webview.failover.BootAppController;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SessionFactory implements Factory<MeasurementClient> {
  public final Provider<ApiClient> presenterProvider;

  public final Provider<AppVariableController> hostProvider;

  public final Provider<CacheStore> bridgeProvider;

  public final Provider<Context> contextProvider;

  public final Provider<BootAppController> trackerProvider;

  /**
   * Only stores the providers; resolution happens in get().
   */
  public SessionFactory(Provider<ApiClient> presenterProvider,
      Provider<AppVariableController> hostProvider, Provider<CacheStore> bridgeProvider,
      Provider<Context> contextProvider, Provider<BootAppController> trackerProvider) {
    this.presenterProvider = presenterProvider;
    this.hostProvider = hostProvider;
    this.bridgeProvider = bridgeProvider;
    this.contextProvider = contextProvider;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public MeasurementClient get() {
    ApiClient apiClient = presenterProvider.get();
    AppVariableController controller = hostProvider.get();
    CacheStore store = bridgeProvider.get();
    Context context = contextProvider.get();
    BootAppController bootController = trackerProvider.get();
    AppStartSender sender = new AppStartSender();
    MeasurementHelper helper = new MeasurementHelper();
    // The constructor order differs from the fetch order: the Context comes first, then the
    // ApiClient, CacheStore and controller, the two new helpers, and finally the boot controller.
    MeasurementClient client = new MeasurementClient(context, apiClient, store, controller, sender, helper, bootController);
    Preconditions2.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
    return client;
  }

}
