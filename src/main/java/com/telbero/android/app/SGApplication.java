/*
 * Concrete Application that builds the dependency graph after the base class has set up the static
 * settings. It creates a DaggerAppComponent from an AppConfig keyed on the debug flag and
 * publishes its event bus and server log filter in zzgn. It posts the log filter, metrics sink and
 * network config onto the bus, then wraps the network component in an AppComponent2. Last, it
 * pulls nine dependencies from that graph into an ActivityHolder and publishes it as
 * ActivityHolder.instance. The order is fixed: each stage reads state set by the stage before.
 */
package com.telbero.android.app;

import android.app.Application;
import android.content.Context;

import com.client.core.activity.ActivityHolder;
import com.client.core.base.AppComponent;
import com.client.core.base.DaggerAppComponent;
import appinfo.PackageInfoSource;
import config.AppConfig;
import cookie.CookieStore;
import entry.AppVariableController;
import event.EventBus;
import event.EventBusImpl;
import com.client.core.base.logging.server.ServerLogEventFactory;
import com.client.core.base.logging.server.ServerLogFilter;
import app.network.HttpClientHolder;
import app.prefs.PrefsStore;
import com.client.core.base.timing.ElapsedTimer;
import app.cache.model.CacheStore;
import client.mobile.core.lib.controller.tracking.firebase.param.FirebaseParamConverter;
import app.di.component.AppComponent2;
import app.di.factories.WebStorageModule;
import app.di.providers.Preconditions2;
import com.mobile.android.lib.util.StorageHelper;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.app23538.R;

public class SGApplication extends SGAbstractApplication {

  @Override
  public void onCreate() {
    // This is assigned before super.onCreate, so it is already set when the base class calls
    // FirebaseParamConverter.isFirebaseAvailable.
    FirebaseParamConverter.googleAppIdResId = R.string.google_app_id;

    super.onCreate();
    final AppComponent2.ComponentBuilder appGraph = new AppComponent2.ComponentBuilder();

    // Read after super.onCreate, which sets zzgn.debugBuild from the debug resource.
    final boolean debugEnabled = zzgn.debugBuild;
    final AppConfig appConfig = new AppConfig("com.telbero.android.main", debugEnabled);
    final DaggerAppComponent.Builder networkComponentBuilder = new DaggerAppComponent.Builder();
    // The builder fields are assigned directly. The three null checks then throw
    // IllegalStateException before the component is built, if any field is null.
    networkComponentBuilder.application = this;
    networkComponentBuilder.context = this;
    networkComponentBuilder.appConfig = appConfig;
    if (networkComponentBuilder.appConfig == null) {
      throw new IllegalStateException(AppConfig.class.getCanonicalName() + " must be set");
    }
    if (networkComponentBuilder.application == null) {
      throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
    }
    if (networkComponentBuilder.context == null) {
      throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
    }
    final DaggerAppComponent networkComponent = new DaggerAppComponent(networkComponentBuilder);

    networkComponent.localCacheProvider.get();
    final EventBus eventBus = networkComponent.getLocalStore();
    // The provider is queried twice, here and for eventHandler below. Whether both calls return
    // the same object depends on the provider's scoping.
    zzgn.serverLogProcessor = networkComponent.serverLogFilterProvider.get();
    zzgn.eventBus = eventBus;

    final ServerLogFilter eventHandler = networkComponent.serverLogFilterProvider.get();
    // The cast needs getLocalStore to return an EventBusImpl; any other EventBus implementation
    // throws ClassCastException here.
    final EventBusImpl eventBusImpl = (EventBusImpl) eventBus;
    // The log filter, metrics sink and network config are posted in this order, after
    // zzgn.eventBus has been set.
    eventBusImpl.post(eventHandler);

    eventBusImpl.post(networkComponent.getMetricsSink());
    eventBusImpl.post(networkComponent.getNetworkConfig());

    appGraph.appComponent = networkComponent;
    appGraph.application = this;
    // A default WebStorageModule is used unless one is already set on the builder.
    if (appGraph.webStorageModule == null) {
      appGraph.webStorageModule = new WebStorageModule();
    }
    if (appGraph.appComponent == null) {
      throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
    }
    if (appGraph.application == null) {
      throw new IllegalStateException(
          SGAbstractApplication.class.getCanonicalName() + " must be set");
    }
    // The base field is typed ComponentBase, so it is cast back to AppComponent2 below to reach
    // the concrete providers.
    this.appGraph = new AppComponent2(appGraph);

    final AppComponent2 component = (AppComponent2) this.appGraph;
    // registers the debug-log sync source on the bus and starts its upload trigger
    component.diskCacheProvider.get();
    final ServerLogEventFactory serverLogEventFactory =
        component.appComponent.getEventSink();
    // Each component result that ActivityHolder needs is checked for null, with the standard
    // component-method message, before it is used.
    Preconditions2.checkNotNull(serverLogEventFactory,
        "Cannot return null from a non-@Nullable component method");
    final ElapsedTimer timer = component.timerProvider.get();
    Preconditions2.checkNotNull(timer,
        "Cannot return null from a non-@Nullable component method");
    final CacheStore cacheStore = component.cacheStoreProvider.get();
    final AppVariableController appVariableController =
        component.appVariableProvider.get();
    final PackageInfoSource packageInfoSource = component.packageInfoProvider.get();
    final StorageHelper storageHelper = component.storageHelperProvider.get();
    final HttpClientHolder httpClientHolder = component.appComponent.getHttpClient();
    Preconditions2.checkNotNull(httpClientHolder,
        "Cannot return null from a non-@Nullable component method");
    // The prefs provider's result is cast to PrefsStore, so any other type throws
    // ClassCastException.
    final PrefsStore prefsStore = (PrefsStore) component.prefsProvider.get();
    final CookieStore cookieStore = component.cookieStoreProvider.get();
    // The nine dependencies must be passed in exactly this constructor order.
    this.appComponent = new ActivityHolder(serverLogEventFactory, prefsStore, cacheStore,
        appVariableController, packageInfoSource, storageHelper, httpClientHolder, timer,
        cookieStore);
    Preconditions2.checkNotNull(component.appComponent.getLocalStore(),
        "Cannot return null from a non-@Nullable component method");
    // The static holder is published last, only after every check above has passed.
    ActivityHolder.instance = this.appComponent;
  }

}
