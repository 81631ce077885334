/*
 * Lazily builds and caches the location components handed out through LocationProviderRegistry.
 * One FallbackLocationDao serves as both permission source and request queue, and that same
 * instance is passed to FallbackScheduler. Each scheduler is created on first request and then
 * reused, so a DatabaseHelper passed on a later call has no effect once its instance exists.
 * getLocationsFor creates all three schedulers before listing them as intent routers. Cache size,
 * sink and status are reported as Absent, and the geofence handler does nothing.
 */
package app.alarm;

import android.content.Context;
import android.location.LocationManager;

import app.broadcast.Callback;
import app.broadcast.IntentRouter;
import app.broadcast.SdkTaskQueue;
import app.data.store.DatabaseHelper;
import app.beacon.model.ExecutionContext;
import app.awareness.trigger.GeofenceTaskHandler;
import app.location3.BaseScheduler;
import app.location3.EventRecorder;
import app.location3.LocationProviderRegistry;
import app.location3.LocationSelector;
import app.location3.LocationSink;
import app.location3.MatchSource;
import app.location3.PermissionStatusSource;
import app.location3.RequestQueue;
import app.location3.SlcScheduler;
import app.location3.TransitionListener;
import app.logging.LogFilter;
import app.matching.LifecycleCallbacks;
import app.matching.Marker;
import app.util.Absent;
import app.util.NetworkMonitor;
import app.util.Result;
import plot.platform.device.Clock;
import plot.platform.device.PendingIntentFactory;

import java.util.Arrays;
import java.util.Collection;

public final class LocationComponents implements LocationProviderRegistry {

    /**
     * Unqualified AlarmScheduler is the class from this package. It is distinct from the platform
     * AlarmScheduler held in deviceAlarmScheduler.
     */
    public AlarmScheduler alarmScheduler;
    public FallbackScheduler fallbackScheduler;
    public LocationScheduler locationScheduler;
    public FallbackLocationDao fallbackLocationDao;
    public final Context context;
    public final Clock clock;
    public final plot.platform.device.AlarmScheduler deviceAlarmScheduler;
    public final PendingIntentFactory pendingIntentFactory;
    public final LogFilter logFilter;
    public final LocationSelector selector;
    public final SdkTaskQueue listener;
    public final Marker marker;
    public final NetworkMonitor networkMonitor;
    public final LifecycleCallbacks lifecycleCallbacks;
    public final boolean testMode;
    public final int timeoutSeconds;

    public LocationComponents(Context context, Clock clock, plot.platform.device.AlarmScheduler deviceAlarmScheduler, PendingIntentFactory pendingIntentFactory, LogFilter logFilter, LocationSelector selector, SdkTaskQueue listener, Marker marker, NetworkMonitor networkMonitor, LifecycleCallbacks lifecycleCallbacks, boolean testMode, int timeoutSeconds) {
        this.context = context;
        this.clock = clock;
        this.deviceAlarmScheduler = deviceAlarmScheduler;
        this.pendingIntentFactory = pendingIntentFactory;
        this.logFilter = logFilter;
        this.selector = selector;
        this.listener = listener;
        this.marker = marker;
        this.networkMonitor = networkMonitor;
        this.lifecycleCallbacks = lifecycleCallbacks;
        this.testMode = testMode;
        this.timeoutSeconds = timeoutSeconds;
    }

    @Override
    public final Result<Integer> getCacheSize() {
        return Absent.instance;
    }

    @Override
    public final BaseScheduler getLocationStrategy() {
        // Created on the first call and returned from the field afterwards.
        if (alarmScheduler == null) {
            alarmScheduler = new AlarmScheduler(this.context, this.deviceAlarmScheduler, this.lifecycleCallbacks);
        }
        return alarmScheduler;
    }

    @Override
    public final Result<LocationSink> getLocationSink() {
        return Absent.instance;
    }

    @Override
    public final Result<MatchSource> getLocationStatus() {
        return Absent.instance;
    }

    @Override
    public final PermissionStatusSource getPermissionSource() {
        // Returns the same instance as getProvider, so permission checks and location requests
        // share one LocationManager.
        return getFallbackLocationDao();
    }

    @Override
    public final RequestQueue getProvider() {
        return getFallbackLocationDao();
    }

    @Override
    public final GeofenceTaskHandler getConfig() {
        // Builds a new no-op handler on each call, so starting, stopping and setting a callback
        // have no effect.
        return new GeofenceTaskHandler() {
            @Override
            public final void startTask(Callback callback, Result<ExecutionContext> trigger) {
            }

            @Override
            public final void setCallback(TransitionListener callback) {
            }

            @Override
            public final void stopTask(Callback callback, Result<ExecutionContext> trigger) {
            }
        };
    }

    public final FallbackLocationDao getFallbackLocationDao() {
        if (fallbackLocationDao == null) {
            // The LocationManager is fetched from the context only once, when the DAO is first
            // built.
            LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            fallbackLocationDao = new FallbackLocationDao(locationManager, this.clock, this.context, this.selector, this.listener, this.networkMonitor, this.testMode, this.timeoutSeconds);
        }

        return fallbackLocationDao;
    }

    @Override
    public final SlcScheduler findCacheEntry(DatabaseHelper cacheDao) {
        // cacheDao is used only on first creation; later calls return the cached scheduler
        // whatever helper is passed.
        if (fallbackScheduler == null) {
            fallbackScheduler = new FallbackScheduler(this.context, this.pendingIntentFactory, this.logFilter, this.deviceAlarmScheduler,
                cacheDao, getFallbackLocationDao(), this.lifecycleCallbacks);
        }
        return fallbackScheduler;
    }

    @Override
    public final EventRecorder getRequestHandler(DatabaseHelper cacheDao) {
        if (locationScheduler == null) {
            locationScheduler =
                new LocationScheduler(this.clock, this.logFilter, this.deviceAlarmScheduler, this.pendingIntentFactory, this.marker, this.context, cacheDao, this.lifecycleCallbacks);
        }
        return locationScheduler;
    }

    @Override
    public final Collection<IntentRouter> getLocationsFor(DatabaseHelper cacheDao) {
        // Called for their side effect of filling all three fields, so the list below never
        // contains null.
        findCacheEntry(cacheDao);
        getRequestHandler(cacheDao);
        getLocationStrategy();
        // Order is fallback scheduler, scheduled-location scheduler, then alarm scheduler.
        return Arrays.asList(new IntentRouter[]{fallbackScheduler, locationScheduler, alarmScheduler});
    }
    
}
