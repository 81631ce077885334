/*
 * Builds and caches the location, beacon, geofence and activity components behind the
 * LocationProviderRegistry interface. Each getter creates its component on first call from the
 * constructor's shared dependencies and returns that same instance afterwards. One
 * GoogleThreadRunner, made over the given task queue, is shared by all of them. getLocationsFor
 * calls most of the getters so that their fields are filled, then returns those components as
 * IntentRouters.
 */
package app.awareness.trigger;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Arrays;
import java.util.Collection;

import app.broadcast.IntentRouter;
import app.broadcast.SdkTaskQueue;
import app.data.store.DatabaseHelper;
import app.logging.LogFilter;
import app.location3.BaseScheduler;
import app.location3.EventRecorder;
import app.location3.LocationProviderRegistry;
import app.location3.LocationSelector;
import app.location3.LocationSink;
import app.location3.MatchSource;
import app.location3.PermissionStatusSource;
import app.location3.RequestQueue;
import app.location3.SlcScheduler;
import app.matching.LifecycleCallbacks;
import plot.platform.device.Clock;
import app.util.NetworkMonitor;
import app.util.Present;
import app.util.Result;

public final class LocationComponentProvider implements LocationProviderRegistry {
    public final Context context;
    public final LifecycleCallbacks executor;
    public final SdkTaskQueue handler;
    public final int interval;
    public GoogleMonitoringService locationSource;
    public GoogleLocationDao locationDao;
    public EventRecorder locationMonitor;
    public GeofenceTriggerHandler locationProvider;
    public final LogFilter settingsStore;
    public ActivityTransitionHandler activityMonitor;
    public NetworkMonitor clock;
    public final PerformanceTracer taskBridge;
    public final GoogleThreadRunner threadRunner;
    public final Clock database;
    public NotificationStore activityRecognitionProvider;
    public final LocationSelector dataStore;
    public WorkScheduler beaconClient;
    public BeaconMonitor beaconService;
    public DeviceLocationAvailabilityClient availabilityClient;
    public LocationTrigger locationTrigger;

    public LocationComponentProvider(Context context, SdkTaskQueue handler, LogFilter settingsStore, Clock database, LocationSelector dataStore, PerformanceTracer taskBridge, NetworkMonitor clock, LifecycleCallbacks executor, int interval) {
        this.context = context;
        this.taskBridge = taskBridge;
        // Every component gets this one runner, so they share its task queue and its synchronous
        // flag.
        this.threadRunner = new GoogleThreadRunner(context, handler);
        this.handler = handler;
        this.settingsStore = settingsStore;
        this.database = database;
        this.dataStore = dataStore;
        this.clock = clock;
        this.executor = executor;
        this.interval = interval;
    }

    @Override
    public final Result<Integer> getCacheSize() {
        // GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE is returned as given and is always present.
        return new Present<Integer>(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
    }

    @Override
    public final BaseScheduler getLocationStrategy() {
        // Created on first call; later calls return the cached WorkScheduler.
        if (beaconClient == null) {
            beaconClient = new WorkScheduler(context, settingsStore, executor, threadRunner);
        }
        return beaconClient;
    }

    @Override
    public final Result<LocationSink> getLocationSink() {
        if (beaconService == null) {
            // interval reaches only this component.
            beaconService = new BeaconMonitor(context, threadRunner, handler, clock, interval, executor);
        }
        // A new Present wrapper is made on each call, but it always wraps the same cached
        // BeaconMonitor.
        return new Present<LocationSink>(beaconService);
    }

    @Override
    public final Result<MatchSource> getLocationStatus() {
        if (activityRecognitionProvider == null) {
            activityRecognitionProvider = new NotificationStore(context, settingsStore);
        }
        return new Present<MatchSource>(activityRecognitionProvider);
    }

    @Override
    public final PermissionStatusSource getPermissionSource() {
        if (availabilityClient == null) {
            availabilityClient = new DeviceLocationAvailabilityClient(context, threadRunner, clock);
        }
        return availabilityClient;
    }

    @Override
    public final RequestQueue getProvider() {
        if (locationDao == null) {
            locationDao = new GoogleLocationDao(handler, threadRunner, dataStore, clock, settingsStore, context, taskBridge);
        }
        return locationDao;
    }

    @Override
    public final GeofenceTaskHandler getConfig() {
        if (activityMonitor == null) {
            activityMonitor = new ActivityTransitionHandler(context, settingsStore, executor, threadRunner, clock);
        }
        return activityMonitor;
    }

    @Override
    public final SlcScheduler findCacheEntry(DatabaseHelper dbHelper) {
        // dbHelper is used only when the trigger is first created; a different helper passed later
        // is ignored.
        if (locationTrigger == null) {
            locationTrigger = new LocationTrigger(context, settingsStore, dataStore, threadRunner, database, clock, dbHelper, executor);
        }
        return locationTrigger;
    }

    @Override
    public final EventRecorder getRequestHandler(DatabaseHelper dbHelper) {
        // The check is on locationMonitor alone, and the two underlying services are created with
        // it, so all three fields are set together. dbHelper is not used here.
        if (locationMonitor == null) {
            locationSource = new GoogleMonitoringService(context, settingsStore, threadRunner, clock, executor);
            locationProvider = new GeofenceTriggerHandler(context, settingsStore, threadRunner, clock, executor);
            locationMonitor = new FallbackGeofenceMonitor(locationSource, locationProvider, settingsStore);
        }
        return locationMonitor;
    }

    @Override
    public final Collection<IntentRouter> getLocationsFor(DatabaseHelper dbHelper) {
        // These calls make sure every field in the list below is non-null. getPermissionSource and
        // getProvider are not called, so availabilityClient and locationDao are not returned.
        getLocationStatus();
        getLocationSink();
        findCacheEntry(dbHelper);
        getLocationStrategy();
        getRequestHandler(dbHelper);
        getConfig();
        // Seven routers are returned. The FallbackGeofenceMonitor itself is left out, but both
        // services it combines are included, and Arrays.asList gives a fixed-size list.
        return Arrays.asList(new IntentRouter[]{activityRecognitionProvider, beaconService, locationTrigger, beaconClient, locationProvider, locationSource, activityMonitor});
    }
}
