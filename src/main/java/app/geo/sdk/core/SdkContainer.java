/*
 * Builds one process-wide set of SDK components on the application context and wires them together
 * by passing shared stores, clocks and filters into constructors, then setting callback fields
 * afterward. initialize creates the single instance. getProvider then, under a lock, opens the
 * database, registers table setup, builds the stores and handlers, and publishes a PlotComponents
 * view. Each IntentRouter built here is entered into the listeners map by action, and
 * lookupHandler reads that map to route intents. The lazy getters call one another, including a
 * cycle between getEventCoordinator and getActivityHandler, so fields are assigned before the
 * nested calls that read them. Most getters also read logFilter, taskQueue, eventStore and other
 * stores that only getProvider assigns, so they belong after it.
 */
package app.geo.sdk.core;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import app.alarm.LocationComponents;
import app.awareness.trigger.GeofenceTaskHandler;
import app.awareness.trigger.LocationComponentProvider;
import app.awareness.trigger.NotificationStore;
import app.broadcast.IntentRouter;
import app.broadcast.SdkTaskQueue;
import app.data.store.CampaignTable;
import app.data.store.CooldownGroupTable;
import app.data.store.ContextualPageStore;
import app.data.store.CustomRegionIndexMigration;
import app.data.store.DatabaseHolder;
import app.data.store.GeohashNotificationTable;
import app.data.store.GeohashTable;
import app.data.store.PlotSettingsReader;
import app.data.store.SegmentationPropertyIndexMigration;
import app.data.store.SegmentationPropertyTable;
import app.data.store.Settings;
import app.data.store.SnapshotWriter;
import app.data.store.TableHelper;
import app.data.store.TimespanTable;
import app.data.store.TriggerPropertiesIndexMigration;
import app.logging.CompositeLogger;
import app.logging.LogCollector;
import app.logging.LogEvent;
import app.logging.LogExporter;
import app.logging.LogFilter;
import app.logging.LogFlusher;
import app.logging.LogFormatter;
import app.logging.LogLevel;
import app.logging.LogProvider;
import app.logging.LogReporter;
import app.logging.LogRotator;
import app.logging.LogSupport;
import app.logging.LogWriter;
import app.logging.Logger;
import app.deeplink2.ActivityLauncher;
import app.deeplink2.LandingPageOpener;
import app.geo.sdk.core.internal.services.TriggerLogger;
import app.location3.BaseScheduler;
import app.location3.CachingLocationProvider;
import app.location3.EventRecorder;
import app.location3.LocationProviderRegistry;
import app.location3.LocationSelector;
import app.location3.LocationSink;
import app.location3.MatchSource;
import app.location3.RequestQueue;
import app.location3.ResetListener;
import app.location3.SlcScheduler;
import app.logfile.FileLogger;
import app.logfile.PublicLogExporter;
import app.matching.ActionCallbacks;
import app.matching.AppStateReporter;
import app.matching.AttributionEventHandler;
import app.matching.CallbackDispatcher;
import app.matching.DelayedExecutor;
import app.matching.DwellStore;
import app.matching.EventTrigger;
import app.matching.IntentActionHandler;
import app.matching.IntentHandler;
import app.matching.LifecycleCallbacks;
import app.matching.LocationFetcher;
import app.matching.LocationRequester;
import app.matching.Marker;
import app.matching.MatchRunner;
import app.matching.MatchingHandler;
import app.matching.SettingsService;
import app.matching.StickyNotificationManager;
import app.matching.TriggerRegistry;
import app.network.request.EventUploader;
import app.network.request.HttpClient;
import app.network.request.HttpTransport;
import app.awareness.trigger.PerformanceTracer;
import app.data.store.CooldownStore;
import app.data.store.DatabaseHelper;
import app.data.store.DatabaseProvider;
import app.data.store.GeohashReader;
import app.data.store.LocationHistoryStore;
import app.data.store.NotificationMigration;
import app.data.store.NotificationRepository;
import app.data.store.NotificationSegmentationHistoryStore;
import app.data.store.NotificationSentTable;
import app.data.store.SqliteEventStore;
import app.plot.geofence.BeaconMatcher;
import app.plot.geofence.BeaconMonitor;
import app.plot.geofence.ExternalRegionMatcher;
import app.plot.geofence.ExternalRegionTrigger;
import app.plot.geofence.GeofenceMatchService;
import app.plot.geofence.GeofenceTrigger;
import app.plot.geofence.HeartbeatReporter;
import app.plot.geofence.MatchConfig;
import app.plot.geofence.MatchHandle;
import app.plot.geofence.MatchHandler;
import app.util.Absent;
import app.util.ConnectivityCheck;
import app.util.Handle;
import app.util.LockProvider;
import app.util.MarkerHolder;
import app.util.NetworkMonitor;
import app.util.Present;
import app.util.Result;
import app.util.SegmentEvaluator;
import app.util.Token;
import plot.bridge.ForegroundTracker;
import plot.bridge.ListAppendTask;
import plot.bridge.PlotComponents;
import plot.bridge.PlotInstanceHolder;
import plot.bridge.PlotInterface;
import plot.bridge.PlotInterfaceFactory;
import plot.bridge.PlotInterfaceImpl;
import plot.bridge.WrappedBroadcastReceiver;
import plot.platform.device.AlarmScheduler;
import plot.platform.device.AppLinkHandler;
import plot.platform.device.BatteryInfo;
import plot.platform.device.Clock;
import plot.platform.device.ConnectivityProvider;
import plot.platform.device.ContextProvider;
import plot.platform.device.DeviceInfo;
import plot.platform.device.NotificationManagerHolder;
import plot.platform.device.PendingIntentFactory;
import plot.platform.device.PlotLogger;
import plot.platform.device.PlotSettingsHolder;
import plot.platform.device.SessionProvider;
import plot.platform.device.StickyNotificationBuilder;
import plot.platform.device.StickyNotifier;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tagmanager.zzgn;
import com.calravik.retail.android.FilterableNotification;
import com.calravik.retail.android.Geotrigger;
import com.calravik.retail.android.PlotConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Holds the SDK's components, creates them lazily and wires them together.
public final class SdkContainer {
    /**
     * The single container for the process, created by initialize under instanceLock; it keeps
     * only the application context taken in the constructor.
     */
    @SuppressLint("StaticFieldLeak")
    public static SdkContainer instance;
    /**
     * Null until getProvider finishes all wiring inside providerLock and assigns it; volatile so a
     * thread reading it outside the lock sees the finished object.
     */
    public static volatile PlotComponents provider;
    /**
     * Built on the first getBasicInterface call; its create method reads the container each time
     * it runs.
     */
    public static PlotInterfaceFactory basicInterfaceFactory;
    /**
     * Guards creation of instance in initialize.
     */
    public static final Object instanceLock = new Object();
    /**
     * Held by getProvider for the whole one-time database and handler setup, so concurrent first
     * callers wait rather than build twice.
     */
    public static final Object providerLock = new Object();
    public LogProvider deviceLocator;
    public AppStateReporter stateReporter;
    public LogExporter logExporter;
    public LogSupport logSupport;
    public PlotInterface sdkInterface;
    public LogReporter settingsStore;
    public AlarmScheduler alarmScheduler;
    public LocationSelector locationThrottle;
    public SettingsService settingsService;
    public IntentHandler intentHandler;
    public AttributionEventHandler attributionEventHandler;
    public DwellStore visitTracker;
    public ResetListener resetListener;
    public SessionProvider idGenerator;
    public LocationProviderRegistry locationFramework;
    /**
     * Composite of the activity handler, event coordinator and beacon handler, handed to
     * SettingsService in getProvider.
     */
    public app.events.IntentHandler eventDispatcher;
    public MatchHandle geofenceHandler;
    public GeofenceMatchService eventCoordinator;
    public BaseScheduler visitMonitor;
    public NetworkMonitor permissionChecker;
    /**
     * Created in getProvider on every device, but registered with the context only on API level O
     * or later when the app also targets O or later.
     */
    public WrappedBroadcastReceiver systemEventReceiver;
    public StickyNotifier notificationPoster;
    public ActionCallbacks actionCallbacks;
    public HeartbeatReporter notificationCleaner;
    /**
     * Stays null when NotificationManagerCompat.from throws in getEventCoordinator, and that null
     * is passed on to HeartbeatReporter.
     */
    public NotificationManagerCompat notificationManagerCompat;
    public MarkerHolder randomSource;
    public SnapshotWriter requestLogStore;
    public BatteryInfo batteryInfo;
    public NotificationRepository notificationRepository;
    public ConnectivityProvider connectivityChecker;
    public NotificationSegmentationHistoryStore segmentationHistoryStore;
    public Marker marker;
    public GeohashReader geohashReader;
    public Clock clock;
    public SegmentEvaluator segmentEvaluator;
    public LogFormatter cooldownSource;
    public DatabaseHelper databaseHelper;
    /**
     * The DelayedExecutor from getProvider; getLocationFramework throws NullPointerException while
     * this is still null.
     */
    public SdkTaskQueue taskQueue;
    public EventTrigger externalRegionTrigger;
    public PlotSettingsHolder sessionTracker;
    public ContextualPageStore externalRegionStore;
    public LogLevel eventStore;
    public DatabaseHolder matchHistoryStore;
    /**
     * The Settings object from getProvider, passed into nearly every component;
     * getLocationFramework rejects a null value.
     */
    public LogFilter logFilter;
    public MatchRunner matchRunner;
    public HttpTransport httpTransport;
    public LifecycleCallbacks lifecycleCallbacks;
    public PendingIntentFactory notificationSettings;
    public LogWriter locationHistory;
    public RequestQueue locationSource;
    public IntentActionHandler intentActionHandler;
    public BeaconMonitor activityHandler;
    public ExternalRegionMatcher beaconProcessor;
    public MatchingHandler geotriggerProcessor;
    public ExternalRegionTrigger beaconHandler;
    public LogFlusher settingsReader;
    public LogEvent notificationDisplay;
    public LocationRequester locationRequester;
    public LogRotator sensorSource;
    public LogCollector sentNotifications;
    public ActivityLauncher linkResolver;
    public LandingPageOpener activityLauncher;
    public AppLinkHandler landingPageOpener;
    /**
     * Maps each intent action to the last IntentRouter registered for it; a later registration for
     * the same action replaces the earlier one.
     */
    public final Map<String, IntentRouter> listeners = new HashMap<>();
    public final Context appContext;
    public CompositeLogger logger;
    /**
     * The plot directory under the app's files dir, shared by the file logger and
     * PublicLogExporter.
     */
    public final String filesPath;
    /**
     * Read once in the constructor, with a fixed no-token configuration when reading fails.
     * getLocationFramework reads its emulator flag, while isDebugMode and the Play services check
     * read the configuration afresh.
     */
    public PlotConfiguration configuration;
    public final PerformanceTracer performanceTracer;
    public ForegroundTracker foregroundTracker;

    /**
     * Takes the application context so the static instance holds nothing shorter-lived. Builds a
     * composite of the platform logger and TriggerLogger, the file logger, the configuration and
     * the debug flag. No database work happens here; that waits for getProvider.
     */
    public SdkContainer(Context context) {
        appContext = context.getApplicationContext();
        PlotLogger androidLogger = new PlotLogger();
        Collection<Logger> loggers = new ArrayList<>(3);
        loggers.add(androidLogger);
        loggers.add(new TriggerLogger());
        logger = new CompositeLogger(loggers);
        if (logger == null) {
            throw new IllegalArgumentException("Logger must be supplied");
        }
        // The directory name plot is appended with the platform separator; this same path and the
        // .log suffix reach both FileLogger and PublicLogExporter.
        filesPath = appContext.getFilesDir() + File.separator + "plot";
        // getClock creates the shared Clock here, so the file logger and later components use the
        // same instance.
        zzgn.sdkFileLogger = new FileLogger(getClock(), appContext, filesPath, ".log");
        // getConfigurationOptional turns any read error into an empty result, so construction does
        // not fail on an unreadable configuration.
        configuration = getConfigurationOptional().orElse(new PlotConfiguration("NO TOKEN PROVIDED"));
        // isDebugMode reads the configuration again rather than using the field just assigned.
        zzgn.sdkDebug = isDebugMode();
        performanceTracer = new PerformanceTracer(zzgn.isDebuggable(appContext));
        if (foregroundTracker == null) {
            foregroundTracker = new ForegroundTracker(appContext);
        }
    }

    /**
     * Returns the shared PlotComponents, building the container's stores and handlers on the first
     * call. initialize runs before the lock so the instance exists. The provider null check is
     * made inside providerLock, so concurrent first callers wait and then reuse the published
     * object. Every later call still takes the lock briefly.
     */
    public static PlotComponents getProvider(Context context) {
        // A null context fails here, before initialize or any state change.
        if (context == null) {
            throw new NullPointerException("context");
        }
        initialize(context);
        synchronized (providerLock) {
            if (provider == null) {
                SdkContainer container = SdkContainer.instance;
                // The helper comes first because every store below takes it.
                container.databaseHelper = new DatabaseHelper(container.appContext, "_plot");
                // Becomes logFilter; it must precede the event store, snapshot writer, repository
                // and every getter that reads the field.
                container.logFilter = new Settings(container.databaseHelper, container.getSettingsStore(),
                        container.appContext, "_plotSettings");
                // Needs logFilter from the line above and the shared id generator.
                container.eventStore = new SqliteEventStore(container.databaseHelper, container.logFilter,
                        container.getIdGenerator());
                container.sensorSource = new DatabaseProvider(container.databaseHelper);
                container.settingsReader = new PlotSettingsReader(container.getClock(), container.databaseHelper);
                container.locationHistory = new LocationHistoryStore(container.databaseHelper, container.getClock());

                // Table setup registers creators and migrations on the helper in the order
                // written. The tables declared with foreign keys name campaign and notification,
                // and they sit after the CampaignTable and NotificationMigration steps.
                DatabaseHelper helper = container.databaseHelper;
                CampaignTable.createTable(helper);
                TimespanTable.createTable(helper);
                // addMigration takes the table name, a CREATE TABLE IF NOT EXISTS statement, a tag
                // and a number (24 here and for two later tables, 22 for polygon). IF NOT EXISTS
                // lets the statement run against a database that already has the table without
                // error.
                TableHelper.addMigration(helper, "segmentation_property",
                        "CREATE TABLE IF NOT EXISTS segmentation_property (campaignid integer(6) NOT NULL, \"key\" varchar(255), value varchar(255), property_type integer(1), operator integer(1), interval integer(10), occurrences integer(5), FOREIGN KEY(campaignid) REFERENCES campaign(id) ON DELETE Cascade)",
                        SegmentationPropertyTable.TAG, 24);
                // Each index migration is added right after the table migration it belongs to.
                helper.migrations.add(new SegmentationPropertyIndexMigration());
                GeohashTable.createTable(helper);
                CooldownGroupTable.createTable(helper);
                helper.migrations.add(new NotificationMigration());
                GeohashNotificationTable.registerMigration(helper);
                TableHelper.addMigration(helper, "custom_region_fields",
                        "CREATE TABLE IF NOT EXISTS custom_region_fields (notificationid integer(8) NOT NULL, \"key\" varchar(255), value varchar(255), FOREIGN KEY(notificationid) REFERENCES notification(id) ON DELETE Cascade)",
                        "CustomRegionFields", 24);
                helper.migrations.add(new CustomRegionIndexMigration());
                TableHelper.addMigration(helper, "trigger_properties",
                        "CREATE TABLE IF NOT EXISTS trigger_properties (notificationid integer(8) NOT NULL, \"key\" varchar(255), value varchar(255), FOREIGN KEY(notificationid) REFERENCES notification(id) ON DELETE Cascade)",
                        "TriggerProperties", 24);
                helper.migrations.add(new TriggerPropertiesIndexMigration());
                NotificationSegmentationHistoryStore.createTable(helper);
                // The polygon table has no foreign key and uses its own number, 22, rather than
                // 24.
                TableHelper.addMigration(helper, "polygon",
                        "CREATE TABLE IF NOT EXISTS polygon (id INTEGER NOT NULL PRIMARY KEY, notification_internal_id integer NOT NULL, latitude real, longitude real, match_range integer);",
                        "PolygonDao", 22);

                container.externalRegionStore = new ContextualPageStore(container.databaseHelper);
                container.matchHistoryStore = new DatabaseHolder(container.databaseHelper);
                // SnapshotWriter also needs logFilter, which was assigned earlier in this block.
                container.requestLogStore = new SnapshotWriter(container.databaseHelper, container.logFilter);
                // Reads the static state so the class is initialized first
                Object columns = NotificationSentTable.notificationColumns;
                container.sentNotifications = new NotificationSentTable(container.databaseHelper);
                container.cooldownSource = new CooldownStore(container.databaseHelper);
                container.geohashReader = new GeohashReader(container.databaseHelper);
                // The DelayedExecutor doubles as taskQueue. getLocationFramework,
                // getActionCallbacks and getLocationRequester read that field, so it must be set
                // before any of them runs.
                DelayedExecutor delayedExecutor = new DelayedExecutor(container.databaseHelper, container.appContext);
                container.taskQueue = delayedExecutor;
                ListAppendTask appendTask = new ListAppendTask(container);
                // The task holding the container is only queued here; when it runs depends on
                // DelayedExecutor.
                delayedExecutor.queueWork(appendTask);

                container.systemEventReceiver = new WrappedBroadcastReceiver();
                WrappedBroadcastReceiver receiver = container.systemEventReceiver;
                Context receiverContext = container.appContext;
                // Registered at runtime only when both the target and the device are on API 26 or later
                boolean registerReceiver;
                try {
                    // A target at or above O on an O-or-newer device registers the receiver; a
                    // target below O skips registration on every device. An exception while
                    // reading application info also skips it.
                    registerReceiver = receiverContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
                } catch (Exception e) {
                    registerReceiver = false;
                }
                if (registerReceiver) {
                    // Only power-connected and airplane-mode broadcasts reach this runtime
                    // registration.
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
                    intentFilter.addAction("android.intent.action.AIRPLANE_MODE");
                    receiverContext.registerReceiver(receiver, intentFilter);
                }

                Clock repositoryClock = container.getClock();
                DatabaseHelper repositoryHelper = container.databaseHelper;
                LogFilter repositoryFilter = container.logFilter;
                // The segment evaluator is built at most once, creating the segmentation history
                // store if needed; getIntentActionHandler later reads that store directly.
                if (container.segmentEvaluator == null) {
                    Clock evaluatorClock = container.getClock();
                    if (container.segmentationHistoryStore == null) {
                        container.segmentationHistoryStore =
                                new NotificationSegmentationHistoryStore(container.databaseHelper);
                    }
                    container.segmentEvaluator =
                            new SegmentEvaluator(evaluatorClock, container.segmentationHistoryStore);
                }
                // The repository must exist before getIntentActionHandler and
                // getLocationFramework, which read notificationRepository directly into
                // MatchHandler and MatchConfig; calling them earlier would pass null.
                container.notificationRepository = new NotificationRepository(repositoryClock, repositoryHelper,
                        repositoryFilter, container.segmentEvaluator);
                // Building MatchHandler pulls in the location framework, match runner, tracking
                // sender and location source through their getters.
                container.intentActionHandler = container.getIntentActionHandler();
                // The registry already exists from the MatchHandler step through
                // getLocationSource, so this returns it unchanged.
                container.getLocationFramework();

                if (container.settingsService == null) {
                    // Reads the static state so the class is initialized first
                    Object settingsLock = SettingsService.class;
                    Context serviceContext = container.appContext;
                    Clock serviceClock = container.getClock();
                    LogLevel serviceEvents = container.eventStore;
                    if (container.stateReporter == null) {
                        // The reporter and the exporter below both read the registry's permission
                        // source and cache size, which needs the framework built above.
                        container.stateReporter = new AppStateReporter(serviceEvents,
                                container.getLocationFramework().getPermissionSource(), container.getDeviceLocator(),
                                container.logFilter, container.getClock(), "3.9.2",
                                container.getLocationFramework().getCacheSize());
                    }
                    AppStateReporter reporter = container.stateReporter;
                    LockProvider environment = PlotInstanceHolder.getInstance(container.appContext);
                    LogFilter serviceFilter = container.logFilter;
                    if (container.logExporter == null) {
                        // Writes with the same files path and .log suffix as the constructor's
                        // FileLogger.
                        container.logExporter = new PublicLogExporter(container.getClock(), container.getDeviceLocator(),
                                container.getLocationFramework().getPermissionSource(), container.logFilter,
                                container.appContext, container.filesPath, ".log",
                                container.getLocationFramework().getCacheSize());
                    }
                    LogExporter exporter = container.logExporter;
                    StickyNotifier poster = container.getNotificationPoster();
                    // The cast holds because getActionCallbacks only ever stores a
                    // StickyNotificationManager.
                    StickyNotificationManager callbacks = (StickyNotificationManager) container.getActionCallbacks();
                    LifecycleCallbacks lifecycle = container.getTrackingSender();
                    container.settingsService = new SettingsService(serviceContext, serviceClock, serviceEvents,
                            reporter, environment, serviceFilter, exporter, poster, callbacks, lifecycle);
                    // Registration maps each action the service lists to it, replacing any handler
                    // registered earlier for the same action.
                    container.registerBroadcastListener(container.settingsService);
                    SettingsService service = container.settingsService;
                    if (container.eventDispatcher == null) {
                        // getActivityHandler and getEventCoordinator can build each other.
                        // Whichever runs first may complete the other, and the second call then
                        // returns the existing object.
                        BeaconMonitor activities = container.getActivityHandler();
                        GeofenceMatchService coordinator = container.getEventCoordinator();
                        if (container.beaconHandler == null) {
                            Clock handlerClock = container.getClock();
                            if (container.randomSource == null) {
                                container.randomSource = new MarkerHolder.MarkerImpl();
                            }
                            MarkerHolder random = container.randomSource;
                            if (container.beaconProcessor == null) {
                                // The matcher reads notificationRepository and settingsReader
                                // directly; both are set earlier in getProvider.
                                container.beaconProcessor = new ExternalRegionMatcher(container.notificationRepository,
                                        container.settingsReader, container.getTriggerSource(),
                                        container.getIntentActionHandler(), container.appContext,
                                        PlotInstanceHolder.getInstance(container.appContext));
                            }
                            ExternalRegionMatcher processor = container.beaconProcessor;
                            LifecycleCallbacks handlerCallbacks = container.getTrackingSender();
                            RequestQueue handlerLocations = container.getLocationSource();
                            TriggerRegistry handlerTriggers = container.getTriggerSource();
                            // The beacon handler shares the clock, location source, trigger
                            // registry and filter with the other handlers.
                            container.beaconHandler = new ExternalRegionTrigger(handlerClock, random, processor,
                                    handlerCallbacks, handlerLocations, handlerTriggers, container.logFilter,
                                    container.appContext);
                            container.registerBroadcastListener(container.beaconHandler);
                        }
                        // The composite receives the three handlers in this order.
                        List<app.events.IntentHandler> dispatchers =
                                Arrays.asList(new app.events.IntentHandler[]{activities, coordinator, container.beaconHandler});
                        container.eventDispatcher = new app.events.IntentHandler.CompositeLockListener(dispatchers);
                    }
                    // Assigned whenever the service is built here, including when the dispatcher
                    // already existed.
                    service.intentHandler = container.eventDispatcher;
                }
                if (container.attributionEventHandler == null) {
                    // Built once and registered so its actions route to it.
                    container.attributionEventHandler = new AttributionEventHandler(container.appContext,
                            container.eventStore, container.getTrackingSender(), container.getLocationSource(),
                            container.getClock(), container.logFilter);
                    container.registerBroadcastListener(container.attributionEventHandler);
                }
                if (container.intentHandler == null) {
                    // Built once with both factories and the sent-notification table, then
                    // registered.
                    container.intentHandler = new IntentHandler(container.appContext,
                            container.notificationRepository, container.logFilter, FilterableNotification.FACTORY,
                            Geotrigger.FACTORY, container.sentNotifications, container.getLocationSource(),
                            container.settingsReader, PlotInstanceHolder.getInstance(container.appContext));
                    container.registerBroadcastListener(container.intentHandler);
                }
                // Each getter builds and registers its component if it is still missing, so every
                // handler is in listeners before provider is published and lookupHandler can find
                // it.
                container.getLocationRequester();
                container.getIntentActionHandler();
                container.getTriggerSource();
                container.getEventCoordinator();
                container.getActionCallbacks();
                // Each accessor reads SdkContainer.instance at call time rather than a captured
                // container; getTaskRunner and getExecutor may still build their objects on first
                // use.
                provider = new PlotComponents() {
                    @Override
                    public final SdkTaskQueue getCore() {
                        return SdkContainer.instance.taskQueue;
                    }

                    @Override
                    public final MatchRunner getTaskRunner() {
                        return SdkContainer.instance.getMatchRunner();
                    }

                    @Override
                    public final LifecycleCallbacks getExecutor() {
                        return SdkContainer.instance.getTrackingSender();
                    }

                    @Override
                    public final Result<IntentRouter> lookupHandler(String action) {
                        // An action with no registered handler gives null from the map, which is
                        // passed to zzgn.resultOf as is.
                        return zzgn.resultOf(SdkContainer.instance.listeners.get(action));
                    }
                };
            }
        }
        return provider;
    }

    /**
     * Returns a factory whose create method builds the container's PlotInterface on its first call
     * and returns that same object afterward. A configuration passed on a later call is therefore
     * ignored.
     */
    public static PlotInterfaceFactory getBasicInterface(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (basicInterfaceFactory == null) {
            // initialize runs before the factory exists, so create can read instance.
            initialize(context);
            basicInterfaceFactory = new PlotInterfaceFactory() {
                @Override
                public final PlotInterface create(PlotConfiguration config) {
                    SdkContainer container = SdkContainer.instance;
                    // Only the first create call builds and dispatches; later calls skip straight
                    // to the return.
                    if (container.sdkInterface == null) {
                        PlotInterfaceImpl basicInterface = new PlotInterfaceImpl(container.getSettingsStore(),
                                container.appContext, config.isDebug());
                        container.sdkInterface = basicInterface;
                        Intent intent = basicInterface.createIntent();
                        Bundle bundle = new Bundle();
                        // The token is put in the bundle only when non-null; the other values are
                        // put as the configuration returns them.
                        if (config.getPublicToken() != null) {
                            bundle.putString("public_token", config.getPublicToken());
                        }
                        bundle.putBoolean("enable_on_first_run", config.getEnableOnFirstRun());
                        bundle.putBoolean("add_main_activity_to_back_stack", config.isAddMainActivityToBackStack());
                        bundle.putBoolean("enable_combined_monitoring", config.isEnableCombinedMonitoring());
                        bundle.putString("show_sticky_notification", config.getShowOnGoingNotification());
                        bundle.putString("sticky_notification_text", config.getOnGoingNotificationText());
                        bundle.putBoolean("enable_transition_recognition", config.isEnableTransitionRecognition());
                        bundle.putStringArrayList("transition_recognition_activities",
                                config.getTransitionRecognitionActivities());
                        // When the host's isServiceEnabled result is empty, the configuration's
                        // enable-on-first-run value becomes the enabled state.
                        if (((ContextProvider) basicInterface.plotHost).isServiceEnabled().isEmpty()) {
                            basicInterface.enabledState = new Present<>(config.getEnableOnFirstRun());
                        }
                        // The whole bundle travels under the single extra key keys.
                        intent.putExtra("keys", bundle);
                        zzgn.dispatchIntent("BasicPlotInterface", basicInterface.context, intent);
                    }
                    return container.sdkInterface;
                }
            };
        }
        return basicInterfaceFactory;
    }

    /**
     * Reads the configuration afresh on each call. When it cannot be read, debug mode is on only
     * if a fixed test-app package is installed; otherwise the configuration's own debug flag
     * decides.
     */
    public final boolean isDebugMode() {
        Result<PlotConfiguration> optionalConfig = getConfigurationOptional();
        if (optionalConfig.isEmpty()) {
            return zzgn.isPackageInstalled(appContext, "com.calravik.retail.android.testapp");
        }
        return optionalConfig.get().isDebug();
    }

    /**
     * Captures eventStore as it stands on the first call, so that call should come after
     * getProvider assigns it; an earlier call would pass null into CallbackDispatcher for good.
     */
    public final LifecycleCallbacks getTrackingSender() {
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new CallbackDispatcher(getClock(), eventStore, appContext);
        }
        return lifecycleCallbacks;
    }

    /**
     * Builds a StickyNotificationManager once and registers it. taskQueue and logFilter are read
     * directly, so this depends on getProvider having set both.
     */
    public final ActionCallbacks getActionCallbacks() {
        if (actionCallbacks == null) {
            Context context = appContext;
            StickyNotifier poster = getNotificationPoster();
            SdkTaskQueue queue = taskQueue;
            LogReporter settings = getSettingsStore();
            LogFilter filter = logFilter;
            // The constructor already sets foregroundTracker, so this only guards a cleared field.
            if (foregroundTracker == null) {
                foregroundTracker = new ForegroundTracker(appContext);
            }
            ForegroundTracker tracker = foregroundTracker;
            StickyNotificationManager handler = new StickyNotificationManager(context, poster, queue, settings, filter, tracker);
            actionCallbacks = handler;
            registerBroadcastListener(handler);
        }
        return actionCallbacks;
    }

    /**
     * Any exception while reading becomes Absent, the shared empty result; the cast only adapts
     * its generic type.
     */
    public final Result<PlotConfiguration> getConfigurationOptional() {
        try {
            PlotConfiguration plotConfiguration = zzgn.readPlotConfiguration(appContext);
            return new Present<>(plotConfiguration);
        } catch (Exception e) {
            return (Result<PlotConfiguration>) (Result) Absent.instance;
        }
    }

    public final NetworkMonitor getPermissionChecker() {
        if (permissionChecker == null) {
            permissionChecker = new ConnectivityCheck(appContext);
        }
        return permissionChecker;
    }

    /**
     * Builds the location registry once. It uses the Play services-based LocationComponentProvider
     * when the needed classes load and Google Play services reports a usable status, otherwise
     * LocationComponents. Dependencies are gathered and null-checked first. Every IntentRouter the
     * registry returns is registered at the end.
     */
    public final LocationProviderRegistry getLocationFramework() {
        if (locationFramework == null) {
            Context context = appContext;
            Clock frameworkClock = getClock();
            if (alarmScheduler == null) {
                // The AlarmManager system service is wrapped with the shared clock and kept for
                // the fallback registry.
                AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
                alarmScheduler = new AlarmScheduler(alarmManager, getClock());
            }
            AlarmScheduler scheduler = alarmScheduler;
            PendingIntentFactory settings = getNotificationSettings();
            LogFilter filter = logFilter;
            SdkTaskQueue queue = taskQueue;
            // With emulator testing on the interval is Integer.MAX_VALUE, otherwise 180000; it
            // only takes effect when locationThrottle is built here for the first time.
            int throttleInterval = configuration.isEmulatorTesting() ? Integer.MAX_VALUE : 180000;
            if (locationThrottle == null) {
                locationThrottle = new LocationSelector(getClock(), throttleInterval);
            }
            LocationSelector throttle = locationThrottle;
            // MatchConfig reads locationHistory, notificationRepository, cooldownSource and
            // settingsReader directly, so those must already be set by getProvider.
            if (marker == null) {
                Context markerContext = appContext;
                LogWriter history = locationHistory;
                NotificationRepository repository = notificationRepository;
                if (connectivityChecker == null) {
                    connectivityChecker = new ConnectivityProvider(markerContext);
                }
                ConnectivityProvider checker = connectivityChecker;
                LogFormatter cooldowns = cooldownSource;
                Clock markerClock = getClock();
                LogFlusher reader = settingsReader;
                if (batteryInfo == null) {
                    batteryInfo = new BatteryInfo(markerContext);
                }
                marker = new MatchConfig(markerContext, history, repository, batteryInfo, cooldowns, markerClock, reader);
            }
            Marker markerHandler = marker;
            NetworkMonitor permissions = getPermissionChecker();
            PerformanceTracer tracer = performanceTracer;
            LifecycleCallbacks callbacks = getTrackingSender();
            // These checks throw before either registry is constructed. When this getter runs
            // before getProvider, filter and queue are the values left null.
            if (context == null) {
                throw new NullPointerException();
            }
            if (frameworkClock == null) {
                throw new NullPointerException();
            }
            if (scheduler == null) {
                throw new NullPointerException();
            }
            if (settings == null) {
                throw new NullPointerException();
            }
            if (filter == null) {
                throw new NullPointerException();
            }
            if (queue == null) {
                throw new NullPointerException();
            }
            if (throttle == null) {
                throw new NullPointerException();
            }
            if (markerHandler == null) {
                throw new NullPointerException();
            }
            if (permissions == null) {
                throw new NullPointerException();
            }
            if (callbacks == null) {
                throw new NullPointerException();
            }
            Result<PlotConfiguration> optionalConfig = getConfigurationOptional();
            // A readable configuration that asks for fallback skips the Play services probe; an
            // unreadable configuration does not.
            boolean usingFallback = !optionalConfig.isEmpty() && optionalConfig.get().usingFallback();
            boolean playServicesUsable = false;
            if (!usingFallback) {
                boolean dependenciesPresent;
                try {
                    // Loading each class by name checks that WorkManager and the Play services API
                    // client, location, nearby and awareness fence classes are present; one
                    // missing class selects the fallback.
                    Class.forName("androidx.work.WorkManager");
                    Class.forName("com.google.android.gms.common.api.GoogleApiClient");
                    Class.forName("com.google.android.gms.location.LocationServices");
                    Class.forName("com.google.android.gms.nearby.Nearby");
                    Class.forName("com.google.android.gms.awareness.FenceClient");
                    dependenciesPresent = true;
                } catch (ClassNotFoundException e) {
                    dependenciesPresent = false;
                }
                if (dependenciesPresent) {
                    // SUCCESS, SERVICE_VERSION_UPDATE_REQUIRED and SERVICE_UPDATING all count as
                    // usable. Any other status, such as SERVICE_MISSING, selects the fallback.
                    int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
                    playServicesUsable = status == ConnectionResult.SUCCESS
                            || status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                            || status == ConnectionResult.SERVICE_UPDATING;
                }
            }
            LocationProviderRegistry framework;
            if (playServicesUsable) {
                framework = new LocationComponentProvider(context, queue, filter, frameworkClock, throttle, tracer,
                        permissions, callbacks, 2000);
            } else {
                zzgn.logSdk(context, "FrameworkDetection",
                        "Google Play Service dependencies unavailable. Some features are unavailable. Check the integration guide for more information.",
                        new Object[0]);
                // The fallback is the only branch that receives the alarm scheduler,
                // pending-intent factory and marker built above.
                framework = new LocationComponents(context, frameworkClock, scheduler, settings, filter, throttle,
                        queue, markerHandler, permissions, callbacks, false, 15);
            }
            // Stored before its handlers are registered; getLocationsFor receives databaseHelper,
            // which getProvider set earlier.
            locationFramework = framework;
            for (IntentRouter handler : locationFramework.getLocationsFor(databaseHelper)) {
                registerBroadcastListener(handler);
            }
        }
        return locationFramework;
    }

    /**
     * Builds the activity handler once. When geotriggerProcessor is missing, it is created first
     * and getEventCoordinator runs. If that call builds the coordinator, its reset-listener step
     * calls back into this method. That nested call skips the processor block and builds
     * activityHandler, which the outer call then returns.
     */
    public final BeaconMonitor getActivityHandler() {
        if (activityHandler == null) {
            // The sink is optional, and the registry decides whether one exists.
            Result<LocationSink> activityMonitor = getLocationFramework().getLocationSink();
            LogFilter filter = logFilter;
            if (geotriggerProcessor == null) {
                geotriggerProcessor = new BeaconMatcher(notificationRepository, settingsReader,
                        getIntentActionHandler(), appContext, getTriggerSource(), performanceTracer, getMatchRunner());
                GeofenceMatchService coordinator = getEventCoordinator();
                BeaconMonitor currentHandler = activityHandler;
                // pendingSession receives whatever activityHandler holds after the coordinator
                // call: the handler when the nested call built it, otherwise the field's current
                // value.
                coordinator.pendingSession = currentHandler;
            }
            // getEventCoordinator builds the handler through getActivityHandler when it runs first.
            if (activityHandler != null) {
                return activityHandler;
            }
            MatchingHandler processor = geotriggerProcessor;
            RequestQueue locations = getLocationSource();
            Context context = appContext;
            LifecycleCallbacks callbacks = getTrackingSender();
            TriggerRegistry triggers = getTriggerSource();
            // Here the activity monitor is passed as the optional result, while the cast below
            // needs its content.
            activityHandler = new BeaconMonitor(activityMonitor, filter, processor, locations, context, callbacks,
                    triggers);
            // When a sink exists, it is cast to the awareness BeaconMonitor and given this handler
            // as its callback.
            if (!activityMonitor.isEmpty()) {
                ((app.awareness.trigger.BeaconMonitor) activityMonitor.get()).callback = activityHandler;
            }
        }
        return activityHandler;
    }

    public final StickyNotifier getNotificationPoster() {
        if (notificationPoster == null) {
            NotificationManager notificationManager =
                    (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // The same pending-intent factory is shared with the notification display and the
            // fallback location registry.
            notificationPoster = new StickyNotificationBuilder(appContext, getNotificationSettings(),
                    notificationManager);
        }
        return notificationPoster;
    }

    /**
     * One Clock is shared by nearly every component; the constructor is its first caller.
     */
    public final Clock getClock() {
        if (clock == null) {
            clock = new Clock();
        }
        return clock;
    }

    public final PendingIntentFactory getNotificationSettings() {
        if (notificationSettings == null) {
            notificationSettings = new PendingIntentFactory(appContext);
        }
        return notificationSettings;
    }

    /**
     * The application context is taken again here, though appContext already holds it.
     */
    public final LogProvider getDeviceLocator() {
        if (deviceLocator == null) {
            deviceLocator = new DeviceInfo(appContext.getApplicationContext());
        }
        return deviceLocator;
    }

    /**
     * Builds the MatchHandler once from about twenty collaborators and registers it. Repository,
     * settings reader, sensor source, sent table, cooldowns, event store and segmentation history
     * are read directly from fields set in getProvider.
     */
    public final IntentActionHandler getIntentActionHandler() {
        if (intentActionHandler == null) {
            SessionProvider ids = getIdGenerator();
            NotificationRepository repository = notificationRepository;
            LogFlusher reader = settingsReader;
            LogRotator sensors = sensorSource;
            LogCollector sent = sentNotifications;
            // The activityLauncher field holds the LandingPageOpener and landingPageOpener holds
            // the AppLinkHandler; both share one ActivityLauncher from getLinkResolver.
            if (activityLauncher == null) {
                ActivityLauncher resolver = getLinkResolver();
                Context launcherContext = appContext;
                activityLauncher = new LandingPageOpener(resolver, launcherContext);
            }
            LandingPageOpener launcher = activityLauncher;
            if (landingPageOpener == null) {
                Context openerContext = appContext;
                ActivityLauncher resolver = getLinkResolver();
                landingPageOpener = new AppLinkHandler(openerContext, resolver);
            }
            AppLinkHandler opener = landingPageOpener;
            // NotificationManagerHolder combines the notification system service, pending-intent
            // factory and notification factory.
            if (notificationDisplay == null) {
                NotificationManager notificationManager =
                        (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                Context displayContext = appContext;
                PendingIntentFactory settings = getNotificationSettings();
                Token factory = FilterableNotification.FACTORY;
                notificationDisplay = new NotificationManagerHolder(displayContext, notificationManager, settings, factory);
            }
            LogEvent display = notificationDisplay;
            Clock handlerClock = getClock();
            LogFilter filter = logFilter;
            LogLevel events = eventStore;
            LogProvider locator = getDeviceLocator();
            LogFormatter cooldowns = cooldownSource;
            Token notificationFactory = FilterableNotification.FACTORY;
            Handle geotriggerFactory = Geotrigger.FACTORY;
            LockProvider environment = PlotInstanceHolder.getInstance(appContext);
            Context context = appContext;
            NotificationSegmentationHistoryStore historyStore = segmentationHistoryStore;
            MatchRunner runner = getMatchRunner();
            LifecycleCallbacks callbacks = getTrackingSender();
            RequestQueue locations = getLocationSource();
            MatchHandler handler = new MatchHandler(ids, repository, reader, sensors, sent,
                    launcher, opener, display, handlerClock, filter, events, locator, cooldowns, notificationFactory,
                    geotriggerFactory, environment, context, historyStore, runner, callbacks, locations);
            intentActionHandler = handler;
            registerBroadcastListener(handler);
        }
        return intentActionHandler;
    }

    /**
     * Builds the coordinator once and then connects it both ways. It becomes the callback of the
     * region monitor, the cache entry, the optional beacon monitor, the registry config and the
     * trigger, and the observer of the composite reset listener is set on the visit monitor.
     */
    public final GeofenceMatchService getEventCoordinator() {
        if (eventCoordinator == null) {
            // The request handler and the location status are both taken from the registry, which
            // is created here if needed.
            EventRecorder regionMonitor = getLocationFramework().getRequestHandler(databaseHelper);
            Result<MatchSource> beaconMonitor = getLocationFramework().getLocationStatus();
            // GeofenceTrigger reads intentActionHandler directly, which getProvider builds before
            // calling this.
            if (geofenceHandler == null) {
                NotificationRepository repository = notificationRepository;
                LogFlusher reader = settingsReader;
                LogFilter filter = logFilter;
                IntentActionHandler actions = intentActionHandler;
                PerformanceTracer tracer = performanceTracer;
                MatchRunner runner = getMatchRunner();
                TriggerRegistry triggers = getTriggerSource();
                Context context = appContext;
                geofenceHandler = new GeofenceTrigger(repository, reader, filter, actions, tracer, runner,
                        triggers, context);
            }
            MatchHandle geofences = geofenceHandler;
            RequestQueue locations = getLocationSource();
            // The visit monitor comes from the registry's location strategy and is shared with the
            // DwellStore below.
            if (visitMonitor == null) {
                visitMonitor = getLocationFramework().getLocationStrategy();
            }
            BaseScheduler visits = visitMonitor;
            LogFlusher reader = settingsReader;
            if (visitTracker == null) {
                Clock trackerClock = getClock();
                if (visitMonitor == null) {
                    visitMonitor = getLocationFramework().getLocationStrategy();
                }
                BaseScheduler trackerVisits = visitMonitor;
                LogFlusher trackerReader = settingsReader;
                visitTracker = new DwellStore(trackerClock, trackerVisits, trackerReader);
            }
            DwellStore tracker = visitTracker;
            LocationRequester requester = getLocationRequester();
            LogFilter filter = logFilter;
            Clock coordinatorClock = getClock();
            LogLevel events = eventStore;
            LogWriter history = locationHistory;
            // The same PlotSettingsHolder is reused by getLocationRequester's uploader when that
            // runs later.
            if (sessionTracker == null) {
                SessionProvider ids = getIdGenerator();
                LogFilter sessionFilter = logFilter;
                sessionTracker = new PlotSettingsHolder(ids, sessionFilter);
            }
            PlotSettingsHolder session = sessionTracker;
            SlcScheduler regionStore = getLocationFramework().findCacheEntry(databaseHelper);
            NetworkMonitor permissions = getPermissionChecker();
            SdkTaskQueue queue = taskQueue;
            Context context = appContext;
            PerformanceTracer tracer = performanceTracer;
            MatchRunner runner = matchRunner;
            LifecycleCallbacks callbacks = getTrackingSender();
            GeofenceTaskHandler transitions = getLocationFramework().getConfig();
            // getTriggerSource guarantees externalRegionTrigger is set before the assignment near
            // the end of this method.
            TriggerRegistry triggers = getTriggerSource();
            eventCoordinator = new GeofenceMatchService(geofences, regionMonitor, locations, visits, reader, tracker,
                    requester, filter, coordinatorClock, events, history, beaconMonitor, session, regionStore,
                    permissions, queue, context, tracer, runner, callbacks, transitions, triggers);
            // Registered right after construction so its actions are routed before the remaining
            // links are made.
            registerBroadcastListener(eventCoordinator);
            // When a beacon monitor exists, it is cast to NotificationStore and pointed at the
            // coordinator.
            if (!beaconMonitor.isEmpty()) {
                ((NotificationStore) beaconMonitor.get()).handler = eventCoordinator;
            }
            BaseScheduler currentVisitMonitor = visitMonitor;
            // eventCoordinator is already assigned, so getEventCoordinator at index 1 returns it
            // without recursing again. getActivityHandler at index 0 may build the activity
            // handler at this point.
            if (resetListener == null) {
                ResetListener[] resetListeners = new ResetListener[3];
                resetListeners[0] = getActivityHandler();
                resetListeners[1] = getEventCoordinator();
                if (notificationCleaner == null) {
                    LogLevel cleanerEvents = eventStore;
                    Clock cleanerClock = getClock();
                    if (notificationManagerCompat == null) {
                        // A failure is logged and leaves the compat manager null, which
                        // HeartbeatReporter then receives.
                        try {
                            notificationManagerCompat = NotificationManagerCompat.from(appContext);
                        } catch (Exception e) {
                            Log.e("PLOT", "Failed to instantiate NotificationManagerCompact", e);
                        }
                    }
                    NotificationManagerCompat managerCompat = notificationManagerCompat;
                    LogFilter cleanerFilter = logFilter;
                    Context cleanerContext = appContext;
                    // Reads the locationFramework field directly; the getLocationFramework calls
                    // above have already set it.
                    notificationCleaner = new HeartbeatReporter(cleanerEvents, cleanerClock, managerCompat,
                            cleanerFilter, locationFramework.getPermissionSource(), cleanerContext);
                }
                resetListeners[2] = notificationCleaner;
                List<ResetListener> listenerList = Arrays.asList(resetListeners);
                resetListener = new ResetListener.CompositeLocationObserver(listenerList);
            }
            ResetListener listener = resetListener;
            if (listener == null) {
                throw new NullPointerException();
            }
            // The visit monitor's observer becomes the composite of the activity handler, the
            // coordinator and the notification cleaner.
            currentVisitMonitor.observer = listener;
            SlcScheduler store = getLocationFramework().findCacheEntry(databaseHelper);
            GeofenceMatchService coordinator = eventCoordinator;
            if (coordinator == null) {
                throw new NullPointerException();
            }
            // The same cache entry the coordinator received at construction gets it back as its
            // callback.
            store.callback = coordinator;
            regionMonitor.onSuccess(coordinator);
            // The trigger stores the coordinator wrapped in Present, replacing its previous value.
            externalRegionTrigger.geofenceService = new Present<>(eventCoordinator);
            getLocationFramework().getConfig().setCallback(eventCoordinator);
        }
        return eventCoordinator;
    }

    public final ActivityLauncher getLinkResolver() {
        if (linkResolver == null) {
            linkResolver = new ActivityLauncher(appContext, logFilter);
        }
        return linkResolver;
    }

    /**
     * Builds the location fetcher once. The boolean passed in records whether the registry offers
     * a location sink. The API client, session holder, random source, connectivity and battery
     * helpers are shared with other getters through their fields.
     */
    public final LocationRequester getLocationRequester() {
        if (locationRequester == null) {
            boolean hasActivityMonitor = !getLocationFramework().getLocationSink().isEmpty();
            SdkTaskQueue queue = taskQueue;
            LogLevel events = eventStore;
            if (logSupport == null) {
                if (httpTransport == null) {
                    // The HTTP client gets the SDK version string and a fixed vendor text as
                    // given, plus the performance tracer.
                    httpTransport = new HttpClient(appContext, "3.9.2", "GeoVendor", performanceTracer);
                }
                HttpTransport transport = httpTransport;
                Clock apiClock = getClock();
                if (sessionTracker == null) {
                    SessionProvider ids = getIdGenerator();
                    LogFilter sessionFilter = logFilter;
                    sessionTracker = new PlotSettingsHolder(ids, sessionFilter);
                }
                PlotSettingsHolder session = sessionTracker;
                // The API base URL comes from a string resource, so it can be changed without
                // touching this code.
                logSupport = new EventUploader(transport, apiClock, session,
                        appContext.getString(com.calravik.retail.android.R.string.plot_api_url), performanceTracer);
            }
            LogSupport api = logSupport;
            Clock requesterClock = getClock();
            LogFilter filter = logFilter;
            // requestLogStore and geohashReader are read directly; both are set in getProvider.
            SnapshotWriter requestLog = requestLogStore;
            GeohashReader geohashes = geohashReader;
            ActionCallbacks callbacks = getActionCallbacks();
            if (randomSource == null) {
                randomSource = new MarkerHolder.MarkerImpl();
            }
            MarkerHolder random = randomSource;
            Context context = appContext;
            if (connectivityChecker == null) {
                connectivityChecker = new ConnectivityProvider(context);
            }
            ConnectivityProvider checker = connectivityChecker;
            if (batteryInfo == null) {
                batteryInfo = new BatteryInfo(appContext);
            }
            BatteryInfo battery = batteryInfo;
            PerformanceTracer tracer = performanceTracer;
            MatchRunner runner = getMatchRunner();
            locationRequester = new LocationFetcher(queue, events, api, requesterClock, filter, requestLog,
                    geohashes, callbacks, random, hasActivityMonitor, context, battery, checker, tracer, runner);
        }
        return locationRequester;
    }

    /**
     * Uses the same _plotSettings name that getProvider passes to Settings.
     */
    public final LogReporter getSettingsStore() {
        if (settingsStore == null) {
            settingsStore = new ContextProvider(appContext, "_plotSettings");
        }
        return settingsStore;
    }

    public final SessionProvider getIdGenerator() {
        if (idGenerator == null) {
            idGenerator = new SessionProvider();
        }
        return idGenerator;
    }

    /**
     * Wraps the registry's provider in a CachingLocationProvider once. When the raw provider is
     * itself an IntentRouter, it is registered first so its actions still reach it behind the
     * cache.
     */
    public final RequestQueue getLocationSource() {
        if (locationSource == null) {
            RequestQueue source = getLocationFramework().getProvider();
            if (source instanceof IntentRouter) {
                registerBroadcastListener((IntentRouter) source);
            }
            locationSource = new CachingLocationProvider(getClock(), source, logFilter, appContext);
        }
        return locationSource;
    }

    /**
     * Creates the singleton on the first call. Later calls return without change, so the
     * application context of the first caller is the one kept.
     */
    public static void initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new SdkContainer(context);
            }
        }
    }

    /**
     * The debug flag is on when either the configuration says debug or the app is debuggable.
     * matchHistoryStore, notificationRepository, sentNotifications, taskQueue and settingsReader
     * are read directly, so this belongs after getProvider sets them.
     */
    public final MatchRunner getMatchRunner() {
        if (matchRunner == null) {
            matchRunner = new MatchRunner(matchHistoryStore, logFilter, notificationRepository, sentNotifications,
                    getClock(), taskQueue, appContext, settingsReader, isDebugMode() || zzgn.isDebuggable(appContext));
        }
        return matchRunner;
    }

    /**
     * A null handler throws. Each action the handler lists is mapped to it; for example, if two
     * handlers both list the same action, the one registered later receives it.
     */
    public final void registerBroadcastListener(IntentRouter handler) {
        if (handler == null) {
            throw new NullPointerException();
        }
        for (String action : handler.getActions()) {
            listeners.put(action, handler);
        }
    }

    /**
     * Returns the EventTrigger as a TriggerRegistry, building it once from the contextual page
     * store and registering it; externalRegionStore must already be set by getProvider.
     */
    public final TriggerRegistry getTriggerSource() {
        if (externalRegionTrigger == null) {
            externalRegionTrigger = new EventTrigger(appContext, externalRegionStore, getClock(),
                    getTrackingSender());
            registerBroadcastListener(externalRegionTrigger);
        }
        return externalRegionTrigger;
    }
}
