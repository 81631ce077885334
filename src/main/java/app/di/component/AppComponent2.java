/*
 * Assembles the application's object graph on top of a parent AppComponent, using the application
 * instance and WebStorageModule read from a ComponentBuilder. initialize wires everything in
 * dependency order. Small adapters pull single bindings from the parent, factories are chained
 * through them, and most results are wrapped in DoubleCheck, so each is created lazily on its
 * first get() and then reused. The getters either read providers on the parent, which must then be
 * a DaggerAppComponent, or return the cached tracking service manager.
 */
package app.di.component;

import android.webkit.CookieManager;

import com.client.core.base.AppComponent;
import com.client.core.base.DaggerAppComponent;
import event.EventBus;
import entry.AppVariableController;
import lifecycle.LifecycleComponent;
import cookie.CookieStore;
import app.prefs.PrefsStore;
import com.client.core.base.logging.metrics.TimeLogEventFactory;
import com.client.core.base.logging.server.ServerLogEventFactory;
import com.client.core.base.logging.crash.Clock;
import com.client.core.base.logging.crash.CrashLogEventFactory;
import app.base.sync.remote.service.SyncService;
import com.client.core.base.logging.sync.sink.SyncSource;
import com.client.core.base.timing.ElapsedTimer;
import appinfo.AppVersionProvider;
import appinfo.PackageInfoSource;
import appinfo.VersionInfo;
import com.mobile.android.features.TrackingServiceFactory;
import app.tracker.TrackingServiceManager;
import app.di.providers.Preconditions2;
import app.di.factories.WebStorageFactory;
import app.di.factories.ApplicationContextFactory;
import app.di.factories.DatabaseClientFactory;
import app.di.factories.ClockFactory;
import app.di.factories.CookieManagerFactory;
import app.di.factories.DatabaseFactory;
import app.di.factories.DatabaseHelperFactory;
import app.di.factories.LoggerFactory;
import app.di.factories.SessionDaoFactory;
import app.di.factories.StorageBindingFactory;
import app.di.factories.StorageHelperFactory;
import app.di.factories.SyncFactory;
import app.di.factories.CacheBindingFactory;
import app.di.factories.WebStorageModule;
import app.cache.model.CacheStore;
import app.cache.db.CacheDaoMaster;
import com.mobile.android.lib.modules.data.cache.CacheDatabase;
import com.retail.android.lib.core.cache.db.entity.SessionDao;
import com.mobile.android.lib.util.StorageHelper;
import analytics.service.TrackerRegistry;
import com.telbero.android.app.SGAbstractApplication;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

/**
 * Every field is public and is assigned exactly once, inside initialize; nested adapters and
 * outside code read them directly.
 */
public final class AppComponent2 implements ComponentBase {
  public Provider<SGAbstractApplication> applicationProvider;
  public ApplicationContextFactory applicationContextFactory;

    public Provider<VersionInfo> versionInfoProvider;

    /**
     * Despite its type name, this adapter yields the parent's PrefsStore from getWebSettings();
     * WebStorageFactory and CacheDatabase both use it.
     */
    public TrackerProvider prefsProvider;
    /**
     * Cached SyncService, built from the parent's EventBus and SyncSource through the two adapters
     * created just before it.
     */
    public Provider<SyncService> diskCacheProvider;
    public ConnectivityProvider connectivityProvider;

  public Provider<AppVersionProvider> appVersionProvider;



    public Provider<CacheDaoMaster.OpenHelper> openHelperProvider;

    public Provider<CacheDaoMaster> daoMasterProvider;
  public Provider<SessionDao> sessionDaoProvider;

  /**
   * Kept here as a plain field and also wrapped below; the DoubleCheck caching applies only to
   * calls made through cacheStoreProvider.
   */
  public CacheDatabase cacheDatabase;

  public Provider<CacheStore> cacheStoreProvider;

  public NetworkProvider networkProvider;

    public Provider<AppVariableController>  appVariableProvider;
    public Provider<PackageInfoSource> packageInfoProvider;
  public Provider<StorageHelper> storageHelperProvider;
  public Provider<ElapsedTimer> timerProvider;

    public Provider<CookieStore> cookieStoreProvider;
  public Provider<TrackingServiceManager> trackingServiceProvider;
  public Provider<TrackerRegistry> trackerRegistryProvider;
  public SGAbstractApplication application;
  /**
   * Parent graph; every adapter and the three casting getters read their objects from it.
   */
  public AppComponent appComponent;

    public AppConfigProvider configComponent;
    public WebViewProvider viewComponent;
    public SettingsProvider settingsProvider;

    public CookieManagerProvider trackerProvider;

  @SuppressWarnings("unchecked")
  public AppComponent2(ComponentBuilder builder) {
    // Wiring runs eagerly here, but DoubleCheck-wrapped objects are only created on their first
    // get().
    initialize(builder);
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ComponentBuilder builder) {
    // The parent and the application are taken first because the adapters and InstanceFactory
    // below depend on them.
    this.appComponent = builder.appComponent;
    this.application = ComponentBuilder.getApplication(builder);

      // Adapters must exist before the factories that receive them; creating them later would pass
      // null fields into those factories.
      this.prefsProvider = new TrackerProvider(this.appComponent);
      this.connectivityProvider = new ConnectivityProvider(this.appComponent);

    // InstanceFactory returns this same application object on every get().
    this.applicationProvider = InstanceFactory.create(ComponentBuilder.getApplication(builder));
    this.applicationContextFactory =  new ApplicationContextFactory(this.applicationProvider);
    // One cached AppVersionProvider, later shared by versionInfoProvider and packageInfoProvider.
    this.appVersionProvider =
        DoubleCheck.provider(new WebStorageFactory(builder.webStorageModule, applicationContextFactory, prefsProvider));

    this.versionInfoProvider = DoubleCheck.provider(new CacheBindingFactory(builder.webStorageModule, this.appVersionProvider));

      // Database chain: open helper, then dao master, then session DAO. Each is cached, so the
      // helper is built once and every consumer shares one DAO.
      this.openHelperProvider = DoubleCheck.provider(new DatabaseHelperFactory(this.applicationContextFactory));
      this.daoMasterProvider = DoubleCheck.provider(new DatabaseFactory(this.openHelperProvider));
      this.sessionDaoProvider = DoubleCheck.provider(new SessionDaoFactory(daoMasterProvider));

      // CacheDatabase receives the adapters themselves, so the parent's bindings are fetched only
      // when it calls get() on them.
      this.cacheDatabase = new CacheDatabase(this.prefsProvider, this.connectivityProvider, this.versionInfoProvider, sessionDaoProvider);



      this.cacheStoreProvider = DoubleCheck.provider(cacheDatabase);

      this.networkProvider = new NetworkProvider(appComponent);

      // Depends on the cached CacheStore and on NetworkProvider, which supplies the parent's
      // getNetworkConfig() Clock.
      this.appVariableProvider = DoubleCheck.provider(new DatabaseClientFactory(this.cacheStoreProvider, this.networkProvider));

    // Reuses the cached AppVersionProvider from above, so this must stay after its assignment.
    this.packageInfoProvider = DoubleCheck.provider(new StorageBindingFactory(builder.webStorageModule, appVersionProvider));
    this.storageHelperProvider = DoubleCheck.provider(new StorageHelperFactory(applicationContextFactory));

    // ClockFactory.instance and LoggerFactory.instance are stateless, so only the DoubleCheck
    // wrapper holds the cached instance.
    this.timerProvider = DoubleCheck.provider(ClockFactory.instance);
      this.viewComponent = new WebViewProvider(this.appComponent);
      // The cookie store combines the parent's CookieManager with versionInfoProvider, which is
      // therefore assigned earlier.
      this.cookieStoreProvider = DoubleCheck.provider(new CookieManagerFactory(viewComponent, this.versionInfoProvider));
      this.configComponent = new AppConfigProvider(this.appComponent);
      // This cached instance is also what getFeatureFlags returns.
      this.trackingServiceProvider = DoubleCheck.provider(new TrackingServiceFactory(configComponent));

      this.trackerRegistryProvider = DoubleCheck.provider(LoggerFactory.instance);
      this.settingsProvider = new SettingsProvider(this.appComponent);

      this.trackerProvider = new CookieManagerProvider(this.appComponent);

      // Assigned last because SyncFactory needs both settingsProvider and trackerProvider, which
      // are created just above.
      this.diskCacheProvider = DoubleCheck.provider(new SyncFactory(this.settingsProvider, this.trackerProvider));
  }

  /**
   * Goes through the parent's lifecycleComponentProvider on each call, so any caching belongs to
   * the parent; the result is checked with Preconditions2 before returning.
   */
  public LifecycleComponent getAppConfig() {
    // Casts to DaggerAppComponent, so any other AppComponent implementation throws
    // ClassCastException.
    LifecycleComponent getAppConfigResult = ((DaggerAppComponent) appComponent).lifecycleComponentProvider.get();
    Preconditions2.checkNotNull(getAppConfigResult, "Cannot return null from a non-@Nullable component method");
    return getAppConfigResult;
  }

  /**
   * Returns the parent's ServerLogEventFactory, with the same cast and null check as getAppConfig.
   */
  public ServerLogEventFactory getEventBus() {
    ServerLogEventFactory getEventBusResult = ((DaggerAppComponent) appComponent).serverLogEventFactoryProvider.get();
    Preconditions2.checkNotNull(getEventBusResult, "Cannot return null from a non-@Nullable component method");
    return getEventBusResult;
  }

  /**
   * Returns the parent's TimeLogEventFactory, again through the DaggerAppComponent cast.
   */
  public TimeLogEventFactory getDataStore() {
    TimeLogEventFactory getDataStoreResult = ((DaggerAppComponent) appComponent).timeLogEventFactoryProvider.get();
    Preconditions2.checkNotNull(getDataStoreResult, "Cannot return null from a non-@Nullable component method");
    return getDataStoreResult;
  }

  /**
   * No cast and no null check here; the DoubleCheck wrapper makes repeated calls return one
   * TrackingServiceManager.
   */
  public TrackingServiceManager getFeatureFlags() {
    return trackingServiceProvider.get();
  }

/**
 * Like the other adapters below, it implements raw Provider, holds no cache and calls the parent
 * again on every get(); this one yields the parent's EventBus from getLocalStore().
 */
public static class SettingsProvider implements Provider {
        public final AppComponent appComponent;

        public SettingsProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Object get() {
            EventBus eventBusResult = appComponent.getLocalStore();
            Preconditions2.checkNotNull(eventBusResult, "Cannot return null from a non-@Nullable component method");
            return eventBusResult;
        }

    }

    /**
     * Yields the parent's SyncSource from getDiskCache() on each get().
     */
    public static class CookieManagerProvider implements Provider {
        public final AppComponent appComponent;

        public CookieManagerProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Object get() {
            SyncSource eventBusResult = appComponent.getDiskCache();
            Preconditions2.checkNotNull(eventBusResult, "Cannot return null from a non-@Nullable component method");
            return eventBusResult;
        }

    }

    /**
     * Yields the parent's LifecycleComponent from getDeviceInfo(); TrackingServiceFactory consumes
     * it.
     */
    public static class AppConfigProvider implements Provider {
    public final AppComponent appComponent;

    public AppConfigProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Object get() {
      LifecycleComponent eventBusResult = appComponent.getDeviceInfo();
      Preconditions2.checkNotNull(eventBusResult, "Cannot return null from a non-@Nullable component method");
      return eventBusResult;
    }

  }

  /**
   * Yields the parent's CrashLogEventFactory from getSessionStore(); CacheDatabase consumes it.
   */
  public static class ConnectivityProvider implements Provider {
    public final AppComponent appComponent;

    public ConnectivityProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Object get() {
      CrashLogEventFactory eventBusResult = appComponent.getSessionStore();
      Preconditions2.checkNotNull(eventBusResult, "Cannot return null from a non-@Nullable component method");
      return eventBusResult;
    }

  }

  /**
   * Yields the parent's Clock from getNetworkConfig().
   */
  public static class NetworkProvider implements Provider {
    public final AppComponent appComponent;

    public NetworkProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Object get() {
      Clock eventBusResult = appComponent.getNetworkConfig();
      Preconditions2.checkNotNull(eventBusResult, "Cannot return null from a non-@Nullable component method");
      return eventBusResult;
    }

  }

  /**
   * Yields the parent's android.webkit.CookieManager from getCookieManager().
   */
  public static class WebViewProvider implements Provider {
    public final AppComponent appComponent;

    public WebViewProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Object get() {
      CookieManager eventBusResult = appComponent.getCookieManager();
      Preconditions2.checkNotNull(eventBusResult, "Cannot return null from a non-@Nullable component method");
      return eventBusResult;
    }

  }



  public static class TrackerProvider implements Provider {
    public final AppComponent appComponent;

    public TrackerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Object get() {
      PrefsStore eventBusResult = appComponent.getWebSettings();
      Preconditions2.checkNotNull(eventBusResult, "Cannot return null from a non-@Nullable component method");
      return eventBusResult;
    }

  }

  /**
   * Plain holder with no setters: callers assign appComponent, application and webStorageModule
   * directly, then pass the builder to the AppComponent2 constructor.
   */
  public static final class ComponentBuilder implements ComponentBase.ComponentBuilder {


      public AppComponent appComponent;

      public WebStorageModule webStorageModule;

      public ComponentBuilder() {
      }


      public SGAbstractApplication application;






    /**
     * Static accessor for the application field, read twice by initialize.
     */
    public static SGAbstractApplication getApplication(ComponentBuilder builder) {
      return builder.application;
    }

  }
}
