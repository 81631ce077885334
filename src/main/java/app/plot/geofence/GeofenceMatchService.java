package app.plot.geofence;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.broadcast.Callback;
import app.broadcast.IntentRouter;
import app.sdk.TaskScheduler;
import app.logging.LogFilter;
import app.logging.LogFlusher;
import app.logging.LogLevel;
import app.logging.LogWriter;
import app.sdk.data.RegionFinder;
import app.sdk.intent.IntentHandler;
import app.beacon.model.EventKind;
import app.beacon.model.ExecutionContext;
import app.sdk.model.GeofenceMatch;
import app.beacon.model.LocationWithAccuracy;
import app.beacon.model.TriggerReason;
import app.matching.CallbackDispatcher;
import app.matching.DwellStore;
import app.matching.ErrorStatus;
import app.sdk.service.HandlerScheduler;
import app.matching.LifecycleCallbacks;
import app.matching.LocationRequester;
import app.sdk.service.LocationRequesterImpl;
import app.sdk.service.RegionFilter;
import app.sdk.service.ScheduledTask;
import app.matching.ThreadChecker;
import app.sdk.service.ThreadCheckerImpl;
import app.matching.TriggerRegistry;
import app.sdk.service.TriggerRegistryImpl;
import app.data.store.CooldownStore;
import app.data.store.LocationHistoryStore;
import app.sdk.storage.OpenedNotificationStore;
import app.sdk.storage.RegionDatabase;
import app.data.store.SettingsStore;
import app.data.store.SqliteEventStore;
import app.sdk.storage.SqliteRegionFinder;
import app.sdk.system.Clock;
import app.sdk.system.NotificationManagerHolder;
import app.sdk.system.SettingsHolder;
import app.awareness.trigger.GeofenceTaskHandler;
import app.sdk.tracking.MatchSourceImpl;
import app.awareness.trigger.PerformanceTracer;
import app.sdk.trigger.ActionHandler;
import app.sdk.trigger.BaseScheduler;
import app.sdk.trigger.EventRecorder;
import app.sdk.trigger.ForcedTriggerListener;
import app.sdk.trigger.MatchCallback;
import app.sdk.trigger.MatchSource;
import app.sdk.trigger.RequestQueue;
import app.sdk.trigger.ResetListener;
import app.sdk.trigger.SlcListener;
import app.sdk.trigger.SlcScheduler;
import app.sdk.trigger.TransitionListener;
import app.sdk.util.Absent;
import app.sdk.util.ConnectivityCheck;
import app.sdk.util.NetworkMonitor;
import app.sdk.util.Present;
import app.sdk.util.Result;
import app.sdk.util.WakeLockManager;

import com.google.android.gms.tagmanager.zzgn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs geofence matches when a trigger fires (job, forced action, monitored
 * geofence, significant location change) and resets the stored state on request.
 */
public final class GeofenceMatchService implements
                                 IntentRouter,
                                 TransitionListener,
                                 ActionHandler,
        SlcListener,
        ForcedTriggerListener,
                                 ResetListener,
                                 IntentHandler {

    public final ErrorStatus errorStatus = new ErrorStatus();

    public final MatchComponent matchComponent;

    public final EventRecorder recorder;

    public final RequestQueue requestQueue;

    public final BaseScheduler threadGuard;

    public final LogFlusher settingsReader;

    public final DwellStore dwellStore;

    public final LocationRequester locationRequester;

    public final LogFilter preferences;

    public final Clock clock;

    public final LogLevel matchRecorder;

    public final LogWriter locationStore;

    public final Result<MatchSource> matchSource;

    public final SettingsHolder settingsHolder;

    public final SlcScheduler slcScheduler;

    public final NetworkMonitor networkMonitor;

    /**
     * Whether there is a match currently in progress. If so, we should
     * not perform another.
     */
    public boolean matchInProgress = false;

    public final TaskScheduler mainHandler;

    public final int defaultIntervalMs;

    public final int timeoutMs;


    public final Context context;

    public final PerformanceTracer performanceTracer;

    public final ThreadChecker executionTracker;

    public final LifecycleCallbacks lifecycleCallbacks;

    public final GeofenceTaskHandler broadcastSender;

    public final TriggerRegistry triggerRegistry;

    public MatchSession pendingSession;

    public GeofenceMatchService(final MatchComponent matchComponent,
            final EventRecorder eventRecorder,
            final RequestQueue requestQueue,
            final BaseScheduler threadManager,
            final LogFlusher settingsReader,
            final DwellStore dwellStoreProvider,
            final LocationRequester locationGetter,
            final LogFilter preferences,
            final Clock clock,
            final LogLevel eventRecorderProvider,
            final LogWriter locationStoreProvider,
            final Result<MatchSource> notificationSourceProvider,
            final SettingsHolder settingsHolder,
            final SlcScheduler slcScheduler,
            final NetworkMonitor networkMonitor,
            final TaskScheduler handler,
            final Context applicationContext,
            final PerformanceTracer performanceTracer,
            final ThreadCheckerImpl executionTracker,
            final LifecycleCallbacks lifecycleCallbacks,
            final GeofenceTaskHandler broadcastSender,
            final TriggerRegistry triggerRegistry) {
        this.matchComponent = matchComponent;
        this.recorder = eventRecorder;
        this.requestQueue = requestQueue;
        this.threadGuard = threadManager;
        this.settingsReader = settingsReader;
        this.dwellStore = dwellStoreProvider;
        this.locationRequester = locationGetter;
        this.preferences = preferences;
        this.clock = clock;
        this.matchRecorder = eventRecorderProvider;
        this.locationStore = locationStoreProvider;
        this.matchSource = notificationSourceProvider;
        this.settingsHolder = settingsHolder;
        this.slcScheduler = slcScheduler;
        this.networkMonitor = networkMonitor;
        this.mainHandler = handler;
        this.context = applicationContext;
        this.defaultIntervalMs = 5000;
        this.timeoutMs = 5000;
        this.performanceTracer = performanceTracer;
        this.executionTracker = executionTracker;
        this.lifecycleCallbacks = lifecycleCallbacks;
        this.broadcastSender = broadcastSender;
        this.triggerRegistry = triggerRegistry;
    }

    @Override
    public final void onGeofenceAdded(final Callback ignoredTaskRunner) {
        this.recorder.update(ignoredTaskRunner);
        threadGuard.stop();
        slcScheduler.refresh(ignoredTaskRunner);

        // On geofence add, the recorder is refreshed, the guard is stopped and the SLC is
        // refreshed before the task starts with no next task.
        this.broadcastSender.startTask(ignoredTaskRunner, (Result) Absent.INSTANCE);
    }

    @Override
    public final void onGeofenceRemoved(final Callback ignoredTaskRunner) {
        this.recorder.update(ignoredTaskRunner);
    }

    @Override
    public final void onJobDeferred(final Callback ignoredTaskRunner, Result<ExecutionContext> ignoredContext) {
        performanceTracer.reset();
        performanceTracer.start(PerformanceTracer.RunTrigger.JOB);
        ((CallbackDispatcher) lifecycleCallbacks).begin(ignoredContext);
        // The job variants differ only in fromQueue. Both pass Absent, so the next task falls back
        // to NextTask.NONE.
        dispatchMatch(false, false, true, TriggerReason.TRIGGER_JOB, ignoredTaskRunner, (Result) Absent.INSTANCE, ignoredContext);
        ((CallbackDispatcher) lifecycleCallbacks).end(ignoredContext);
    }

    @Override
    public final void onJobTriggered(final Callback ignoredTaskRunner, Result<ExecutionContext> ignoredContext) {
        performanceTracer.reset();
        performanceTracer.start(PerformanceTracer.RunTrigger.JOB);
        ((CallbackDispatcher) lifecycleCallbacks).begin(ignoredContext);
        dispatchMatch(false, false, false, TriggerReason.TRIGGER_JOB, ignoredTaskRunner, (Result) Absent.INSTANCE, ignoredContext);
        ((CallbackDispatcher) lifecycleCallbacks).end(ignoredContext);
    }

    /**
     * Runs a delayed match that ignores the last match timestamp.
     */
    @Override
    public final void onForcedTriggered(final Callback ignoredTaskRunner, Result<ExecutionContext> ignoredContext) {
        performanceTracer.reset();
        performanceTracer.start(PerformanceTracer.RunTrigger.FORCED);
        // Forced triggers pass true for both flags. They skip the interval check and run after the
        // timeoutMs delay.
        threadGuard.start();

        dispatchMatch(true, true, false, TriggerReason.TRIGGER_ACTION, ignoredTaskRunner, (Result) Absent.INSTANCE, ignoredContext);
    }

    /**
     * Clears stored device info, notification history, cooldowns and match
     * timestamps, and runs a forced match once a location has been requested.
     */
    @Override
    public final void resetState(final Callback ignoredTaskRunner, Result<ExecutionContext> ignoredContext) {

        // The forced match runs one second after a location has been requested. A wake lock is
        // held through that delay and released even if the match throws.
        final LocationRequester.LocationCallback locationCallback =
                new LocationRequester.LocationCallback() {

                    @Override
                    public final void onLocationReady(final boolean ignoredBoolean, final Result<ExecutionContext> locationContext) {
                        ((WakeLockManager.ServiceCallbackSink) ignoredTaskRunner).acquire("GeofenceMatchService");

                        ((HandlerScheduler) mainHandler).postDelayed(new ScheduledTask() {
                            @Override
                            public final void run() {
                                try {
                                    GeofenceMatchService.this.onForcedTriggered(ignoredTaskRunner, locationContext);
                                } finally {
                                    ((WakeLockManager.ServiceCallbackSink) ignoredTaskRunner).release("GeofenceMatchService");
                                }
                            }
                        }, 1000);
                    }
                };

        ((LocationRequesterImpl) this.locationRequester).requestLocation(
                locationCallback,
                ignoredTaskRunner, ignoredContext);

        // The same three keys are removed from the service settings and from the notification
        // store settings. These may be separate stores.
        SettingsStore settings = (SettingsStore) settingsHolder.settings;
        settings.remove("PLOT_DEVICE_ID");
        settings.remove("PLOT_APP_NAME");
        settings.remove("PLOT_APP_VERSION");
        NotificationStoreImpl notificationStore =
                (NotificationStoreImpl) ((DefaultMatchComponent) this.matchComponent).notificationStore;
        SQLiteDatabase database = ((OpenedNotificationStore) notificationStore.openedStore).databaseHelper.open();
        // A failed delete is swallowed, so the reset goes on to cancel notifications and clear the
        // cooldowns.
        try {
            database.delete("notifications_opened", null, null);
        } catch (Exception e) {
            e.getMessage();
        }
        ((NotificationManagerHolder) notificationStore.notificationManagerHolder).notificationManager.cancelAll();
        SQLiteDatabase cooldownDatabase = ((CooldownStore) notificationStore.cooldownStore).databaseHelper.open();
        try {
            cooldownDatabase.delete("cooldown", null, null);
        } catch (Exception e) {
            e.getMessage();
        }
        SettingsStore storeSettings = (SettingsStore) notificationStore.settings;
        storeSettings.remove("PLOT_DEVICE_ID");
        storeSettings.remove("PLOT_APP_NAME");
        storeSettings.remove("PLOT_APP_VERSION");

        // The force update flag and a zero failure count are written last, after the timestamps
        // and properties have been removed.
        this.recorder.update(ignoredTaskRunner);
        ((SettingsStore) preferences).remove("PLOT_LOCATION_TIMESTAMP");
        ((SettingsStore) preferences).remove("PLOT_LAST_MATCH_TIMESTAMP");
        ((SettingsStore) preferences).databaseHelper.open().delete("properties", null, null);
        ((SettingsStore) preferences).remove("PLOT_NOTIFICATIONS_TIMESTAMP");
        ((SettingsStore) preferences).remove("PLOT_NOTIFICATIONS_MINIMUM_UPDATE_INTERVAL");

        // set the force update flag
        ((SettingsStore) preferences).setNotificationsForceUpdate(true);
        ((SettingsStore) preferences).putInt("PLOT_NOTIFICATION_FAILURE_COUNT", 0);
    }

    public final void onGeofenceMonitored(final Callback ignoredTaskRunner, Result<ExecutionContext> ignoredContext) {
        performanceTracer.reset();
        performanceTracer.start(PerformanceTracer.RunTrigger.MONITORED_GEOFENCE);

        dispatchMatch(false, false, false, TriggerReason.TRIGGER_GEOFENCE, ignoredTaskRunner, (Result) Absent.INSTANCE, ignoredContext);
    }

    public final void onSlcTriggered(final Callback ignoredTaskRunner, Result<ExecutionContext> ignoredContext) {
        performanceTracer.reset();
        performanceTracer.start(PerformanceTracer.RunTrigger.SLC);

        dispatchMatch(false, false, false, TriggerReason.TRIGGER_SLC, ignoredTaskRunner, (Result) Absent.INSTANCE, ignoredContext);
    }

    /**
     * Without a stored distance, the trigger defaults to 100000. If the background location
     * setting is unset, it counts as enabled.
     */
    public final void registerSlc(final Callback ignoredTaskRunner, Result<ExecutionContext> ignoredContext) {
        // start the distance trigger
        int distance = ((SettingsStore) this.preferences).getInteger("PLOT_NOTIFICATIONS_DISTANCE_TRIGGER").or(100000);
        boolean backgroundEnabled = ((SettingsStore) this.preferences).getBackgroundLocationEnabled().or(true);
        if (backgroundEnabled) {
            slcScheduler.register(distance, ignoredTaskRunner);
        } else {
            zzgn.a(context, ignoredContext, "GeofenceMatchService", "Not registering slc. Background location is not enabled.");
        }
    }

    @Override
    public final void onSlcRegistered(final Callback ignoredTaskRunner, Result<ExecutionContext> ignoredContext) {
        threadGuard.start();
        registerSlc(ignoredTaskRunner, ignoredContext);
    }

    /**
     * Request location change.
     *
     * @param ignorePeriod if TRUE, ignore the last match timestamp.
     * @param ignoreScreen if TRUE, perform the match after a delay
     */
    public final void dispatchMatch(final boolean ignorePeriod, final boolean ignoreScreen, final boolean fromQueue, final TriggerReason triggerReason, final Callback ignoredTaskRunner, final Result<NextTask> ignored, final Result<ExecutionContext> ignoredContext) {
        Object[] os = new Object[]{ignorePeriod, ignoreScreen};
        // The flag is only read and written here, with no lock. Callers must dispatch from one
        // thread, or two matches can start. A trigger that arrives while a match runs is dropped,
        // not queued.
        if (this.matchInProgress) {
            // do not restart a match request while match is in progress
            return;
        }


        // The flag is set before the delay so that a second trigger during the wait is also
        // dropped. Every exit of performMatch must clear it again, or matches stop for good.
        this.matchInProgress = true;
        final NextTask nextRequest = ignored.or(NextTask.NONE);
        // The delayed path holds a wake lock and a lifecycle scope across the wait. The finally
        // block releases both even if the match throws. performMatch takes its own pair as well.
        if (ignoreScreen) {
            // wait before actually performing a match
            ((WakeLockManager.ServiceCallbackSink) ignoredTaskRunner).acquire("GeofenceMatchService");
            ((CallbackDispatcher) lifecycleCallbacks).begin(ignoredContext);
            ((HandlerScheduler) this.mainHandler).postDelayed(new ScheduledTask() {

                @Override
                public final void run() {
                    try {
                        GeofenceMatchService.this.performMatch(ignorePeriod, fromQueue, triggerReason, ignoredTaskRunner, nextRequest, ignoredContext);
                    } finally {
                        ((WakeLockManager.ServiceCallbackSink) ignoredTaskRunner).release("GeofenceMatchService");
                        ((CallbackDispatcher) lifecycleCallbacks).end(ignoredContext);
                    }
                }
            }, this.timeoutMs);

            return;
        }

        this.performMatch(ignorePeriod, fromQueue, triggerReason, ignoredTaskRunner, nextRequest, ignoredContext);
    }

    /**
     * Perform geofence match.
     *
     * @param ignorePeriod if TRUE, ignore the last match timestamp.
     */
    public final void performMatch(final boolean ignorePeriod, final boolean fromSource, final TriggerReason triggerReason, final Callback ignoredTaskRunner, final NextTask obj, final Result<ExecutionContext> ignoredContext) {
        // When the service setting is unset, it counts as disabled. When the background location
        // setting is unset, it counts as enabled.
        Boolean enabled = ((SettingsStore) this.preferences).isServiceEnabled().or(false);
        if (!enabled) {
            zzgn.a(context,
                    ignoredContext,
                    "GeofenceMatchService",
                    "Not performing matches. Plot is disabled.");
            this.matchInProgress = false;
            obj.run();
            return;
        }

        Boolean backgroundLocationEnabled = ((SettingsStore) preferences).getBackgroundLocationEnabled().or(true);
        // Foreground triggers bypass the background location check.
        if (!backgroundLocationEnabled && !triggerReason.equals(TriggerReason.TRIGGER_FOREGROUND)) {
            zzgn.a(context, ignoredContext, "GeofenceMatchService", "Not performing matches. Background location is not enabled.");
            this.matchInProgress = false;
            obj.run();
            return;
        }

        // When the period is not ignored, a match within the minimum interval of the last one is
        // skipped. The interval is 1000 ms when emulator testing is set, otherwise
        // defaultIntervalMs, which is 5000. Math.abs also skips the match when the clock has moved
        // backwards by less than the interval.
        if (!ignorePeriod) {
            Result<Long> lastMatchTimestamp = ((SettingsStore) this.preferences).getLong("PLOT_LAST_MATCH_TIMESTAMP");
            // skip when the last match is more recent than the minimum interval
            if (!lastMatchTimestamp.isAbsent()
                    && Math.abs(lastMatchTimestamp.get() - this.clock.now().getTime())
                    < (((SettingsStore) this.preferences).getEmulatorTesting().or(false) ? 1000L : defaultIntervalMs)) {
                // Each early exit must clear the flag and run the next task. If it does not, later
                // triggers are blocked and the chain stops.
                this.matchInProgress = false;
                obj.run();
                return;
            }
        }

        // remember the current timestamp without waiting for the match to finish
        ((SettingsStore) this.preferences).putLong("PLOT_LAST_MATCH_TIMESTAMP",
                this.clock.now().getTime());

        ((WakeLockManager.ServiceCallbackSink) ignoredTaskRunner).acquire("GeofenceMatchService");
        ((CallbackDispatcher) lifecycleCallbacks).begin(ignoredContext);

        final Callback finalIgnoredCallback = ignoredTaskRunner;
        final MatchCallback matchCallback = new MatchCallback() {

            @Override
            public final void onLocationResult(final Result<LocationWithAccuracy> result) {
                try {
                    GeofenceMatchService.this.storeLastMatchTimestamp();

                    //Check if a location is available
                    if (result.isAbsent()) {
                        // location is not available
                        zzgn.a(context, ignoredContext, "GeofenceMatchService", "Failed to obtain your current location. To make sure that it is possible to receive a location enable WIFI, enable location services and ensure an internet connection is available.");
                    } else {
                        // location is available, store it
                        LocationWithAccuracy location = result.get();


                        zzgn.a(
                                context,
                                ignoredContext,
                                "GeofenceMatchService",
                                "Got location: %.4f,%.4f (%.1f)",
                                location.latitude,
                                location.longitude,
                                location.accuracy);

                        ((LocationHistoryStore) GeofenceMatchService.this.locationStore).add(location);
                    }
                    ((SqliteEventStore) GeofenceMatchService.this.matchRecorder).recordLocation(
                            GeofenceMatchService.this.clock.now(),
                            result, ignoredContext);

                    if (!GeofenceMatchService.this.matchSource.isAbsent()) {
                        Result<String> publicKey = ((SettingsStore) GeofenceMatchService.this.preferences).getPublicKey();
                        if (!publicKey.isAbsent()) {
                            ((MatchSourceImpl) GeofenceMatchService.this.matchSource.get()).setPublicKey(
                                    publicKey.get());
                        }
                    }

                    // This second acquire and begin are held across the asynchronous match call.
                    // The finally block below releases only one of each pair. The others are left
                    // to the location callbacks that receive serviceSink.
                    WakeLockManager.ServiceCallbackSink serviceSink = (WakeLockManager.ServiceCallbackSink) finalIgnoredCallback;
                    serviceSink.acquire("GeofenceMatchService");


                    ((CallbackDispatcher) lifecycleCallbacks).begin(ignoredContext);

                    if (result.isAbsent()) {
                        // location unknown
                        GeofenceMatchService.this.errorStatus.status = "LOCATION_UPDATE_FAILED";

                        ((LocationRequesterImpl) GeofenceMatchService.this.locationRequester).matchWithoutLocation(
                                triggerReason,
                                new LocationFailureCallback(GeofenceMatchService.this, result, serviceSink, obj),
                                ignoredContext);
                    } else {

                        ((LocationRequesterImpl) GeofenceMatchService.this.locationRequester).matchLocation(
                                result.get(),
                                fromSource,
                                new LocationSuccessCallback(GeofenceMatchService.this, result, serviceSink, obj),
                                triggerReason, ignoredContext);
                    }
                    zzgn.a(
                            result, GeofenceMatchService.this.context, finalIgnoredCallback);
                } finally {
                    // The flag is cleared when this callback returns, not when the asynchronous
                    // match finishes. A new trigger can therefore start while the match is still
                    // running.
                    GeofenceMatchService.this.matchInProgress = false;
                    ((WakeLockManager.ServiceCallbackSink) finalIgnoredCallback).release("GeofenceMatchService");
                    ((CallbackDispatcher) lifecycleCallbacks).end(ignoredContext);
                }
            }
        };

        // request a match
        requestQueue.enqueue(matchCallback, ignoredContext);
    }

    private void storeLastMatchTimestamp() {
        ((SettingsStore) this.preferences).putLong("PLOT_LAST_MATCH_TIMESTAMP", this.clock.now().getTime());
    }

    @Override
    public final Collection<String> getActions() {
        return Collections.singletonList("plot.internal.get_status");
    }

    @Override
    public final void route(final Intent intent, final Callback ignoredTaskRunner) {

        if ("plot.internal.get_status".equals(intent.getAction())) {

            // name of the class to reply to
            String replyToClass = intent.getStringExtra("replyToClass");

            String statusVal = this.errorStatus.status;

            // prepare reply
            Intent statusIntent = new Intent("plot.internal.get_status_response");
            // replyToClass is taken as sent. The reply is an explicit broadcast to that class in
            // this package context, and it carries the last recorded error status.
            statusIntent.setComponent(new ComponentName(this.context, replyToClass));
            statusIntent.putExtra("status", statusVal);

            this.context.sendBroadcast(statusIntent);
        }
    }



    public static void applyMatchResults(GeofenceMatchService geofenceMatchService, Result result, Callback finalIgnoredCallback, Result ignoredContext) {

        Result nearbyMatches;
        Result closestMatch;
        // With no location, the nearby and closest results are both Absent. The tracker records
        // offline state from the current connectivity, plus the location failure. Neither the
        // trigger registry nor the dwell check is touched.
        if (result.isAbsent()) {
            nearbyMatches = Absent.INSTANCE;
            ThreadChecker executionTracker = geofenceMatchService.executionTracker;
            boolean offline = !((ConnectivityCheck) geofenceMatchService.networkMonitor).isConnected();
            ((ThreadCheckerImpl) executionTracker).setOffline(offline);
            ((ThreadCheckerImpl) geofenceMatchService.executionTracker).setLocationFailed(true);
            closestMatch = nearbyMatches;
        } else {
            ((TriggerRegistryImpl) geofenceMatchService.triggerRegistry).clear(EventKind.GEOFENCE);

            ((ThreadCheckerImpl) geofenceMatchService.executionTracker).setOffline(false);
            ((ThreadCheckerImpl) geofenceMatchService.executionTracker).setLocationFailed(false);

            // extract location from result
            LocationWithAccuracy location = (LocationWithAccuracy) result.get();

            // publish local location update
            ((DefaultMatchComponent) geofenceMatchService.matchComponent).publishLocation(location,
                    finalIgnoredCallback, ignoredContext);

            Set<String> registeredNotificationIDs = ((RegionDatabase) geofenceMatchService.settingsReader).getRegisteredIds(EventKind.GEOFENCE);
            // The search set is the union of the registered and tracked IDs. It is a HashSet, so
            // an ID in both appears once. The registered set stays separate so the loop below can
            // tell the two groups apart.
            Set<String> registeredNotificationCodes = new HashSet<>();
            registeredNotificationCodes.addAll(registeredNotificationIDs);
            registeredNotificationCodes.addAll(((RegionDatabase) geofenceMatchService.settingsReader).getTrackedIds(EventKind.GEOFENCE));

            DefaultMatchComponent component = (DefaultMatchComponent) geofenceMatchService.matchComponent;
            int nearbyDistance = (Integer) ((SettingsStore) component.settings).getNearbyDistance().or(Integer.valueOf(100));
            RegionFinder regionFinder = component.regionFinder;
            RegionFilter filter = zzgn.a(component.context, finalIgnoredCallback);
            Collection<GeofenceMatch> nearbyNotifications =
                    ((SqliteRegionFinder) regionFinder)
                            .findNearby(location, nearbyDistance,
                                    false,
                                    registeredNotificationCodes,
                                    filter);


            List<GeofenceMatch> nearbyMatchesList = new ArrayList<>();
            List localMatchList = new ArrayList<>();
            for (GeofenceMatch match : nearbyNotifications) {

                final String notificationID = match.getGeofenceId();

                // IDs in registeredNotificationIDs go to the local list unchanged, even when they
                // have a response delay. Only the tracked-but-not-registered ones can be widened
                // or land in the nearby list.
                if (registeredNotificationIDs.contains(notificationID))
                    localMatchList.add(match);
                else if (match.responseDelayEnabled && match.responseDelay.isPresent()) {
                    // This check repeats the condition that was just tested, so the else branch
                    // below can never run from this path. Matches reaching here always get the
                    // widened delay.
                    if (match.responseDelay.isPresent()) {
                        // widen the value by a tenth of it, kept between 50 and 250
                        int populatedResponseDelay = match.responseDelay.get();
                        int responseDelaySpread =
                                Math.max(50, Math.min(match.responseDelay.get() / 10, 250));
                        // Worked example: a delay of 1200 widens by 120 to 1320. A delay of 300
                        // widens by the 50 floor to 350. A delay of 5000 widens by the 250 cap to
                        // 5250. The division is integer division, so a delay under 500 always gets
                        // the 50 floor.
                        populatedResponseDelay += responseDelaySpread;
                        GeofenceMatch launchTriggered =
                                new GeofenceMatch(match.id, match.identifier, match.latitude, match.longitude, match.title, match.message, match.data, match.handlerType, match.matchRange, new Present(populatedResponseDelay), match.responseDelayEnabled, match.trigger, match.timespans, match.cooldownPeriod, match.cooldownGroups, match.enabled, match.landingUrl, match.regionType, match.campaignId, match.geotriggerType, match.createdAt, match.expiresAt, match.tags, match.priority, match.extras);
                        localMatchList.add(launchTriggered);
                    } else {
                        localMatchList.add(match);
                    }
                } else {
                    nearbyMatchesList.add(match);
                }
            }

            // schedule a check for when the earliest dwelling record expires
            DwellStore provider = geofenceMatchService.dwellStore;
            Cursor c = ((RegionDatabase) provider.database).databaseHelper.open()
                    .query("notification_dwelling", new String[]{
                            "MIN(expires)"
                    }, null, null, null, null, null);
            Result earliestExpiration;
            try {
                // MIN over an empty table still returns one row holding NULL. getLong then reads
                // 0, so an empty table gives a Present value of 0 rather than Absent. That yields
                // a negative interval, and no check is scheduled.
                if (c.moveToFirst()) {
                    long timestampSeconds = c.getLong(0);
                    earliestExpiration =
                            new Present(timestampSeconds * 1000L);
                } else {
                    earliestExpiration = Absent.INSTANCE;
                }
            } finally {
                c.close();
            }

            if (!earliestExpiration.isAbsent()) {
                long currentTimestamp =
                        provider.clock.now().getTime();
                // The expiry is stored in seconds and converted to milliseconds above. This
                // converts the distance from now back to whole seconds, rounding up. For example,
                // an expiry 2500 ms ahead gives an interval of 3.
                long interval =
                        (long) Math.ceil(((Long) earliestExpiration.get() -
                                currentTimestamp) / 1000.0F);

                (new Object[1])[0] = earliestExpiration.get();

                // An expiry that is already past, or exactly now, gives zero or less, so no check
                // is scheduled for it.
                if (interval > 0L) {
                    provider.scheduler.scheduleIn(interval);
                }
            }

            nearbyMatches = new Present<Object>(nearbyMatchesList);
            closestMatch = new Present(localMatchList);
        }

        // record the event
        geofenceMatchService.recorder.recordMatch(
                result, nearbyMatches, closestMatch, finalIgnoredCallback);
        // The task is finished on both the absent and the present path, after the event is
        // recorded.
        geofenceMatchService.broadcastSender.finishTask(finalIgnoredCallback, ignoredContext);
    }

}
