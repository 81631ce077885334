/*
 * Wires the app's object graph by hand. initialize turns the Builder's context, application and
 * config into chains of providers, and each AppComponent getter reads one of them. Most providers
 * are wrapped in DoubleCheck, so the first get() builds the object and later calls return that
 * same instance. Chains share upstream providers, so the one HttpRequestSender serves both server
 * logging and the uploader built in getDiskCache. getDiskCache and getCookieManager do not use
 * cached providers and produce their result on each call.
 */
package com.client.core.base;

import android.app.Application;
import android.content.Context;
import android.webkit.CookieManager;

import config.AppConfig;
import config.DebuggableFactory;
import config.PackageNameFactory;
import event.EventBus;
import event.EventBusFactory;
import lifecycle.LifecycleComponent;
import lifecycle.LifecycleRegistryFactory;
import com.client.core.base.logging.crash.Clock;
import com.client.core.base.logging.crash.CrashLogEventFactory;
import com.client.core.base.logging.crash.CrashLogEventSource;
import com.client.core.base.logging.crash.CrashLogModule;
import app.core.report.Reporter;
import com.client.core.base.logging.metrics.MetricsSink;
import com.client.core.base.logging.metrics.MetricsSinkFactory;
import app.core.performance.PerformanceLogger;
import com.client.core.base.logging.metrics.TimeLogEventFactory;
import com.client.core.base.logging.metrics.TimeLogEventSource;
import com.client.core.base.logging.server.ServerLogClient;
import com.client.core.base.logging.server.ServerLogEventBridge;
import com.client.core.base.logging.server.ServerLogEventFactory;
import com.client.core.base.logging.server.ServerLogFilter;
import com.client.core.base.logging.server.ServerLogHandler;
import com.client.core.base.logging.server.ServerLogTarget;
import com.client.core.base.logging.session.LogSessionStore;
import com.client.core.base.logging.session.LogSessionStoreFactory;
import com.client.core.base.logging.sync.sink.LogSink;
import com.client.core.base.logging.sync.sink.LogSinkConfig;
import com.client.core.base.logging.sync.sink.LogSinks;
import com.client.core.base.logging.sync.sink.SyncSource;
import log.storage.LogChunkStore;
import log.storage.LogGzipper;
import log.upload.LogUploader;
import app.network.CookieManagerFactory;
import app.network.CookieManagerProvider;
import app.network.HttpClientFactory;
import app.network.HttpClientHolder;
import app.network.HttpClientProvider;
import app.network.HttpRequestSender;
import app.prefs.PrefsStore;
import app.prefs.PrefsStoreFactory;
import app.provider.AnalyticsFactory;
import app.provider.CrashlyticsCoreFactory;
import app.provider.LoggerFactory;
import app.provider.ReportFactory;
import tracking.TrackerFactory;
import app.di.providers.Preconditions2;
import c.d.a.c.b_2;
import c.b.a.q;
import e.a.a.a.f_2;
import okhttp3.CookieJar;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.SetFactory;

import javax.inject.Provider;

import java.util.Set;

/**
 * Fields are public and written once in initialize; they stay null until the constructor has run.
 */
public final class DaggerAppComponent extends AppComponent {
  public Provider<Context> contextProvider;

  public Provider<PrefsStore> prefsStoreProvider;

  public Provider<LogSessionStore> logSessionStoreProvider;

  public Provider<CookieJar> httpBuilderProvider;

  public Provider<HttpClientHolder> httpClientHolderProvider;

  public Provider<HttpRequestSender> httpRequestSenderProvider;

  public ServerLogClient serverLogClient;

  public Provider<ServerLogTarget> serverLogTargetProvider;

  public Provider<Set<ServerLogTarget>> serverLogTargetsProvider;

  public ServerLogHandler serverLogHandler;

  public Provider<ServerLogFilter> serverLogFilterProvider;

  public Provider<String> packageNameProvider;

  public Provider<f_2> resourceLoaderProvider;

  public Provider<b_2> serializerProvider;

  public Provider<PerformanceLogger> metricsTargetProvider;

  public Provider<Set<PerformanceLogger>> metricsTargetsProvider;

  public Provider<MetricsSink> metricsSinkProvider;

  public Provider<Reporter> crashLogWriterProvider;

  public CrashLogModule crashLogModule;

  public Provider<Clock> clockProvider;

  public Provider<EventBus> eventBusProvider;

  public Provider<CrashLogEventFactory> crashLogEventFactoryProvider;

  public Provider<ServerLogEventFactory> serverLogEventFactoryProvider;

  public Provider<TimeLogEventFactory> timeLogEventFactoryProvider;
  public Context context;
  public Provider<Application> applicationProvider;
  public Provider<q> localCacheProvider;
  public Provider<LifecycleComponent> lifecycleComponentProvider;
  public Provider<Boolean> debuggableProvider;

  /**
   * The builder's three fields must be set before this call, because initialize reads them at once
   * to seed the graph.
   */
  public DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Assignment order matters: each factory receives provider fields assigned above it, so moving a
   * line above its inputs would hand that factory a null provider. Nothing is built here; objects
   * are created lazily on the first get().
   */
  private void initialize(final Builder builder) {
    // Wraps the already-built context so it can go wherever a Provider<Context> is expected; every
    // get() returns that same object.
    this.contextProvider = InstanceFactory.create(builder.context);
    this.prefsStoreProvider =
        DoubleCheck.provider(new PrefsStoreFactory(contextProvider));
    this.logSessionStoreProvider =
        DoubleCheck.provider(new LogSessionStoreFactory(contextProvider, prefsStoreProvider));
    // Start of the network chain: cookie jar, then HttpClientHolder, then HttpRequestSender, each
    // cached and each built from the one before.
    this.httpBuilderProvider =
        DoubleCheck.provider(new CookieManagerFactory(CookieManagerProvider.INSTANCE));
    this.httpClientHolderProvider =
        DoubleCheck.provider(new HttpClientProvider(httpBuilderProvider));
    this.httpRequestSenderProvider =
        DoubleCheck.provider(new HttpClientFactory(httpClientHolderProvider));
    // The raw client is kept as a field and also wrapped below; the target set takes the
    // DoubleCheck wrapper, so only one ServerLogTarget is made.
    this.serverLogClient = new ServerLogClient(httpRequestSenderProvider);
    this.serverLogTargetProvider = DoubleCheck.provider(serverLogClient);
    // SetFactory.builder(1, 0) sizes the set for one single-element provider and no collection
    // providers, so the set holds just the cached ServerLogTarget.
    this.serverLogTargetsProvider =
        SetFactory.<ServerLogTarget>builder(1, 0)
            .addProvider(serverLogTargetProvider).build();
    // Consumes the target set, so adding another target means another addProvider call on the
    // builder above.
    this.serverLogHandler = new ServerLogHandler(serverLogTargetsProvider);
    this.serverLogFilterProvider =
        DoubleCheck.provider(serverLogHandler);
    // Config-driven chain: the package name from appConfig feeds AnalyticsFactory together with
    // the context, and that cached result is shared by both the serializer chain and ReportFactory
    // below.
    this.packageNameProvider =
        DoubleCheck.provider(new PackageNameFactory(builder.appConfig));
    this.resourceLoaderProvider =
        DoubleCheck.provider(new AnalyticsFactory(contextProvider, packageNameProvider));
    this.serializerProvider =
        DoubleCheck.provider(new CrashlyticsCoreFactory(resourceLoaderProvider));
    this.metricsTargetProvider =
        DoubleCheck.provider(new LoggerFactory(serializerProvider));
    // Same one-element set pattern as the server log targets, feeding MetricsSinkFactory.
    this.metricsTargetsProvider =
        SetFactory.<PerformanceLogger>builder(1, 0)
            .addProvider(metricsTargetProvider).build();
    this.metricsSinkProvider =
        DoubleCheck.provider(new MetricsSinkFactory(metricsTargetsProvider));
    this.crashLogWriterProvider =
        DoubleCheck.provider(new ReportFactory(resourceLoaderProvider));
    // The raw module is kept as a field; clockProvider caches its output, so getNetworkConfig
    // always hands out one Clock.
    this.crashLogModule = new CrashLogModule(crashLogWriterProvider);
    this.clockProvider =
        DoubleCheck.provider(crashLogModule);
    // One cached EventBus is shared by the crash, server and time log event factories built next,
    // so all three receive the same bus.
    this.eventBusProvider =
        DoubleCheck.provider(EventBusFactory.instance);
    this.crashLogEventFactoryProvider =
        DoubleCheck.provider(new CrashLogEventSource(eventBusProvider));
    this.serverLogEventFactoryProvider =
        DoubleCheck.provider(new ServerLogEventBridge(eventBusProvider));
    this.timeLogEventFactoryProvider =
        DoubleCheck.provider(new TimeLogEventSource(eventBusProvider));
    // The raw context is kept for getDiskCache, which builds its storage objects directly instead
    // of through providers.
    this.context = builder.context;
    this.applicationProvider = InstanceFactory.create(builder.application);
    this.localCacheProvider =
        DoubleCheck.provider(new TrackerFactory(contextProvider, applicationProvider));
    this.lifecycleComponentProvider =
        DoubleCheck.provider(LifecycleRegistryFactory.instance);
    // The debuggable flag comes from the same appConfig as the package name and, like it, is
    // computed once.
    this.debuggableProvider =
        DoubleCheck.provider(new DebuggableFactory(builder.appConfig));
  }

  /**
   * Each provider-backed getter returns the cached instance, so repeated calls yield the same
   * object.
   */
  @Override
  public LifecycleComponent getDeviceInfo() {
    return lifecycleComponentProvider.get();
  }

  /**
   * Not cached here: each call goes to the static CookieManagerProvider accessor.
   */
  @Override
  public CookieManager getCookieManager() {
    return CookieManagerProvider.getCookieManager();
  }

  @Override
  public CrashLogEventFactory getSessionStore() {
    return crashLogEventFactoryProvider.get();
  }

  @Override
  public Clock getNetworkConfig() {
    return clockProvider.get();
  }

  @Override
  public EventBus getLocalStore() {
    return eventBusProvider.get();
  }

  /**
   * Builds a fresh log pipeline on every call: new sink config, chunk store, gzipper and uploader
   * combine into a LogSink wrapped by a SyncSource, so two calls give two independent sinks. Only
   * the HttpRequestSender is shared, taken from its cached provider.
   */
  @Override
  public SyncSource getDiskCache() {
    LogSinkConfig sinkConfig = LogSinks.create();
    LogChunkStore chunkStore = new LogChunkStore(context);
    Preconditions2.checkNotNull(chunkStore, "Cannot return null from a non-@Nullable @Provides method");
    LogGzipper gzipper = new LogGzipper(context);
    Preconditions2.checkNotNull(gzipper, "Cannot return null from a non-@Nullable @Provides method");
    // This get() may trigger the first construction of the whole network chain if nothing has used
    // it yet.
    LogUploader uploader = new LogUploader(httpRequestSenderProvider.get());
    Preconditions2.checkNotNull(uploader, "Cannot return null from a non-@Nullable @Provides method");
    LogSink logSink = new LogSink(sinkConfig, chunkStore, gzipper, uploader);
    Preconditions2.checkNotNull(logSink, "Cannot return null from a non-@Nullable @Provides method");
    SyncSource syncSource = new SyncSource(logSink);
    Preconditions2.checkNotNull(syncSource, "Cannot return null from a non-@Nullable @Provides method");
    return syncSource;
  }

  @Override
  public HttpClientHolder getHttpClient() {
    return httpClientHolderProvider.get();
  }

  @Override
  public ServerLogEventFactory getEventSink() {
    return serverLogEventFactoryProvider.get();
  }

  @Override
  public PrefsStore getWebSettings() {
    return prefsStoreProvider.get();
  }

  @Override
  public MetricsSink getMetricsSink() {
    return metricsSinkProvider.get();
  }

  /**
   * Holds public fields and has no build method: set appConfig, application and context, then pass
   * it to the DaggerAppComponent constructor.
   */
  public static final class Builder implements AppComponent.ComponentBuilder {
    public AppConfig appConfig;
    public Application application;
    public Context context;

    public Builder() {
    }
  }
}
