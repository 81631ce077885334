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

import app.geo.sdk.core.internal.ActionHandler;
import app.geo.sdk.core.internal.TaskQueue;
import app.logging.CompositeLogger;
import app.geo.sdk.core.internal.contracts.CooldownSource;
import app.geo.sdk.core.internal.contracts.EventStore;
import app.geo.sdk.core.internal.contracts.LocationHistory;
import app.logging.LogExporter;
import app.logging.LogFilter;
import app.logging.LogProvider;
import app.logging.LogReporter;
import app.logging.LogSupport;
import app.logging.Logger;
import app.geo.sdk.core.internal.contracts.NotificationDisplay;
import app.geo.sdk.core.internal.contracts.SensorSource;
import app.geo.sdk.core.internal.contracts.SentNotifications;
import app.geo.sdk.core.internal.contracts.SettingsSource;
import app.deeplink2.ActivityLauncher;
import app.geo.sdk.core.internal.deeplink.LinkResolver;
import plot.platform.device.AlarmScheduler;
import app.geo.sdk.core.internal.device.AndroidLogger;
import app.geo.sdk.core.internal.device.AndroidNotificationPoster;
import plot.platform.device.BatteryInfo;
import plot.platform.device.Clock;
import app.geo.sdk.core.internal.device.ConnectivityChecker;
import plot.platform.device.DeviceInfo;
import app.geo.sdk.core.internal.device.IdGenerator;
import app.deeplink2.LandingPageOpener;
import app.geo.sdk.core.internal.device.NotificationPoster;
import app.geo.sdk.core.internal.device.NotificationPresenter;
import app.geo.sdk.core.internal.device.NotificationSettings;
import app.geo.sdk.core.internal.device.SessionTracker;
import app.geo.sdk.core.internal.device.SharedPreferenceSettings;
import app.geo.sdk.core.internal.dispatch.EventDispatcher;
import app.geo.sdk.core.internal.fallback.FallbackFramework;
import app.geo.sdk.core.internal.handlers.ActivityHandler;
import app.geo.sdk.core.internal.handlers.BeaconHandler;
import app.geo.sdk.core.internal.handlers.BeaconProcessor;
import app.geo.sdk.core.internal.handlers.DefaultGeotriggerProcessor;
import app.geo.sdk.core.internal.handlers.EventCoordinator;
import app.geo.sdk.core.internal.handlers.GeofenceEventHandler;
import app.geo.sdk.core.internal.handlers.GeofenceHandler;
import app.geo.sdk.core.internal.handlers.MarkerHandler;
import app.geo.sdk.core.internal.handlers.NotificationActionHandler;
import app.geo.sdk.core.internal.handlers.NotificationCleaner;
import app.geo.sdk.core.internal.location.ActivityMonitor;
import app.geo.sdk.core.internal.location.BeaconMonitor;
import app.geo.sdk.core.internal.location.LocationFramework;
import app.geo.sdk.core.internal.location.LocationSource;
import app.geo.sdk.core.internal.location.LocationSourceWrapper;
import app.geo.sdk.core.internal.location.LocationThrottle;
import app.geo.sdk.core.internal.location.RegionMonitor;
import app.geo.sdk.core.internal.location.RegionStore;
import app.location3.ResetListener;
import app.geo.sdk.core.internal.location.TransitionMonitor;
import app.geo.sdk.core.internal.location.VisitMonitor;
import app.geo.sdk.core.internal.logging.FileLogExporter;
import app.logfile.FileLogger;
import app.geo.sdk.core.internal.matching.ActionCallbackHandler;
import app.matching.ActionCallbacks;
import app.matching.AttributionEventHandler;
import app.matching.CallbackDispatcher;
import app.geo.sdk.core.internal.matching.DefaultStateReporter;
import app.matching.DelayedExecutor;
import app.plot.geofence.ExternalRegionTrigger;
import app.geo.sdk.core.internal.matching.GeotriggerProcessor;
import app.matching.IntentActionHandler;
import app.geo.sdk.core.internal.matching.IntentHandler;
import app.matching.LifecycleCallbacks;
import app.geo.sdk.core.internal.matching.LocationRequestHandler;
import app.matching.LocationRequester;
import app.matching.Marker;
import app.matching.MatchRunner;
import app.matching.SettingsService;
import app.geo.sdk.core.internal.matching.StateReporter;
import app.geo.sdk.core.internal.matching.TriggerSource;
import app.geo.sdk.core.internal.matching.VisitTracker;
import app.geo.sdk.core.internal.network.ClientApi;
import app.network.request.HttpTransport;
import app.geo.sdk.core.internal.network.UrlConnectionTransport;
import app.geo.sdk.core.internal.services.NearbyBeaconMonitor;
import app.awareness.trigger.PerformanceTracer;
import app.geo.sdk.core.internal.services.PlayActivityMonitor;
import app.geo.sdk.core.internal.services.PlayServicesFramework;
import app.geo.sdk.core.internal.services.TriggerLogger;
import app.geo.sdk.core.internal.store.BeaconSchema;
import app.geo.sdk.core.internal.store.CampaignSchema;
import app.data.store.CooldownStore;
import app.geo.sdk.core.internal.store.CustomRegionFieldsMigration;
import app.data.store.DatabaseHelper;
import app.data.store.DatabaseProvider;
import app.geo.sdk.core.internal.store.ExternalRegionStore;
import app.geo.sdk.core.internal.store.GeofenceSchema;
import app.data.store.GeohashReader;
import app.data.store.LocationHistoryStore;
import app.geo.sdk.core.internal.store.MatchHistoryStore;
import app.data.store.NotificationMigration;
import app.data.store.NotificationRepository;
import app.geo.sdk.core.internal.store.NotificationSchema;
import app.data.store.NotificationSegmentationHistoryStore;
import app.data.store.NotificationSentTable;
import app.geo.sdk.core.internal.store.RegionSchema;
import app.geo.sdk.core.internal.store.RequestLogStore;
import app.geo.sdk.core.internal.store.SegmentationMigration;
import app.geo.sdk.core.internal.store.SegmentationProperties;
import app.geo.sdk.core.internal.store.SettingsReader;
import app.data.store.SettingsStore;
import app.data.store.SqliteEventStore;
import app.geo.sdk.core.internal.store.TableMigration;
import app.geo.sdk.core.internal.store.TriggerPropertiesMigration;
import app.util.Absent;
import app.geo.sdk.core.internal.util.AndroidPermissionChecker;
import app.geo.sdk.core.internal.util.Environment;
import app.geo.sdk.core.internal.util.GeotriggerFactory;
import app.geo.sdk.core.internal.util.NotificationFactory;
import app.geo.sdk.core.internal.util.PermissionChecker;
import app.util.Present;
import app.geo.sdk.core.internal.util.RandomSource;
import app.util.Result;
import app.util.SegmentEvaluator;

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
    @SuppressLint("StaticFieldLeak")
    public static SdkContainer instance;
    /**
     * Written only while holding providerLock and read outside the lock, which is why it is
     * volatile.
     */
    public static volatile SdkComponents provider;
    public static BasicInterfaceFactory basicInterfaceFactory;
    /**
     * Guards creation of instance in initialize.
     */
    public static final Object instanceLock = new Object();
    /**
     * Guards building the provider in getProvider.
     */
    public static final Object providerLock = new Object();
    public LogProvider deviceLocator;
    public StateReporter stateReporter;
    public LogExporter logExporter;
    public LogSupport logSupport;
    public SdkInterface sdkInterface;
    public LogReporter settingsStore;
    public AlarmScheduler alarmScheduler;
    public LocationThrottle locationThrottle;
    public SettingsService settingsService;
    public IntentHandler intentHandler;
    public AttributionEventHandler attributionEventHandler;
    public VisitTracker visitTracker;
    public ResetListener resetListener;
    public IdGenerator idGenerator;
    public LocationFramework locationFramework;
    public EventDispatcher eventDispatcher;
    public GeofenceHandler geofenceHandler;
    public EventCoordinator eventCoordinator;
    public VisitMonitor visitMonitor;
    public PermissionChecker permissionChecker;
    public SystemEventReceiver systemEventReceiver;
    public NotificationPoster notificationPoster;
    public ActionCallbacks actionCallbacks;
    public NotificationCleaner notificationCleaner;
    public NotificationManagerCompat notificationManagerCompat;
    public RandomSource randomSource;
    public RequestLogStore requestLogStore;
    public BatteryInfo batteryInfo;
    public NotificationRepository notificationRepository;
    public ConnectivityChecker connectivityChecker;
    public NotificationSegmentationHistoryStore segmentationHistoryStore;
    public Marker marker;
    public GeohashReader geohashReader;
    public Clock clock;
    public SegmentEvaluator segmentEvaluator;
    public CooldownSource cooldownSource;
    public DatabaseHelper databaseHelper;
    public TaskQueue taskQueue;
    public ExternalRegionTrigger externalRegionTrigger;
    public SessionTracker sessionTracker;
    public ExternalRegionStore externalRegionStore;
    public EventStore eventStore;
    public MatchHistoryStore matchHistoryStore;
    public LogFilter logFilter;
    public MatchRunner matchRunner;
    public HttpTransport httpTransport;
    public LifecycleCallbacks lifecycleCallbacks;
    public NotificationSettings notificationSettings;
    public LocationHistory locationHistory;
    public LocationSource locationSource;
    public IntentActionHandler intentActionHandler;
    public ActivityHandler activityHandler;
    public BeaconProcessor beaconProcessor;
    public GeotriggerProcessor geotriggerProcessor;
    public BeaconHandler beaconHandler;
    public SettingsSource settingsReader;
    public NotificationDisplay notificationDisplay;
    public LocationRequester locationRequester;
    public SensorSource sensorSource;
    public SentNotifications sentNotifications;
    public LinkResolver linkResolver;
    public ActivityLauncher activityLauncher;
    public LandingPageOpener landingPageOpener;
    /**
     * Maps an action to the single handler registered for it. Filled by registerBroadcastListener.
     */
    public final Map<String, ActionHandler> listeners = new HashMap<>();
    public final Context appContext;
    public CompositeLogger logger;
    public final String filesPath;
    public PlotConfiguration configuration;
    public final PerformanceTracer performanceTracer;
    public ForegroundTracker foregroundTracker;

    public SdkContainer(Context context) {
        // Only the application context is kept, never the caller's context.
        appContext = context.getApplicationContext();
        AndroidLogger androidLogger = new AndroidLogger();
        Collection<Logger> loggers = new ArrayList<>(3);
        loggers.add(androidLogger);
        loggers.add(new TriggerLogger());
        logger = new CompositeLogger(loggers);
        if (logger == null) {
            throw new IllegalArgumentException("Logger must be supplied");
        }
        // For example, a files directory of /data/x/files gives /data/x/files/plot.
        filesPath = appContext.getFilesDir() + File.separator + "plot";
        // getClock is called here, so the clock exists before the file logger is created.
        zzgn.c_4 = new FileLogger(getClock(), appContext, filesPath, ".log");
        // When no configuration can be read, a placeholder token is used so that configuration is
        // never null. getLocationFramework reads it.
        configuration = getConfigurationOptional().orElse(new PlotConfiguration("NO TOKEN PROVIDED"));
        zzgn.d = isDebugMode();
        performanceTracer = new PerformanceTracer(zzgn.a_18(appContext));
        if (foregroundTracker == null) {
            foregroundTracker = new ForegroundTracker(appContext);
        }
    }

    public static SdkComponents getProvider(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        // The container is created under instanceLock, and that lock is released before
        // providerLock is taken, so the two locks are never held together.
        initialize(context);
        synchronized (providerLock) {
            if (provider == null) {
                SdkContainer container = SdkContainer.instance;
                container.databaseHelper = new DatabaseHelper(container.appContext, "_plot");
                container.logFilter = new SettingsStore(container.databaseHelper, container.getSettingsStore(),
                        container.appContext, "_plotSettings");
                container.eventStore = new SqliteEventStore(container.databaseHelper, container.logFilter,
                        container.getIdGenerator());
                container.sensorSource = new DatabaseProvider(container.databaseHelper);
                container.settingsReader = new SettingsReader(container.getClock(), container.databaseHelper);
                container.locationHistory = new LocationHistoryStore(container.databaseHelper, container.getClock());

                // Tables and migrations are registered on the helper before any store below is
                // built from it. Migrations are added in the order written here.
                DatabaseHelper helper = container.databaseHelper;
                CampaignSchema.register(helper);
                NotificationSchema.register(helper);
                TableMigration.register(helper, "segmentation_property",
                        "CREATE TABLE IF NOT EXISTS segmentation_property (campaignid integer(6) NOT NULL, \"key\" varchar(255), value varchar(255), property_type integer(1), operator integer(1), interval integer(10), occurrences integer(5), FOREIGN KEY(campaignid) REFERENCES campaign(id) ON DELETE Cascade)",
                        SegmentationProperties.TAG, 24);
                helper.migrations.add(new SegmentationMigration());
                GeofenceSchema.register(helper);
                BeaconSchema.register(helper);
                helper.migrations.add(new NotificationMigration());
                RegionSchema.register(helper);
                TableMigration.register(helper, "custom_region_fields",
                        "CREATE TABLE IF NOT EXISTS custom_region_fields (notificationid integer(8) NOT NULL, \"key\" varchar(255), value varchar(255), FOREIGN KEY(notificationid) REFERENCES notification(id) ON DELETE Cascade)",
                        "CustomRegionFields", 24);
                helper.migrations.add(new CustomRegionFieldsMigration());
                TableMigration.register(helper, "trigger_properties",
                        "CREATE TABLE IF NOT EXISTS trigger_properties (notificationid integer(8) NOT NULL, \"key\" varchar(255), value varchar(255), FOREIGN KEY(notificationid) REFERENCES notification(id) ON DELETE Cascade)",
                        "TriggerProperties", 24);
                helper.migrations.add(new TriggerPropertiesMigration());
                NotificationSegmentationHistoryStore.register(helper);
                TableMigration.register(helper, "polygon",
                        "CREATE TABLE IF NOT EXISTS polygon (id INTEGER NOT NULL PRIMARY KEY, notification_internal_id integer NOT NULL, latitude real, longitude real, match_range integer);",
                        "PolygonDao", 22);

                container.externalRegionStore = new ExternalRegionStore(container.databaseHelper);
                container.matchHistoryStore = new MatchHistoryStore(container.databaseHelper);
                container.requestLogStore = new RequestLogStore(container.databaseHelper, container.logFilter);
                // Reads the static state so the class is initialized first
                Object columns = NotificationSentTable.notificationColumns;
                container.sentNotifications = new NotificationSentTable(container.databaseHelper);
                container.cooldownSource = new CooldownStore(container.databaseHelper);
                container.geohashReader = new GeohashReader(container.databaseHelper);
                DelayedExecutor delayedExecutor = new DelayedExecutor(container.databaseHelper, container.appContext);
                // The queue must be in place before getLocationFramework runs, because that method
                // throws NullPointerException when taskQueue is null.
                container.taskQueue = delayedExecutor;
                ListAppendTask appendTask = new ListAppendTask(container);
                // Queued as soon as the queue exists, before the rest of the wiring.
                delayedExecutor.queueWork(appendTask);

                container.systemEventReceiver = new SystemEventReceiver();
                SystemEventReceiver receiver = container.systemEventReceiver;
                Context receiverContext = container.appContext;
                // Registered at runtime only when both the target and the device are on API 26 or later
                boolean registerReceiver;
                // Any exception while reading the application info means the receiver is not
                // registered at runtime.
                try {
                    registerReceiver = receiverContext.getApplicationInfo().targetSdkVersion >= 26
                            && Build.VERSION.SDK_INT >= 26;
                } catch (Exception e) {
                    registerReceiver = false;
                }
                if (registerReceiver) {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
                    intentFilter.addAction("android.intent.action.AIRPLANE_MODE");
                    // Registered on the application context, so it stays registered for the life
                    // of the process.
                    receiverContext.registerReceiver(receiver, intentFilter);
                }

                Clock repositoryClock = container.getClock();
                DatabaseHelper repositoryHelper = container.databaseHelper;
                LogFilter repositoryFilter = container.logFilter;
                // The segmentation history store is created at most once and shared with
                // NotificationRepository. getIntentActionHandler reuses the same store later.
                if (container.segmentEvaluator == null) {
                    Clock evaluatorClock = container.getClock();
                    if (container.segmentationHistoryStore == null) {
                        container.segmentationHistoryStore =
                                new NotificationSegmentationHistoryStore(container.databaseHelper);
                    }
                    container.segmentEvaluator =
                            new SegmentEvaluator(evaluatorClock, container.segmentationHistoryStore);
                }
                // The repository is built before the handlers below, because they capture the
                // field value when they are created.
                container.notificationRepository = new NotificationRepository(repositoryClock, repositoryHelper,
                        repositoryFilter, container.segmentEvaluator);
                container.intentActionHandler = container.getIntentActionHandler();
                // Called for its side effects: it builds the location framework and registers that
                // framework's action handlers. It null-checks taskQueue and logFilter, so it must
                // run after both are assigned above. It also reads notificationRepository,
                // locationHistory, cooldownSource and settingsReader into the marker, so those
                // must be set by then too.
                container.getLocationFramework();

                if (container.settingsService == null) {
                    // Reads the static state so the class is initialized first
                    Object settingsLock = SettingsService.LOCK;
                    Context serviceContext = container.appContext;
                    Clock serviceClock = container.getClock();
                    EventStore serviceEvents = container.eventStore;
                    if (container.stateReporter == null) {
                        container.stateReporter = new DefaultStateReporter(serviceEvents,
                                container.getLocationFramework().getGeofenceMonitor(), container.getDeviceLocator(),
                                container.logFilter, container.getClock(), "3.9.2",
                                container.getLocationFramework().getUpdateInterval());
                    }
                    StateReporter reporter = container.stateReporter;
                    Environment environment = InstanceHolder.getInstance(container.appContext);
                    LogFilter serviceFilter = container.logFilter;
                    if (container.logExporter == null) {
                        container.logExporter = new FileLogExporter(container.getClock(), container.getDeviceLocator(),
                                container.getLocationFramework().getGeofenceMonitor(), container.logFilter,
                                container.appContext, container.filesPath, ".log",
                                container.getLocationFramework().getUpdateInterval());
                    }
                    LogExporter exporter = container.logExporter;
                    NotificationPoster poster = container.getNotificationPoster();
                    ActionCallbacks callbacks = container.getActionCallbacks();
                    LifecycleCallbacks lifecycle = container.getTrackingSender();
                    container.settingsService = new SettingsService(serviceContext, serviceClock, serviceEvents,
                            reporter, environment, serviceFilter, exporter, poster, callbacks, lifecycle);
                    // Registered right after creation. A component registered later for the same
                    // actions takes over those actions.
                    container.registerBroadcastListener(container.settingsService);
                    SettingsService service = container.settingsService;
                    if (container.eventDispatcher == null) {
                        ActivityHandler activities = container.getActivityHandler();
                        EventCoordinator coordinator = container.getEventCoordinator();
                        if (container.beaconHandler == null) {
                            Clock handlerClock = container.getClock();
                            if (container.randomSource == null) {
                                container.randomSource = new RandomSource.Default();
                            }
                            RandomSource random = container.randomSource;
                            if (container.beaconHandler == null) {
                                container.beaconProcessor = new BeaconProcessor(container.notificationRepository,
                                        container.settingsReader, container.getTriggerSource(),
                                        container.getIntentActionHandler(), container.appContext,
                                        InstanceHolder.getInstance(container.appContext));
                            }
                            BeaconProcessor processor = container.beaconProcessor;
                            LifecycleCallbacks handlerCallbacks = container.getTrackingSender();
                            LocationSource handlerLocations = container.getLocationSource();
                            TriggerSource handlerTriggers = container.getTriggerSource();
                            container.beaconHandler = new BeaconHandler(handlerClock, random, processor,
                                    handlerCallbacks, handlerLocations, handlerTriggers, container.logFilter,
                                    container.appContext);
                            container.registerBroadcastListener(container.beaconHandler);
                        }
                        // Arrays.asList gives a fixed-size list of exactly these three
                        // dispatchers, in this order.
                        List<EventDispatcher> dispatchers =
                                Arrays.asList(new EventDispatcher[]{activities, coordinator, container.beaconHandler});
                        container.eventDispatcher = new EventDispatcher.Composite(dispatchers);
                    }
                    // The composite dispatcher is attached only when the service is created in
                    // this block.
                    service.dispatcher = container.eventDispatcher;
                }
                if (container.attributionEventHandler == null) {
                    container.attributionEventHandler = new AttributionEventHandler(container.appContext,
                            container.eventStore, container.getTrackingSender(), container.getLocationSource(),
                            container.getClock(), container.logFilter);
                    container.registerBroadcastListener(container.attributionEventHandler);
                }
                if (container.intentHandler == null) {
                    container.intentHandler = new IntentHandler(container.appContext,
                            container.notificationRepository, container.logFilter, FilterableNotification.FACTORY,
                            Geotrigger.FACTORY, container.sentNotifications, container.getLocationSource(),
                            container.settingsReader, InstanceHolder.getInstance(container.appContext));
                    container.registerBroadcastListener(container.intentHandler);
                }
                // These calls make sure each component exists and has registered its actions
                // before the provider is published. After that, lookupHandler can find every
                // action.
                container.getLocationRequester();
                container.getIntentActionHandler();
                container.getTriggerSource();
                container.getEventCoordinator();
                container.getActionCallbacks();
                // The provider is assigned only after all wiring is done. Other callers wait on
                // providerLock and then see the finished provider. The accessors read
                // SdkContainer.instance on each call rather than capturing it.
                provider = new SdkComponents() {
                    @Override
                    public final TaskQueue getCore() {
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
                    public final Result<ActionHandler> lookupHandler(String action) {
                        return zzgn.a_11(SdkContainer.instance.listeners.get(action));
                    }
                };
            }
        }
        return provider;
    }

    public static BasicInterfaceFactory getBasicInterface(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (basicInterfaceFactory == null) {
            initialize(context);
            basicInterfaceFactory = new BasicInterfaceFactory() {
                @Override
                public final SdkInterface create(PlotConfiguration config) {
                    SdkContainer container = SdkContainer.instance;
                    if (container.sdkInterface == null) {
                        BasicInterface basicInterface = new BasicInterface(container.getSettingsStore(),
                                container.appContext, config.isDebug());
                        container.sdkInterface = basicInterface;
                        Intent intent = basicInterface.createIntent();
                        Bundle bundle = new Bundle();
                        // The public token is added only when present. All other keys are always
                        // written, even when their values are null.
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
                        // The enabled state is seeded from enable_on_first_run only when no stored
                        // value exists yet, so a value already stored is kept.
                        if (((SharedPreferenceSettings) basicInterface.settings).isServiceEnabled().isEmpty()) {
                            basicInterface.enabledState = new Present<>(config.getEnableOnFirstRun());
                        }
                        intent.putExtra("keys", bundle);
                        zzgn.a("BasicPlotInterface", basicInterface.context, intent);
                    }
                    return container.sdkInterface;
                }
            };
        }
        return basicInterfaceFactory;
    }

    /**
     * Without a readable configuration, debug mode is decided from the test app package instead.
     */
    public final boolean isDebugMode() {
        Result<PlotConfiguration> optionalConfig = getConfigurationOptional();
        if (optionalConfig.isEmpty()) {
            return zzgn.a_9(appContext, "com.calravik.retail.android.testapp");
        }
        return optionalConfig.get().isDebug();
    }

    /**
     * eventStore is captured when the dispatcher is created, so it must already exist.
     */
    public final LifecycleCallbacks getTrackingSender() {
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new CallbackDispatcher(getClock(), eventStore, appContext);
        }
        return lifecycleCallbacks;
    }

    public final ActionCallbacks getActionCallbacks() {
        if (actionCallbacks == null) {
            Context context = appContext;
            NotificationPoster poster = getNotificationPoster();
            // taskQueue is captured as it is now, so it must already be set by getProvider.
            TaskQueue queue = taskQueue;
            LogReporter settings = getSettingsStore();
            LogFilter filter = logFilter;
            if (foregroundTracker == null) {
                foregroundTracker = new ForegroundTracker(appContext);
            }
            ForegroundTracker tracker = foregroundTracker;
            ActionCallbackHandler handler = new ActionCallbackHandler(context, poster, queue, settings, filter, tracker);
            actionCallbacks = handler;
            registerBroadcastListener(handler);
        }
        return actionCallbacks;
    }

    /**
     * Any exception while reading the configuration yields Absent rather than propagating.
     */
    public final Result<PlotConfiguration> getConfigurationOptional() {
        try {
            PlotConfiguration plotConfiguration = zzgn.a_14(appContext);
            return new Present<>(plotConfiguration);
        } catch (Exception e) {
            return (Result<PlotConfiguration>) (Result) Absent.INSTANCE;
        }
    }

    public final PermissionChecker getPermissionChecker() {
        if (permissionChecker == null) {
            permissionChecker = new AndroidPermissionChecker(appContext);
        }
        return permissionChecker;
    }

    public final LocationFramework getLocationFramework() {
        if (locationFramework == null) {
            Context context = appContext;
            Clock frameworkClock = getClock();
            if (alarmScheduler == null) {
                AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
                alarmScheduler = new AlarmScheduler(alarmManager, getClock());
            }
            AlarmScheduler scheduler = alarmScheduler;
            NotificationSettings settings = getNotificationSettings();
            LogFilter filter = logFilter;
            TaskQueue queue = taskQueue;
            // 180000 ms is 3 minutes. With emulator testing enabled the interval becomes
            // Integer.MAX_VALUE ms, about 24.8 days. The throttle is created only once, so the
            // interval chosen on the first build stays in use.
            int throttleInterval = configuration.isEmulatorTesting() ? Integer.MAX_VALUE : 180000;
            if (locationThrottle == null) {
                locationThrottle = new LocationThrottle(getClock(), throttleInterval);
            }
            LocationThrottle throttle = locationThrottle;
            // The marker captures the store fields as they are now. Only the marker reference
            // itself is null-checked below, so the stores must already exist.
            if (marker == null) {
                Context markerContext = appContext;
                LocationHistory history = locationHistory;
                NotificationRepository repository = notificationRepository;
                if (connectivityChecker == null) {
                    connectivityChecker = new ConnectivityChecker(markerContext);
                }
                ConnectivityChecker checker = connectivityChecker;
                CooldownSource cooldowns = cooldownSource;
                Clock markerClock = getClock();
                SettingsSource reader = settingsReader;
                marker = new MarkerHandler(markerContext, history, repository, checker, cooldowns, markerClock, reader);
            }
            Marker markerHandler = marker;
            PermissionChecker permissions = getPermissionChecker();
            PerformanceTracer tracer = performanceTracer;
            LifecycleCallbacks callbacks = getTrackingSender();
            // Fail fast before choosing a framework if any dependency collected above is still
            // null.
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
            // Fallback is forced only when a configuration is present and asks for it. With no
            // readable configuration, Play services detection still runs.
            boolean usingFallback = !optionalConfig.isEmpty() && optionalConfig.get().usingFallback();
            boolean playServicesUsable = false;
            // All five classes must be on the classpath. If any one is missing,
            // ClassNotFoundException selects the fallback framework.
            if (!usingFallback) {
                boolean dependenciesPresent;
                try {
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
                    int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
                    // The service is treated as usable when it is ready and also while it is
                    // updating or needs a version update. Every other status selects the fallback
                    // framework.
                    playServicesUsable = status == ConnectionResult.SUCCESS
                            || status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                            || status == ConnectionResult.SERVICE_UPDATING;
                }
            }
            LocationFramework framework;
            if (playServicesUsable) {
                framework = new PlayServicesFramework(context, queue, filter, frameworkClock, throttle, tracer,
                        permissions, callbacks, 2000);
            } else {
                zzgn.a(context, "FrameworkDetection",
                        "Google Play Service dependencies unavailable. Some features are unavailable. Check the integration guide for more information.",
                        new Object[0]);
                framework = new FallbackFramework(context, frameworkClock, scheduler, settings, filter, throttle,
                        queue, markerHandler, permissions, callbacks, false, 15);
            }
            locationFramework = framework;
            // The framework's handlers are registered only after the field is assigned, so a
            // handler that calls back into the container finds the framework.
            for (ActionHandler handler : locationFramework.getHandlers(databaseHelper)) {
                registerBroadcastListener(handler);
            }
        }
        return locationFramework;
    }

    public final ActivityHandler getActivityHandler() {
        if (activityHandler == null) {
            Result<ActivityMonitor> activityMonitor = getLocationFramework().getActivityMonitor();
            LogFilter filter = logFilter;
            if (geotriggerProcessor == null) {
                geotriggerProcessor = new DefaultGeotriggerProcessor(notificationRepository, settingsReader,
                        getIntentActionHandler(), appContext, getTriggerSource(), performanceTracer, getMatchRunner());
                EventCoordinator coordinator = getEventCoordinator();
                ActivityHandler currentHandler = activityHandler;
                zzgn.a(currentHandler);
                coordinator.activityHandler = currentHandler;
            }
            GeotriggerProcessor processor = geotriggerProcessor;
            LocationSource locations = getLocationSource();
            Context context = appContext;
            LifecycleCallbacks callbacks = getTrackingSender();
            TriggerSource triggers = getTriggerSource();
            activityHandler = new ActivityHandler(activityMonitor, filter, processor, locations, context, callbacks,
                    triggers);
            // When an activity monitor is present, it gets a back-reference to the new handler.
            // The present monitor is expected to be a PlayActivityMonitor.
            if (!activityMonitor.isEmpty()) {
                ((PlayActivityMonitor) activityMonitor.get()).handler = activityHandler;
            }
        }
        return activityHandler;
    }

    public final NotificationPoster getNotificationPoster() {
        if (notificationPoster == null) {
            NotificationManager notificationManager =
                    (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationPoster = new AndroidNotificationPoster(appContext, getNotificationSettings(),
                    notificationManager);
        }
        return notificationPoster;
    }

    public final Clock getClock() {
        if (clock == null) {
            clock = new Clock();
        }
        return clock;
    }

    public final NotificationSettings getNotificationSettings() {
        if (notificationSettings == null) {
            notificationSettings = new NotificationSettings(appContext);
        }
        return notificationSettings;
    }

    public final LogProvider getDeviceLocator() {
        if (deviceLocator == null) {
            deviceLocator = new DeviceInfo(appContext.getApplicationContext());
        }
        return deviceLocator;
    }

    public final IntentActionHandler getIntentActionHandler() {
        if (intentActionHandler == null) {
            IdGenerator ids = getIdGenerator();
            NotificationRepository repository = notificationRepository;
            SettingsSource reader = settingsReader;
            SensorSource sensors = sensorSource;
            SentNotifications sent = sentNotifications;
            if (activityLauncher == null) {
                LinkResolver resolver = getLinkResolver();
                Context launcherContext = appContext;
                activityLauncher = new ActivityLauncher(resolver, launcherContext);
            }
            ActivityLauncher launcher = activityLauncher;
            if (landingPageOpener == null) {
                Context openerContext = appContext;
                LinkResolver resolver = getLinkResolver();
                landingPageOpener = new LandingPageOpener(openerContext, resolver);
            }
            LandingPageOpener opener = landingPageOpener;
            if (notificationDisplay == null) {
                NotificationManager notificationManager =
                        (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                Context displayContext = appContext;
                NotificationSettings settings = getNotificationSettings();
                NotificationFactory factory = FilterableNotification.FACTORY;
                notificationDisplay = new NotificationPresenter(displayContext, notificationManager, settings, factory);
            }
            NotificationDisplay display = notificationDisplay;
            Clock handlerClock = getClock();
            LogFilter filter = logFilter;
            EventStore events = eventStore;
            LogProvider locator = getDeviceLocator();
            CooldownSource cooldowns = cooldownSource;
            NotificationFactory notificationFactory = FilterableNotification.FACTORY;
            GeotriggerFactory geotriggerFactory = Geotrigger.FACTORY;
            Environment environment = InstanceHolder.getInstance(appContext);
            Context context = appContext;
            NotificationSegmentationHistoryStore historyStore = segmentationHistoryStore;
            MatchRunner runner = getMatchRunner();
            LifecycleCallbacks callbacks = getTrackingSender();
            LocationSource locations = getLocationSource();
            NotificationActionHandler handler = new NotificationActionHandler(ids, repository, reader, sensors, sent,
                    launcher, opener, display, handlerClock, filter, events, locator, cooldowns, notificationFactory,
                    geotriggerFactory, environment, context, historyStore, runner, callbacks, locations);
            intentActionHandler = handler;
            registerBroadcastListener(handler);
        }
        return intentActionHandler;
    }

    public final EventCoordinator getEventCoordinator() {
        if (eventCoordinator == null) {
            RegionMonitor regionMonitor = getLocationFramework().getRegionMonitor(databaseHelper);
            Result<BeaconMonitor> beaconMonitor = getLocationFramework().getBeaconMonitor();
            if (geofenceHandler == null) {
                NotificationRepository repository = notificationRepository;
                SettingsSource reader = settingsReader;
                LogFilter filter = logFilter;
                IntentActionHandler actions = intentActionHandler;
                PerformanceTracer tracer = performanceTracer;
                MatchRunner runner = getMatchRunner();
                TriggerSource triggers = getTriggerSource();
                Context context = appContext;
                geofenceHandler = new GeofenceEventHandler(repository, reader, filter, actions, tracer, runner,
                        triggers, context);
            }
            GeofenceHandler geofences = geofenceHandler;
            LocationSource locations = getLocationSource();
            if (visitMonitor == null) {
                visitMonitor = getLocationFramework().getVisitMonitor();
            }
            VisitMonitor visits = visitMonitor;
            SettingsSource reader = settingsReader;
            if (visitTracker == null) {
                Clock trackerClock = getClock();
                if (visitMonitor == null) {
                    visitMonitor = getLocationFramework().getVisitMonitor();
                }
                VisitMonitor trackerVisits = visitMonitor;
                SettingsSource trackerReader = settingsReader;
                visitTracker = new VisitTracker(trackerClock, trackerVisits, trackerReader);
            }
            VisitTracker tracker = visitTracker;
            LocationRequester requester = getLocationRequester();
            LogFilter filter = logFilter;
            Clock coordinatorClock = getClock();
            EventStore events = eventStore;
            LocationHistory history = locationHistory;
            if (sessionTracker == null) {
                IdGenerator ids = getIdGenerator();
                LogFilter sessionFilter = logFilter;
                sessionTracker = new SessionTracker(ids, sessionFilter);
            }
            SessionTracker session = sessionTracker;
            RegionStore regionStore = getLocationFramework().getRegionStore(databaseHelper);
            PermissionChecker permissions = getPermissionChecker();
            TaskQueue queue = taskQueue;
            Context context = appContext;
            PerformanceTracer tracer = performanceTracer;
            MatchRunner runner = matchRunner;
            LifecycleCallbacks callbacks = getTrackingSender();
            TransitionMonitor transitions = getLocationFramework().getTransitionMonitor();
            TriggerSource triggers = getTriggerSource();
            // The coordinator field is assigned before the reset listeners are built below.
            // getActivityHandler and getEventCoordinator are called again from here, and they
            // return the stored instance instead of building a new coordinator in a loop, so this
            // assignment must stay ahead of those calls.
            eventCoordinator = new EventCoordinator(geofences, regionMonitor, locations, visits, reader, tracker,
                    requester, filter, coordinatorClock, events, history, beaconMonitor, session, regionStore,
                    permissions, queue, context, tracer, runner, callbacks, transitions, triggers);
            registerBroadcastListener(eventCoordinator);
            // When a beacon monitor is present, it gets a back-reference to the coordinator so its
            // events reach it.
            if (!beaconMonitor.isEmpty()) {
                ((NearbyBeaconMonitor) beaconMonitor.get()).handler = eventCoordinator;
            }
            // Captured after the coordinator is built, for the reset listener assignment below.
            VisitMonitor currentVisitMonitor = visitMonitor;
            if (resetListener == null) {
                ResetListener[] resetListeners = new ResetListener[3];
                // getActivityHandler may call getEventCoordinator. That call returns the
                // coordinator already stored above.
                resetListeners[0] = getActivityHandler();
                resetListeners[1] = getEventCoordinator();
                if (notificationCleaner == null) {
                    EventStore cleanerEvents = eventStore;
                    Clock cleanerClock = getClock();
                    if (notificationManagerCompat == null) {
                        // If creation fails, the error is logged and the cleaner receives a null
                        // manager.
                        try {
                            notificationManagerCompat = NotificationManagerCompat.from(appContext);
                        } catch (Exception e) {
                            Log.e("PLOT", "Failed to instantiate NotificationManagerCompact", e);
                        }
                    }
                    NotificationManagerCompat managerCompat = notificationManagerCompat;
                    LogFilter cleanerFilter = logFilter;
                    Context cleanerContext = appContext;
                    notificationCleaner = new NotificationCleaner(cleanerEvents, cleanerClock, managerCompat,
                            cleanerFilter, locationFramework.getGeofenceMonitor(), cleanerContext);
                }
                resetListeners[2] = notificationCleaner;
                List<ResetListener> listenerList = Arrays.asList(resetListeners);
                resetListener = new ResetListener.Composite(listenerList);
            }
            ResetListener listener = resetListener;
            if (listener == null) {
                throw new NullPointerException();
            }
            // visitMonitor must be non-null at this point. It is filled from the framework earlier
            // in this method.
            currentVisitMonitor.resetListener = listener;
            RegionStore store = getLocationFramework().getRegionStore(databaseHelper);
            EventCoordinator coordinator = eventCoordinator;
            if (coordinator == null) {
                throw new NullPointerException();
            }
            store.listener = coordinator;
            regionMonitor.setListener(coordinator);
            // This depends on getTriggerSource, called above, having already created
            // externalRegionTrigger. Otherwise this field is null here.
            externalRegionTrigger.handler = new Present<>(eventCoordinator);
            getLocationFramework().getTransitionMonitor().setHandler(eventCoordinator);
        }
        return eventCoordinator;
    }

    public final LinkResolver getLinkResolver() {
        if (linkResolver == null) {
            linkResolver = new LinkResolver(appContext, logFilter);
        }
        return linkResolver;
    }

    public final LocationRequester getLocationRequester() {
        if (locationRequester == null) {
            // True when the framework exposes an activity monitor.
            boolean hasActivityMonitor = !getLocationFramework().getActivityMonitor().isEmpty();
            TaskQueue queue = taskQueue;
            EventStore events = eventStore;
            if (logSupport == null) {
                if (httpTransport == null) {
                    // The same version string is passed to DefaultStateReporter in getProvider.
                    httpTransport = new UrlConnectionTransport(appContext, "3.9.2", "GeoVendor", performanceTracer);
                }
                HttpTransport transport = httpTransport;
                Clock apiClock = getClock();
                // Shared with getEventCoordinator, which creates the same tracker if this method
                // runs second.
                if (sessionTracker == null) {
                    IdGenerator ids = getIdGenerator();
                    LogFilter sessionFilter = logFilter;
                    sessionTracker = new SessionTracker(ids, sessionFilter);
                }
                SessionTracker session = sessionTracker;
                logSupport = new ClientApi(transport, apiClock, session,
                        "https://client-api.geovendor.example/v2/client", performanceTracer);
            }
            LogSupport api = logSupport;
            Clock requesterClock = getClock();
            LogFilter filter = logFilter;
            RequestLogStore requestLog = requestLogStore;
            GeohashReader geohashes = geohashReader;
            ActionCallbacks callbacks = getActionCallbacks();
            if (randomSource == null) {
                randomSource = new RandomSource.Default();
            }
            RandomSource random = randomSource;
            Context context = appContext;
            if (connectivityChecker == null) {
                connectivityChecker = new ConnectivityChecker(context);
            }
            ConnectivityChecker checker = connectivityChecker;
            if (batteryInfo == null) {
                batteryInfo = new BatteryInfo(appContext);
            }
            BatteryInfo battery = batteryInfo;
            PerformanceTracer tracer = performanceTracer;
            MatchRunner runner = getMatchRunner();
            locationRequester = new LocationRequestHandler(queue, events, api, requesterClock, filter, requestLog,
                    geohashes, callbacks, random, hasActivityMonitor, context, checker, battery, tracer, runner);
        }
        return locationRequester;
    }

    public final LogReporter getSettingsStore() {
        if (settingsStore == null) {
            settingsStore = new SharedPreferenceSettings(appContext, "_plotSettings");
        }
        return settingsStore;
    }

    public final IdGenerator getIdGenerator() {
        if (idGenerator == null) {
            idGenerator = new IdGenerator();
        }
        return idGenerator;
    }

    public final LocationSource getLocationSource() {
        if (locationSource == null) {
            LocationSource source = getLocationFramework().getLocationSource();
            // Only the raw source is registered, and only if it handles actions. Callers receive
            // the wrapper.
            if (source instanceof ActionHandler) {
                registerBroadcastListener((ActionHandler) source);
            }
            locationSource = new LocationSourceWrapper(getClock(), source, logFilter, appContext);
        }
        return locationSource;
    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        // Only the first context creates the instance. Later calls with any context reuse it.
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new SdkContainer(context);
            }
        }
    }

    public final MatchRunner getMatchRunner() {
        if (matchRunner == null) {
            matchRunner = new MatchRunner(matchHistoryStore, logFilter, notificationRepository, sentNotifications,
                    getClock(), taskQueue, appContext, settingsReader, isDebugMode() || zzgn.a_18(appContext));
        }
        return matchRunner;
    }

    /**
     * Maps each action the handler declares to that handler. A later registration for the same
     * action replaces the earlier one, so registration order decides which handler receives an
     * action. A handler that declares no actions registers nothing.
     */
    public final void registerBroadcastListener(ActionHandler handler) {
        if (handler == null) {
            throw new NullPointerException();
        }
        for (String action : handler.getActions()) {
            listeners.put(action, handler);
        }
    }

    public final TriggerSource getTriggerSource() {
        // Created and registered once. Later calls return the same trigger.
        if (externalRegionTrigger == null) {
            externalRegionTrigger = new ExternalRegionTrigger(appContext, externalRegionStore, getClock(),
                    getTrackingSender());
            registerBroadcastListener(externalRegionTrigger);
        }
        return externalRegionTrigger;
    }
}
