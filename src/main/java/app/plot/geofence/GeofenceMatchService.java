/*
 * Turns trigger callbacks (scheduled jobs, forced actions, monitored geofences and significant
 * location changes) into at most one geofence match at a time, and wipes stored match state on a
 * reset request. Each trigger goes through dispatchMatch, which sets the shared matchInProgress
 * flag and can add a delay. It then calls performMatch, which checks the enable flags and a
 * minimum interval before asking the request queue for a location. The location callback records
 * the location and hands off to the fetcher. applyMatchResults takes a location result, splits
 * nearby geofence notifications into local and nearby lists, and books the next dwell expiry
 * check. Most collaborators arrive as interface types and are cast to concrete store classes where
 * used, while paired increment/decrement and acquire/expire calls bracket each asynchronous step.
 */
package app.plot.geofence;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.broadcast.Callback;
import app.broadcast.IntentRouter;
import app.broadcast.SdkTaskQueue;
import app.awareness.trigger.NotificationStore;
import app.beacon.model.PlotMatch;
import app.data.store.DatabaseProvider;
import app.data.store.NotificationRepository;
import app.data.store.PlotSettingsReader;
import app.data.store.Settings;
import app.location3.ActionHandler;
import app.location3.BaseScheduler;
import app.location3.EventRecorder;
import app.location3.ForcedTriggerListener;
import app.location3.MatchCallback;
import app.location3.MatchSource;
import app.location3.RequestQueue;
import app.location3.ResetListener;
import app.location3.SlcListener;
import app.location3.SlcScheduler;
import app.location3.TransitionListener;
import app.matching.DelayedExecutor;
import app.matching.EventTrigger;
import app.matching.LocationFetcher;
import app.matching.MatchRunner;
import app.matching.PlotTask;
import app.matching.RequestToken;
import app.util.ConnectivityCheck;
import app.util.NetworkMonitor;
import app.util.WakeLockManager;
import plot.platform.device.Clock;
import plot.platform.device.NotificationManagerHolder;
import plot.platform.device.PlotSettingsHolder;
import app.logging.LogFilter;
import app.logging.LogFlusher;
import app.logging.LogLevel;
import app.logging.LogTarget;
import app.logging.LogWriter;
import app.beacon.model.EventKind;
import app.beacon.model.ExecutionContext;
import app.beacon.model.LocationWithAccuracy;
import app.beacon.model.TriggerReason;
import app.matching.CallbackDispatcher;
import app.matching.DwellStore;
import app.matching.ErrorStatus;
import app.matching.LifecycleCallbacks;
import app.matching.LocationRequester;
import app.matching.ThreadChecker;
import app.matching.TriggerRegistry;
import app.data.store.CooldownStore;
import app.data.store.LocationHistoryStore;
import app.data.store.SqliteEventStore;
import app.awareness.trigger.GeofenceTaskHandler;
import app.awareness.trigger.PerformanceTracer;
import app.util.Absent;
import app.util.Present;
import app.util.Result;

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
                                 app.events.IntentHandler {

    /**
     * Holds the last error string. The location callback sets it to LOCATION_UPDATE_FAILED when no
     * location arrives, and route returns it in the status reply.
     */
    public final ErrorStatus errorStatus = new ErrorStatus();

    /**
     * Cast to GeofenceTrigger wherever it is used. Its notifier holds the stores cleared in
     * onComplete, and its config, geoIndex and matchGeofences drive applyMatchResults.
     */
    public final MatchHandle matchComponent;

    /**
     * Receives onFailure from onAcquire, onRelease and onComplete, and the final onLocationUpdate
     * with both match lists at the end of applyMatchResults.
     */
    public final EventRecorder recorder;

    /**
     * Supplies the location for a match: performMatch passes its MatchCallback to requestLocation,
     * and onLocationReady runs when the queue answers.
     */
    public final RequestQueue requestQueue;

    /**
     * Started by onPreview and onAcquireWithEvent and stopped by onAcquire.
     */
    public final BaseScheduler threadGuard;

    /**
     * Cast to PlotSettingsReader in applyMatchResults to read entered and dwelling notification
     * IDs, so it must be that type at runtime.
     */
    public final LogFlusher settingsReader;

    /**
     * Its scheduler gives access to the notification_dwelling table, its locationStore supplies
     * the clock, and its settings book the next dwell expiry check.
     */
    public final DwellStore dwellStore;

    /**
     * Cast to LocationFetcher. onComplete requests a location through it, and the match callback
     * uses it to follow up on failed or successful locations.
     */
    public final LocationRequester locationRequester;

    /**
     * Cast to Settings on every use. It holds the service and background flags, the last match
     * timestamp, the distance trigger and the public key, so any other runtime type fails with
     * ClassCastException.
     */
    public final LogFilter preferences;

    /**
     * Supplies the current time for the match throttle, the stored last match timestamp and the
     * location event record.
     */
    public final Clock clock;

    /**
     * Cast to SqliteEventStore. Each location callback inserts a location event here, empty
     * results included.
     */
    public final LogLevel matchRecorder;

    /**
     * Cast to LocationHistoryStore; only a present location is added to it.
     */
    public final LogWriter locationStore;

    /**
     * Optional. When it is present and a public key is stored, the key is copied to it, cast to
     * NotificationStore, on each location callback.
     */
    public final Result<MatchSource> matchSource;

    public final PlotSettingsHolder settingsHolder;

    /**
     * Registers the significant location change trigger with a distance in registerSlc, and
     * receives onRequest from onAcquire.
     */
    public final SlcScheduler slcScheduler;

    /**
     * Cast to ConnectivityCheck. The negation of its hasFineLocation result is the flag passed to
     * reportPermissionFailure when no location is available.
     */
    public final NetworkMonitor networkMonitor;

    /**
     * Whether there is a match currently in progress. If so, we should
     * not perform another.
     */
    public boolean matchInProgress = false;

    /**
     * Cast to DelayedExecutor to post the delayed match in dispatchMatch and the forced match in
     * onComplete.
     */
    public final SdkTaskQueue mainHandler;

    /**
     * Minimum gap in milliseconds between two matches unless ignorePeriod is set. It is fixed at
     * 5000 in the constructor, and a 1000 ms limit replaces it when emulator testing is on.
     */
    public final int defaultIntervalMs;

    /**
     * Delay in milliseconds before a match requested with ignoreScreen runs; fixed at 5000.
     */
    public final int timeoutMs;


    public final Context context;

    public final PerformanceTracer performanceTracer;

    /**
     * Assigned from a MatchRunner in the constructor and cast back to one to report permission and
     * location failures.
     */
    public final ThreadChecker executionTracker;

    /**
     * Cast to CallbackDispatcher. acquireContext and expireContexts bracket each immediate or
     * delayed match step on the same context.
     */
    public final LifecycleCallbacks lifecycleCallbacks;

    /**
     * startTask is called from onAcquire, and stopTask at the end of applyMatchResults.
     */
    public final GeofenceTaskHandler broadcastSender;

    /**
     * Cast to EventTrigger so applyMatchResults can invalidate the geofence cache before matching
     * a new location.
     */
    public final TriggerRegistry triggerRegistry;

    public MonitoringSession pendingSession;

    /**
     * Stores each collaborator as given. No argument is checked, so a null surfaces only when its
     * field is first used.
     */
    public GeofenceMatchService(final MatchHandle matchComponent,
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
            final PlotSettingsHolder settingsHolder,
            final SlcScheduler slcScheduler,
            final NetworkMonitor networkMonitor,
            final SdkTaskQueue handler,
            final Context applicationContext,
            final PerformanceTracer performanceTracer,
            final MatchRunner executionTracker,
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

    /**
     * Reports the callback to the recorder, stops the thread guard, forwards to the SLC scheduler,
     * then starts the broadcast sender's task with an absent argument.
     */
    @Override
    public final void onAcquire(final Callback ignoredTaskRunner) {
        this.recorder.onFailure(ignoredTaskRunner);
        threadGuard.stop();
        slcScheduler.onRequest(ignoredTaskRunner);

        this.broadcastSender.startTask(ignoredTaskRunner, (Result) Absent.instance);
    }

    /**
     * Only reports the callback to the recorder; none of the other onAcquire steps run.
     */
    @Override
    public final void onRelease(final Callback ignoredTaskRunner) {
        this.recorder.onFailure(ignoredTaskRunner);
    }

    /**
     * Runs a job-triggered match at once, with no delay and the throttle applied. fromQueue is
     * true, and performMatch passes it on as fromSource to updateNotificationsIfNeeded. The
     * context stays acquired for the whole dispatch call.
     */
    @Override
    public final void onStop(final Callback ignoredTaskRunner, Result<ExecutionContext> ignoredContext) {
        performanceTracer.startMatchRunTrace();
        performanceTracer.setTriggerAttribute(PerformanceTracer.RunTrigger.JOB);
        ((CallbackDispatcher) lifecycleCallbacks).acquireContext(ignoredContext);
        dispatchMatch(false, false, true, TriggerReason.TRIGGER_JOB, ignoredTaskRunner, (Result) Absent.instance, ignoredContext);
        ((CallbackDispatcher) lifecycleCallbacks).expireContexts(ignoredContext);
    }

    /**
     * Same as onStop except that fromQueue is false.
     */
    @Override
    public final void onStart(final Callback ignoredTaskRunner, Result<ExecutionContext> ignoredContext) {
        performanceTracer.startMatchRunTrace();
        performanceTracer.setTriggerAttribute(PerformanceTracer.RunTrigger.JOB);
        ((CallbackDispatcher) lifecycleCallbacks).acquireContext(ignoredContext);
        dispatchMatch(false, false, false, TriggerReason.TRIGGER_JOB, ignoredTaskRunner, (Result) Absent.instance, ignoredContext);
        ((CallbackDispatcher) lifecycleCallbacks).expireContexts(ignoredContext);
    }

    /**
     * Runs a delayed match that ignores the last match timestamp.
     */
    @Override
    public final void onPreview(final Callback ignoredTaskRunner, Result<ExecutionContext> ignoredContext) {
        // Both flags are true, so the throttle is skipped and the match runs timeoutMs (5000 ms)
        // later. The background location check still applies, because TRIGGER_ACTION is not the
        // foreground reason.
        performanceTracer.startMatchRunTrace();
        performanceTracer.setTriggerAttribute(PerformanceTracer.RunTrigger.FORCED);
        // Started before dispatchMatch, so it runs even when the dispatch returns early because a
        // match is already in progress.
        threadGuard.start();

        dispatchMatch(true, true, false, TriggerReason.TRIGGER_ACTION, ignoredTaskRunner, (Result) Absent.instance, ignoredContext);
    }

    /**
     * Clears stored device info, notification history, cooldowns and match
     * timestamps, and runs a forced match once a location has been requested.
     */
    @Override
    public final void onComplete(final Callback ignoredTaskRunner, Result<ExecutionContext> ignoredContext) {

        // Requests a location first. When the result arrives, the forced match is posted 1000 ms
        // later, giving the resets below time to finish, and dispatchMatch then waits another 5000
        // ms. If a match is already in progress at that point, the forced match is dropped.
        final LocationRequester.LocationCallback locationCallback =
                new LocationRequester.LocationCallback() {

                    @Override
                    public final void onResult(final boolean ignoredBoolean, final Result<ExecutionContext> locationContext) {
                        // Raised before posting and lowered in the finally, so the count stays up
                        // while the delayed task waits, even if onPreview throws.
                        ignoredTaskRunner.increment("GeofenceMatchService");

                        ((DelayedExecutor) mainHandler).postDelayed(new PlotTask() {
                            @Override
                            public final void run() {
                                try {
                                    GeofenceMatchService.this.onPreview(ignoredTaskRunner, locationContext);
                                } finally {
                                    ignoredTaskRunner.decrement("GeofenceMatchService");
                                }
                            }
                        }, 1000);
                    }
                };

        ((LocationFetcher) this.locationRequester).sendEvents(
                locationCallback,
                ignoredTaskRunner, ignoredContext);

        // The device identity keys are removed both from the holder's storage and, further down,
        // from the notification store's own settings.
        Settings settings = (Settings) settingsHolder.storage;
        settings.removeSetting("PLOT_DEVICE_ID");
        settings.removeSetting("PLOT_APP_NAME");
        settings.removeSetting("PLOT_APP_VERSION");
        MatchHandler notificationStore =
                (MatchHandler) ((GeofenceTrigger) this.matchComponent).notifier;
        // A failed delete here or on the cooldown table is swallowed, so the remaining resets
        // still run.
        SQLiteDatabase database = ((DatabaseProvider) notificationStore.openedRepository).database.openDatabase();
        try {
            database.delete("notifications_opened", null, null);
        } catch (Exception e) {
            e.getMessage();
        }
        ((NotificationManagerHolder) notificationStore.notificationRepository).notificationManager.cancelAll();
        SQLiteDatabase cooldownDatabase = ((CooldownStore) notificationStore.cooldownRepository).helper.openDatabase();
        try {
            cooldownDatabase.delete("cooldown", null, null);
        } catch (Exception e) {
            e.getMessage();
        }
        Settings storeSettings = (Settings) notificationStore.settings;
        storeSettings.removeSetting("PLOT_DEVICE_ID");
        storeSettings.removeSetting("PLOT_APP_NAME");
        storeSettings.removeSetting("PLOT_APP_VERSION");

        // After the removals below, the next performMatch has no stored last match timestamp and
        // cannot be skipped by the minimum interval. The properties table delete is not wrapped
        // like the two above, so an exception from it ends the reset before the force-update flag
        // and failure count are written.
        this.recorder.onFailure(ignoredTaskRunner);
        ((Settings) preferences).removeSetting("PLOT_LOCATION_TIMESTAMP");
        ((Settings) preferences).removeSetting("PLOT_LAST_MATCH_TIMESTAMP");
        ((Settings) preferences).dbHelper.openDatabase().delete("properties", null, null);
        ((Settings) preferences).removeSetting("PLOT_NOTIFICATIONS_TIMESTAMP");
        ((Settings) preferences).removeSetting("PLOT_NOTIFICATIONS_MINIMUM_UPDATE_INTERVAL");

        // set the force update flag
        ((Settings) preferences).setNotificationsForceUpdate(true);
        ((Settings) preferences).putIntSetting("PLOT_NOTIFICATION_FAILURE_COUNT", 0);
    }

    /**
     * Monitored geofence trigger: the match runs at once, the throttle applies, and fromSource is
     * false.
     */
    public final void onGeofenceMonitored(final Callback ignoredTaskRunner, Result<ExecutionContext> ignoredContext) {
        performanceTracer.startMatchRunTrace();
        performanceTracer.setTriggerAttribute(PerformanceTracer.RunTrigger.MONITORED_GEOFENCE);

        dispatchMatch(false, false, false, TriggerReason.TRIGGER_GEOFENCE, ignoredTaskRunner, (Result) Absent.instance, ignoredContext);
    }

    /**
     * Significant location change trigger: the match runs at once, the throttle applies, and
     * fromSource is false.
     */
    public final void onSlcTriggered(final Callback ignoredTaskRunner, Result<ExecutionContext> ignoredContext) {
        performanceTracer.startMatchRunTrace();
        performanceTracer.setTriggerAttribute(PerformanceTracer.RunTrigger.SLC);

        dispatchMatch(false, false, false, TriggerReason.TRIGGER_SLC, ignoredTaskRunner, (Result) Absent.instance, ignoredContext);
    }

    /**
     * An unset distance falls back to 100000, and an unset background flag counts as enabled, so
     * only an explicit false stops registration.
     */
    public final void registerSlc(final Callback ignoredTaskRunner, Result<ExecutionContext> ignoredContext) {
        // start the distance trigger
        int distance = ((Settings) this.preferences).getIntSetting("PLOT_NOTIFICATIONS_DISTANCE_TRIGGER").orElse(100000);
        boolean backgroundEnabled = ((Settings) this.preferences).getBackgroundLocationEnabled().orElse(true);
        if (backgroundEnabled) {
            slcScheduler.onStatus(distance, ignoredTaskRunner);
        } else {
            zzgn.logSdk(context, ignoredContext, "GeofenceMatchService", "Not registering slc. Background location is not enabled.");
        }
    }

    /**
     * Starts the thread guard before registering the significant location change trigger.
     */
    @Override
    public final void onAcquireWithEvent(final Callback ignoredTaskRunner, Result<ExecutionContext> ignoredContext) {
        threadGuard.start();
        registerSlc(ignoredTaskRunner, ignoredContext);
    }

    /**
     * Request location change.
     *
     * @param ignorePeriod if TRUE, ignore the last match timestamp.
     * @param ignoreScreen if TRUE, perform the match after a delay
     */
    public final void dispatchMatch(final boolean ignorePeriod, final boolean ignoreScreen, final boolean fromQueue, final TriggerReason triggerReason, final Callback ignoredTaskRunner, final Result<CompletionCallback> ignored, final Result<ExecutionContext> ignoredContext) {
        Object[] os = new Object[]{ignorePeriod, ignoreScreen};
        // A trigger that arrives while the flag is set is dropped, not queued, and its completion
        // callback is not run.
        if (this.matchInProgress) {
            // do not restart a match request while match is in progress
            return;
        }


        // Cleared only inside performMatch, either by one of its early returns or by the location
        // callback's finally, so the flag stays set through the whole delay below.
        this.matchInProgress = true;
        // An absent callback becomes CompletionCallback.NOOP, so later code can call complete
        // without checking.
        final CompletionCallback nextRequest = ignored.orElse(CompletionCallback.NOOP);
        // ignoreScreen only adds the delay. For example, onPreview posts performMatch timeoutMs =
        // 5000 ms ahead, and the count and context are held for the wait and released in the
        // finally.
        if (ignoreScreen) {
            // wait before actually performing a match
            ignoredTaskRunner.increment("GeofenceMatchService");
            ((CallbackDispatcher) lifecycleCallbacks).acquireContext(ignoredContext);
            ((DelayedExecutor) this.mainHandler).postDelayed(new PlotTask() {

                @Override
                public final void run() {
                    try {
                        GeofenceMatchService.this.performMatch(ignorePeriod, fromQueue, triggerReason, ignoredTaskRunner, nextRequest, ignoredContext);
                    } finally {
                        ignoredTaskRunner.decrement("GeofenceMatchService");
                        ((CallbackDispatcher) lifecycleCallbacks).expireContexts(ignoredContext);
                    }
                }
            }, this.timeoutMs);

            return;
        }

        // Without ignoreScreen the match runs on the caller's thread.
        this.performMatch(ignorePeriod, fromQueue, triggerReason, ignoredTaskRunner, nextRequest, ignoredContext);
    }

    /**
     * Perform geofence match.
     *
     * @param ignorePeriod if TRUE, ignore the last match timestamp.
     */
    public final void performMatch(final boolean ignorePeriod, final boolean fromSource, final TriggerReason triggerReason, final Callback ignoredTaskRunner, final CompletionCallback obj, final Result<ExecutionContext> ignoredContext) {
        // An unset service flag counts as disabled. Every early return clears matchInProgress and
        // completes the callback, so the next trigger is accepted.
        Boolean enabled = ((Settings) this.preferences).isServiceEnabled().orElse(false);
        if (!enabled) {
            zzgn.logSdk(context,
                    ignoredContext,
                    "GeofenceMatchService",
                    "Not performing matches. Plot is disabled.");
            this.matchInProgress = false;
            obj.complete();
            return;
        }

        Boolean backgroundLocationEnabled = ((Settings) preferences).getBackgroundLocationEnabled().orElse(true);
        // Only TRIGGER_FOREGROUND may run with background location off. The job, action, geofence
        // and SLC reasons used in this class all stop here.
        if (!backgroundLocationEnabled && !triggerReason.equals(TriggerReason.TRIGGER_FOREGROUND)) {
            zzgn.logSdk(context, ignoredContext, "GeofenceMatchService", "Not performing matches. Background location is not enabled.");
            this.matchInProgress = false;
            obj.complete();
            return;
        }

        // Example: last match at 10,000 ms and now 13,000 ms gives a 3,000 ms gap, under the 5,000
        // ms default, so the match is skipped. With emulator testing the limit is 1,000 ms, so it
        // runs. Because of Math.abs, a stored time within the limit in the future also causes a
        // skip.
        if (!ignorePeriod) {
            Result<Long> lastMatchTimestamp = ((Settings) this.preferences).getLongSetting("PLOT_LAST_MATCH_TIMESTAMP");
            // skip when the last match is more recent than the minimum interval
            if (!lastMatchTimestamp.isEmpty()
                    && Math.abs(lastMatchTimestamp.get() - this.clock.now().getTime())
                    < (((Settings) this.preferences).getEmulatorTesting().orElse(false) ? 1000L : defaultIntervalMs)) {
                this.matchInProgress = false;
                obj.complete();
                return;
            }
        }

        // remember the current timestamp without waiting for the match to finish
        ((Settings) this.preferences).putLongSetting("PLOT_LAST_MATCH_TIMESTAMP",
                this.clock.now().getTime());

        // Released in the location callback's finally, together with matchInProgress, so the match
        // counts as running until requestLocation answers.
        ignoredTaskRunner.increment("GeofenceMatchService");
        ((CallbackDispatcher) lifecycleCallbacks).acquireContext(ignoredContext);

        final Callback finalIgnoredCallback = ignoredTaskRunner;
        // Runs once the queue returns a location or an empty result. The timestamp is written
        // again here, so the throttle counts from the answer and not only from the request.
        final MatchCallback matchCallback = new MatchCallback() {

            @Override
            public final void onLocationReady(final Result<LocationWithAccuracy> result) {
                try {
                    GeofenceMatchService.this.storeLastMatchTimestamp();

                    //Check if a location is available
                    if (result.isEmpty()) {
                        // location is not available
                        zzgn.logSdk(context, ignoredContext, "GeofenceMatchService", "Failed to obtain your current location. To make sure that it is possible to receive a location enable WIFI, enable location services and ensure an internet connection is available.");
                    } else {
                        // location is available, store it
                        LocationWithAccuracy location = result.get();


                        // Logs latitude and longitude to four decimals and accuracy to one.
                        zzgn.logSdk(
                                context,
                                ignoredContext,
                                "GeofenceMatchService",
                                "Got location: %.4f,%.4f (%.1f)",
                                location.latitude,
                                location.longitude,
                                location.accuracy);

                        ((LocationHistoryStore) GeofenceMatchService.this.locationStore).addLocation(location);
                    }
                    ((SqliteEventStore) GeofenceMatchService.this.matchRecorder).insertLocationEvent(
                            GeofenceMatchService.this.clock.now(),
                            result, ignoredContext);

                    // The public key is refreshed on the match source on every location, but only
                    // when both the source and the key are present.
                    if (!GeofenceMatchService.this.matchSource.isEmpty()) {
                        Result<String> publicKey = ((Settings) GeofenceMatchService.this.preferences).getPublicKey();
                        if (!publicKey.isEmpty()) {
                            ((NotificationStore) GeofenceMatchService.this.matchSource.get()).setPublicKey(
                                    publicKey.get());
                        }
                    }

                    // A second increment and context acquire are taken here for the follow-up
                    // callbacks below, separate from the pair released in the finally.
                    Callback serviceSink = finalIgnoredCallback;
                    serviceSink.increment("GeofenceMatchService");


                    ((CallbackDispatcher) lifecycleCallbacks).acquireContext(ignoredContext);

                    // On an empty result, the status is set for the status broadcast and the
                    // fetcher decides by trigger reason whether to send events. A location goes to
                    // updateNotificationsIfNeeded together with fromSource. Both callbacks receive
                    // the result, this callback and obj.
                    if (result.isEmpty()) {
                        // location unknown
                        GeofenceMatchService.this.errorStatus.status = "LOCATION_UPDATE_FAILED";

                        ((LocationFetcher) GeofenceMatchService.this.locationRequester).sendEventsIfNeeded(
                                triggerReason,
                                new LocationFailureCallback(GeofenceMatchService.this, result, serviceSink, obj),
                                ignoredContext);
                    } else {

                        ((LocationFetcher) GeofenceMatchService.this.locationRequester).updateNotificationsIfNeeded(
                                result.get(),
                                fromSource,
                                new LocationSuccessCallback(GeofenceMatchService.this, result, serviceSink, obj),
                                triggerReason, ignoredContext);
                    }
                    // Runs on both branches, with the possibly empty result.
                    zzgn.logBeaconQueryLocation(
                            result, GeofenceMatchService.this.context, finalIgnoredCallback);
                } finally {
                    // Cleared even if a step above throws, so a failed callback does not block
                    // later matches.
                    GeofenceMatchService.this.matchInProgress = false;
                    finalIgnoredCallback.decrement("GeofenceMatchService");
                    ((CallbackDispatcher) lifecycleCallbacks).expireContexts(ignoredContext);
                }
            }
        };

        // request a match
        requestQueue.requestLocation(matchCallback, ignoredContext);
    }

    /**
     * Same write as the one in performMatch, repeated from the location callback.
     */
    private void storeLastMatchTimestamp() {
        ((Settings) this.preferences).putLongSetting("PLOT_LAST_MATCH_TIMESTAMP", this.clock.now().getTime());
    }

    /**
     * The single action this router accepts.
     */
    @Override
    public final Collection<String> getActions() {
        return Collections.singletonList("plot.internal.get_status");
    }

    @Override
    public final void route(final Intent intent, final Callback ignoredTaskRunner) {

        // Any other action is ignored.
        if ("plot.internal.get_status".equals(intent.getAction())) {

            // name of the class to reply to
            String replyToClass = intent.getStringExtra("replyToClass");

            // Read at reply time, so the reply carries whatever string was last set, such as the
            // last location failure.
            String statusVal = this.errorStatus.status;

            // prepare reply
            Intent statusIntent = new Intent("plot.internal.get_status_response");
            // The reply is addressed to the class named in the replyToClass extra within this
            // context's package, not broadcast to every receiver.
            statusIntent.setComponent(new ComponentName(this.context, replyToClass));
            statusIntent.putExtra("status", statusVal);

            this.context.sendBroadcast(statusIntent);
        }
    }



    /**
     * Takes the service and a location result, builds the nearby and local match lists, books the
     * next dwell check, and reports both lists to the recorder. An empty result skips all matching
     * and reports absent lists.
     */
    public static void applyMatchResults(GeofenceMatchService geofenceMatchService, Result result, Callback finalIgnoredCallback, Result ignoredContext) {

        Result nearbyMatches;
        Result closestMatch;
        if (result.isEmpty()) {
            nearbyMatches = Absent.instance;
            ThreadChecker executionTracker = geofenceMatchService.executionTracker;
            // offline is the negation of hasFineLocation. On this branch the location failure is
            // reported as true.
            boolean offline = !((ConnectivityCheck) geofenceMatchService.networkMonitor).hasFineLocation();
            ((MatchRunner) executionTracker).reportPermissionFailure(offline);
            ((MatchRunner) geofenceMatchService.executionTracker).reportLocationFailure(true);
            closestMatch = nearbyMatches;
        } else {
            ((EventTrigger) geofenceMatchService.triggerRegistry).invalidateCache(EventKind.GEOFENCE);

            ((MatchRunner) geofenceMatchService.executionTracker).reportPermissionFailure(false);
            ((MatchRunner) geofenceMatchService.executionTracker).reportLocationFailure(false);

            // extract location from result
            LocationWithAccuracy location = (LocationWithAccuracy) result.get();

            // publish local location update
            ((GeofenceTrigger) geofenceMatchService.matchComponent).matchGeofences(location,
                    finalIgnoredCallback, ignoredContext);

            // Kept separately because only these IDs decide the local list below. The combined
            // set, with the database IDs added, is what the query receives.
            Set<String> registeredNotificationIDs = ((PlotSettingsReader) geofenceMatchService.settingsReader).getEnteredAndDwellingIds(EventKind.GEOFENCE);
            Set<String> registeredNotificationCodes = new HashSet<>();
            registeredNotificationCodes.addAll(registeredNotificationIDs);
            registeredNotificationCodes.addAll(((PlotSettingsReader) geofenceMatchService.settingsReader).queryEnteredIdsFromDatabase(EventKind.GEOFENCE));

            GeofenceTrigger component = (GeofenceTrigger) geofenceMatchService.matchComponent;
            // The search radius comes from PLOT_NEARBY_DISTANCE, and is 100 when unset.
            int nearbyDistance = (Integer) ((Settings) component.config).getIntSetting("PLOT_NEARBY_DISTANCE").orElse(Integer.valueOf(100));
            LogTarget regionFinder = component.geoIndex;
            RequestToken filter = zzgn.queryToken(component.context, finalIgnoredCallback);
            Collection<PlotMatch> nearbyNotifications =
                    ((NotificationRepository) regionFinder)
                            .getGeofenceNotificationsLimited(location, nearbyDistance,
                                    false,
                                    registeredNotificationCodes,
                                    filter);


            List<PlotMatch> nearbyMatchesList = new ArrayList<>();
            List localMatchList = new ArrayList<>();
            // Each match goes to exactly one list. One in the entered-and-dwelling set goes to the
            // local list as is. An exit-triggered one with a range goes to the local list with a
            // widened range. Any other goes to the nearby list.
            for (PlotMatch match : nearbyNotifications) {

                final String notificationID = match.getId();

                if (registeredNotificationIDs.contains(notificationID))
                    localMatchList.add(match);
                else if (match.triggerOnExit && match.matchRange.isPresent()) {
                    if (match.matchRange.isPresent()) {
                        // widen the value by a tenth of it, kept between 50 and 250
                        int populatedResponseDelay = match.matchRange.get();
                        // Examples: a range of 1000 gives 100 and becomes 1100. A range of 200
                        // gives 20, raised to 50, so 250. A range of 5000 gives 500, capped at
                        // 250, so 5250. Integer division drops the remainder.
                        int responseDelaySpread =
                                Math.max(50, Math.min(match.matchRange.get() / 10, 250));
                        populatedResponseDelay += responseDelaySpread;
                        // The new PlotMatch copies every field of the original and replaces only
                        // the range, leaving the queried match unchanged.
                        PlotMatch launchTriggered =
                                new PlotMatch(match.campaignId, match.regionId, match.location, match.majorId, match.minorId, match.message, match.timespans, match.data, match.regionLabel, new Present(populatedResponseDelay), match.triggerOnExit, match.dwellingMinutes, match.cooldownGroups, match.landingPageNotification, match.geotrigger, match.appLinkNotification, match.contextualPage, match.segmentationIds, match.segmentationProperties, match.priority, match.experimentId, match.variantId, match.attributes, match.triggerProperties, match.polygon);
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
            // MIN(expires) over notification_dwelling gives the earliest expiry in seconds. It is
            // converted to milliseconds below, and the cursor is closed in any case.
            Cursor c = ((PlotSettingsReader) provider.scheduler).database.openDatabase()
                    .query("notification_dwelling", new String[]{
                            "MIN(expires)"
                    }, null, null, null, null, null);
            Result earliestExpiration;
            try {
                if (c.moveToFirst()) {
                    long timestampSeconds = c.getLong(0);
                    earliestExpiration =
                            new Present(timestampSeconds * 1000L);
                } else {
                    earliestExpiration = Absent.instance;
                }
            } finally {
                c.close();
            }

            // Example: an expiry of 1,000,100 s is 1,000,100,000 ms. With now at 1,000,097,500 ms
            // the gap is 2,500 ms, or 2.5 s, rounded up to 3, so an update is scheduled 3,000 ms
            // ahead. Rounding up keeps the check from firing before the expiry.
            if (!earliestExpiration.isEmpty()) {
                long currentTimestamp =
                        provider.locationStore.now().getTime();
                long interval =
                        (long) Math.ceil(((Long) earliestExpiration.get() -
                                currentTimestamp) / 1000.0F);

                // A zero or negative interval, meaning an expiry already reached, schedules
                // nothing.
                if (interval > 0L) {
                    provider.settings.scheduleUpdate(interval * 1000L);
                }
            }

            // Both lists are wrapped even when empty. An empty list means a location with no
            // matches, while Absent means there was no location.
            nearbyMatches = new Present<Object>(nearbyMatchesList);
            closestMatch = new Present(localMatchList);
        }

        // record the event
        geofenceMatchService.recorder.onLocationUpdate(
                result, nearbyMatches, closestMatch, finalIgnoredCallback);
        // Runs on both branches, after the recorder has the results.
        geofenceMatchService.broadcastSender.stopTask(finalIgnoredCallback, ignoredContext);
    }

}
