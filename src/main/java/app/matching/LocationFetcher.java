/*
 * Decides when to upload stored events and refresh notification data from the server, limits how
 * often those runs can start, and applies the server's answer to local settings.
 * updateNotificationsIfNeeded, sendEventsIfNeeded and sendEvents each pass their work to
 * runIfNotThrottled. runIfNotThrottled refuses a new run while an earlier one started within the
 * last 30 seconds and has not yet reported back. A run that goes ahead calls syncAndNotify, which
 * may show a sticky notification, builds a batch of at most batchSize events and hands it with an
 * UpdateSession to the uploader. The session's handlers then update settings and the event store
 * on the task queue. loadNotifications sends the next batch of remaining events with the same
 * session, or finishes the session once none remain.
 */
package app.matching;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.google.android.gms.tagmanager.zzgn;
import com.calravik.retail.android.BackgroundProcessingService;
import com.calravik.retail.android.StickyNotificationValue;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.awareness.trigger.PerformanceTracer;
import app.broadcast.Callback;
import app.broadcast.SdkTaskQueue;
import plot.bridge.ForegroundTracker;
import app.data.store.GeohashReader;
import app.data.store.SnapshotWriter;
import app.data.store.SqliteEventStore;
import app.data.store.Settings;
import app.beacon.model.KeyTimestamp;
import app.beacon.model.GeoLocation;
import app.beacon.model.LocationWithAccuracy;
import app.beacon.model.Event;
import app.beacon.model.ExecutionContext;
import app.beacon.model.TriggerReason;
import app.logging.LogFilter;
import app.logging.LogLevel;
import app.logging.LogSupport;
import app.network.request.EventUploader;
import plot.platform.device.BatteryInfo;
import plot.platform.device.Clock;
import plot.platform.device.ConnectivityProvider;
import app.util.Absent;
import app.util.MarkerHolder;
import app.util.Present;
import app.util.Result;
import app.util.WakeLockManager;
import data.table.RootTable;
import data.table.EntryTable;

/**
 * Syncs events, locations and stored geohashes with the server
 */
public final class LocationFetcher implements LocationRequester {

    /**
     * Guards lastUpdateTime for the check-and-set in runIfNotThrottled and for the reset in its
     * wrapped callback, so two threads cannot both see the throttle as open and start runs
     * together.
     */
    public final Object lock = new Object();

    /**
     * Elapsed-realtime stamp of the run now in flight, or -1 when none is; every read and write in
     * this class happens under lock.
     */
    public volatile long lastUpdateTime = -1L;

    public final SdkTaskQueue executor;
    public final LogLevel eventDatabase;
    public final LogSupport sender;
    public final Clock clock;
    public final LogFilter preferences;
    public final ThreadChecker updateStore;
    public final ActionCallbacks serviceManager;
    /**
     * Passed unchanged to storeEventsAndLoadNotifications on each location sync.
     */
    public final boolean forceSync;
    /**
     * The three intervals are in seconds and are multiplied by 1000 before being compared with
     * millisecond times; minUpdateInterval and maxUpdateInterval also bound the backoff in
     * handleFailure.
     */
    public final int minUpdateInterval;
    public final int maxUpdateInterval;
    public final int forcedUpdateInterval;
    /**
     * Fraction of the stored distance trigger that counts as significant movement: with a trigger
     * of 1000 the threshold is 1000 * 0.7 = 700.
     */
    public final float movementFactor;
    /**
     * Upper bound on events per upload request; syncAndNotify and takeBatch stop collecting at
     * this count and leave the rest in the session's set.
     */
    public final int batchSize;
    /**
     * How long a started run blocks new ones if it has not reported back: 30 seconds, 30000 ms.
     */
    public final long retryDelayMillis;

    public final Context context;
    public final SnapshotWriter beaconParser;
    public final GeohashReader regionStore;

    public final BatteryInfo powerState;
    public final ConnectivityProvider connectivity;
    public final PerformanceTracer metrics;

    public LocationFetcher(final SdkTaskQueue executor,
                           final LogLevel eventDatabase,
                           final LogSupport sender,
                           final Clock clock,
                           final LogFilter preferences,
                           final SnapshotWriter beaconParser,
                           final GeohashReader regionStore,
                           final ActionCallbacks serviceManager,
                           final MarkerHolder markerHolder,
                           final boolean forceSync,
                           final Context context,
                           final BatteryInfo powerState,
                           final ConnectivityProvider connectivity,
                           final PerformanceTracer metrics,
                           final ThreadChecker updateStore) {
        this.powerState = powerState;
        this.connectivity = connectivity;
        this.metrics = metrics;

        // Each required collaborator is null-checked before assignment, so a missing one fails at
        // construction with NullPointerException; powerState, connectivity, metrics and
        // updateStore are assigned without a check.
        if (executor == null) {
            throw new NullPointerException();
        }
        this.executor = executor;
        if (eventDatabase == null) {
            throw new NullPointerException();
        }
        this.eventDatabase = eventDatabase;
        if (sender == null) {
            throw new NullPointerException();
        }
        this.sender = sender;
        if (clock == null) {
            throw new NullPointerException();
        }
        this.clock = clock;
        if (preferences == null) {
            throw new NullPointerException();
        }
        this.preferences = preferences;
        if (beaconParser == null) {
            throw new NullPointerException();
        }
        this.beaconParser = beaconParser;
        if (regionStore == null) {
            throw new NullPointerException();
        }
        this.regionStore = regionStore;
        if (serviceManager == null) {
            throw new NullPointerException();
        }
        this.serviceManager = serviceManager;
        if (context == null) {
            throw new NullPointerException();
        }
        this.context = context;
        if (markerHolder == null) {
            throw new NullPointerException();
        }
        this.updateStore = updateStore;
        this.forceSync = forceSync;

        this.minUpdateInterval = 300; // 5 minutes
        this.maxUpdateInterval = 7200; // 2 hours
        this.forcedUpdateInterval = 180; // 3 minutes
        this.movementFactor = 0.7f;
        this.batchSize = 100;
        this.retryDelayMillis = TimeUnit.SECONDS.toMillis(30L);
    }

    /**
     * Decides whether the given location warrants a sync that also loads notification data. It
     * reports true without syncing for a push trigger or when no condition holds, and false when
     * throttled.
     */
    @Override
    public void updateNotificationsIfNeeded(final LocationWithAccuracy location,
                                            final boolean insideWindow,
                                            final LocationCallback callback,
                                            final TriggerReason trigger,
                                            final Result<ExecutionContext> logCtx) {
        runIfNotThrottled(callback, "updateNotificationsIfNeeded", new Throttled() {
            @Override
            public void execute(final LocationCallback callback) {
                // Push triggers skip every check and report true at once, without syncing.
                if (TriggerReason.TRIGGER_PUSH.equals(trigger)) {
                    callback.onResult(true, logCtx);
                    return;
                }

                // start checks to see if the conditions to update data are right
                final boolean movedSignificantly;
                final boolean notRecentlyUpdated;
                final boolean oldUpdate;
                final boolean ideal;

                long currentTime = clock.utcCalendar().getTimeInMillis();

                // A missing timestamp reads as 0, so the elapsed time is the whole epoch time and
                // the first call counts as an old update.
                long lastNotificationUpdateTime = ((Settings) preferences).getLongSetting("PLOT_NOTIFICATIONS_TIMESTAMP").orElse(0L);
                Result<GeoLocation> lastNotificationsLocation = ((Settings) preferences).getNotificationsLocation();
                int distanceTrigger = ((Settings) preferences).getIntSetting("PLOT_NOTIFICATIONS_DISTANCE_TRIGGER").orElse(0);
                boolean forceUpdate = ((Settings) preferences).getBooleanSetting("PLOT_NOTIFICATIONS_FORCE_UPDATE").orElse(false);
                int updateInterval;
                // A pending force flag shortens the minimum gap to forcedUpdateInterval (180 s);
                // otherwise the stored minimum applies, raised by handleFailure and defaulting to
                // 300 s.
                if (forceUpdate) {
                    updateInterval = forcedUpdateInterval;
                } else {
                    updateInterval = ((Settings) preferences).getIntSetting("PLOT_NOTIFICATIONS_MINIMUM_UPDATE_INTERVAL").orElse(minUpdateInterval);
                }

                // check if locations exist and if they have moved enough since last update
                if (lastNotificationsLocation.isEmpty()) {
                    movedSignificantly = true;
                } else {
                    final GeoLocation lastLocation = lastNotificationsLocation.get();
                    movedSignificantly = zzgn.distance(lastLocation.latitude, lastLocation.longitude, location.latitude, location.longitude) > (distanceTrigger * movementFactor);
                }

                // True when the last update is more recent than updateInterval: with 300 s and an
                // update 120000 ms ago, 120000 < 300000 holds, and this blocks a movement- or
                // force-driven sync.
                notRecentlyUpdated = Math.abs(currentTime - lastNotificationUpdateTime) < (updateInterval * 1000L);
                // True once the gap exceeds getSuspendInterval, which is at least 7200 s, so a
                // device that has not synced for over two hours syncs regardless of movement.
                oldUpdate = Math.abs(currentTime - lastNotificationUpdateTime) > (getSuspendInterval(LocationFetcher.this) * 1000L);
                // True while the gap is below the raw PLOT_SUSPEND_INTERVAL setting. With the
                // setting absent it reads 0 and this is never true, so only the minimum interval
                // gates movement-driven syncs.
                ideal = Math.abs(currentTime - lastNotificationUpdateTime) < ((Settings) preferences).getIntSetting("PLOT_SUSPEND_INTERVAL").orElse(0) * 1000L;

                // These branches only log; the decision to sync is made below.
                if (insideWindow) {
                    zzgn.logSdk(context, logCtx, "BasicNotificationService", "Performing data update during ideal window.");
                } else if (movedSignificantly) {
                    if (notRecentlyUpdated) {
                        zzgn.logSdk(context, logCtx, "BasicNotificationService", "Device has moved significantly, but previous update was too recent.");
                    } else {
                        zzgn.logSdk(context, logCtx, "BasicNotificationService", "Device has moved significantly.");
                    }
                }

                if (oldUpdate || insideWindow
                        || ((movedSignificantly || forceUpdate) && !notRecentlyUpdated && !ideal)) {
                    // Only run for an old update, inside the ideal window, or when moved or forced
                    // while neither updated too recently nor suspended
                    Result<Long> beaconVersion = ((Settings) preferences).getLongSetting("PLOT_BEACON_NOTIFICATION_VERSION");
                    ((Settings) preferences).putLongSetting("PLOT_NOTIFICATIONS_TIMESTAMP", clock.utcCalendar().getTimeInMillis());
                    // The force flag is cleared once it has caused a sync. Together with the
                    // timestamp written just above, this happens before syncAndNotify runs, so a
                    // later failure brings neither back.
                    if (forceUpdate) {
                        ((Settings) preferences).setNotificationsForceUpdate(false);
                    }
                    // Passes every stored event plus the location, its accuracy and the stored
                    // beacon version; syncAndNotify removes the events it sends from this set.
                    syncAndNotify(LocationFetcher.this,
                            ((SqliteEventStore) eventDatabase).getEvents(),
                            location,
                            location.accuracy,
                            beaconVersion,
                            trigger,
                            callback,
                            logCtx);
                } else {
                    // No condition held, so the run reports true without contacting the server.
                    callback.onResult(true, logCtx);
                }
            }
        }, logCtx);
    }

    /**
     * Uploads events only if at least one is older than the suspend interval, calling
     * syncAndNotify without a location so only storeEvents is used. It reports false when no event
     * qualifies or when throttled.
     */
    @Override
    public void sendEventsIfNeeded(final TriggerReason trigger, final LocationCallback callback, final Result<ExecutionContext> logCtx) {
        runIfNotThrottled(callback, "sendEventsIfNeeded", new Throttled() {
            @Override
            public void execute(final LocationCallback callback) {
                // check for old events
                final Set<Event> events = ((SqliteEventStore) eventDatabase).getEvents();

                Calendar time = clock.utcCalendar();
                // The cutoff is now minus getSuspendInterval seconds: with 7200 s, an event
                // stamped 2 h 1 min ago is before the cutoff and triggers the upload.
                time.add(Calendar.SECOND, getSuspendInterval(LocationFetcher.this) * -1);
                boolean hasOldEvents = false;

                for (Event event : events) {
                    // Each event time is wrapped in a Calendar only for the before comparison; the
                    // loop stops at the first old event.
                    Calendar eventDate = Calendar.getInstance();
                    eventDate.setTime(event.time);
                    if (eventDate.before(time)) {
                        hasOldEvents = true;
                        break;
                    }
                }

                // All events are passed, not just the old ones, so the batch may include recent
                // events as well.
                if (hasOldEvents) {
                    syncAndNotify(
                            LocationFetcher.this,
                            events,
                            null,
                            null,
                            null,
                            trigger,
                            callback,
                            logCtx
                    );
                } else {
                    callback.onResult(false, logCtx);
                }
            }
        }, logCtx);
    }

    /**
     * Persists the snapshot through beaconParser, then checks the getVersion() entries read into
     * one reused EntryTable. It stops at the first entry whose value is above 0 and returns true,
     * and returns false when the count is zero or no entry is positive.
     */
    public boolean hasPendingRegions(final RootTable snapshot) {
        snapshot.isEnabled();
        beaconParser.persistSnapshot(snapshot);

        int version = snapshot.getVersion();
        EntryTable item = new EntryTable();

        for (int i = 0; i < version; i++) {
            if (snapshot.readEntry(item, i).getValue() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The cast requires wakeLock to be a ServiceCallbackSink, or a ClassCastException is thrown
     * before anything runs. The counter is raised before the throttle check and lowered in the
     * wrapping callback, which also fires on the throttled path, so each increment meets one
     * decrement whenever the callback is invoked.
     */
    public void sendEvents(final LocationCallback callback, Callback wakeLock, final Result<ExecutionContext> logCtx) {
        final WakeLockManager.ServiceCallbackSink callback2 = (WakeLockManager.ServiceCallbackSink) wakeLock;
        callback2.increment("BasicNotificationService");

        // The trigger is fixed to TRIGGER_ACTION and handed, with this fetcher and logCtx, to the
        // UploadCallback that runs as the throttled body.
        final TriggerReason trigger = TriggerReason.TRIGGER_ACTION;
        runIfNotThrottled(new LocationCallback() {
            @Override
            public void onResult(final boolean failed, final Result<ExecutionContext> ctxOption) {
                callback.onResult(failed, ctxOption);
                callback2.decrement("BasicNotificationService");
            }
        }, "sendEvents", new UploadCallback(this, logCtx, trigger), logCtx);
    }

    /**
     * Allows a run when none is marked, or when the marked one started more than retryDelayMillis
     * ago on the elapsedRealtime clock. With a mark at 100000 and now 125000, 100000 + 30000 <
     * 125000 fails and the caller gets false at once; at 131000 it passes. The mark is cleared
     * when the run's callback fires, so a finished run never delays the next one.
     */
    public void runIfNotThrottled(final LocationCallback callback, final String description, final Throttled throttled, final Result<ExecutionContext> logCtx) {
        final long currentTime = clock.elapsedRealtime();
        final boolean allowed;
        synchronized (lock) {
            allowed = lastUpdateTime == -1 || lastUpdateTime + retryDelayMillis < currentTime;
            if (allowed) {
                lastUpdateTime = currentTime;
            }
        }

        // execute runs on the calling thread after the lock is released, so a long body does not
        // block other callers from being rejected promptly.
        if (allowed) {
            throttled.execute(new LocationCallback() {
                @Override
                public void onResult(final boolean failed, final Result<ExecutionContext> ctxOption) {
                    synchronized (lock) {
                        lastUpdateTime = -1;
                    }
                    callback.onResult(failed, ctxOption);
                }
            });
        } else {
            // Rejected runs report false with the caller's logCtx.
            callback.onResult(false, logCtx);
        }
    }

    /**
     * Computes the interval for suspended handling.
     *
     * @param fetcher the locationFetcher instance
     * @return the actual interval for suspended handling
     */
    public static int getSuspendInterval(final LocationFetcher fetcher) {
        // The stored setting can only raise the interval: absent reads as 0, giving max(7200, 0) =
        // 7200 s, while a stored 10800 gives 10800 s.
        return Math.max(fetcher.maxUpdateInterval, ((Settings) fetcher.preferences).getIntSetting("PLOT_SUSPEND_INTERVAL").orElse(0));
    }

    /**
     * Sends events and, when a location is given, also syncs the cache with the server.
     */
    public static void syncAndNotify(final LocationFetcher locationFetcher,
                                     final Set<Event> events,
                                     final GeoLocation location,
                                     final Float accuracy,
                                     final Result<Long> currentBeaconUpdate,
                                     final TriggerReason trigger,
                                     final LocationCallback callback,
                                     final Result<ExecutionContext> logCtx) {
        // The session keeps the same events set object. Batches taken here and in takeBatch remove
        // events from the caller's set, and what is left is sent later by loadNotifications.
        final UpdateSession updateSession = locationFetcher.new UpdateSession(events, callback, trigger);

        // Key, advertiser id, opt-out flag and custom properties are read once here and sent with
        // this batch.
        Result<String> publicKey = ((Settings) updateSession.outer().preferences).getPublicKey();
        Result<String> advId = ((Settings) updateSession.outer().preferences).getAdvertiserId();
        Result<Boolean> advIdLimit = ((Settings) updateSession.outer().preferences).getAdvertiserOptOut();
        Map<String, String> customParams = ((Settings) updateSession.outer().preferences).getAllProperties();

        final Result<String> stickyNotificationOption = ((Settings) updateSession.outer().preferences).getSetting("PLOT_SHOW_STICKY_NOTIFICATION");
        final Result<String> stickyNotificationText = ((Settings) updateSession.outer().preferences).getSetting("PLOT_STICKY_NOTIFICATION_TEXT");

        // Shown when the setting is absent or equals the WAITING_FOR_NETWORK value, ignoring case;
        // any other value suppresses it.
        boolean showStickyNotification = stickyNotificationOption.isEmpty() ||
                stickyNotificationOption.get().equalsIgnoreCase(StickyNotificationValue.WAITING_FOR_NETWORK.getValue());

        if (showStickyNotification) {
            final ActionCallbacks serviceManager = updateSession.outer().serviceManager;
            final String text = stickyNotificationText.orElse("");
            final StickyNotificationManager stickyManager = (StickyNotificationManager) serviceManager;
            final ActionCallbacks.Completion handle;
            // When a foreground start is not possible, or the app is already in the foreground, an
            // empty handle is used so hideNotification can still call onComplete the same way.
            if (!stickyManager.canStartForeground()) {
                handle = stickyManager.createEmptyHandle();
            } else if (((ForegroundTracker) stickyManager.dispatcher).isInForeground()) {
                handle = stickyManager.createEmptyHandle();
            } else {
                // bind the background service that shows the sticky notification
                Intent intent = new Intent(null, null, stickyManager.context, BackgroundProcessingService.class);
                stickyManager.startServiceForIntent(intent);
                // The handle is registered in stopCallbacks and also kept by the session; the
                // connection receives the text, which may be empty, and the optional small icon.
                StickyNotificationManager.ForegroundServiceHandle notificationHandle = stickyManager.new ForegroundServiceHandle();
                stickyManager.stopCallbacks.add(notificationHandle);
                Result<Integer> notificationIcon = ((Settings) stickyManager.settingsStore).getSmallIcon();
                BackgroundServiceConnection connection = new BackgroundServiceConnection(stickyManager, notificationHandle, text, notificationIcon);
                // BIND_AUTO_CREATE creates the service for this binding if it is not already
                // running.
                stickyManager.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                handle = notificationHandle;
            }
            // Set only when a notification was considered; otherwise the handle stays null and
            // hideNotification does nothing.
            updateSession.notificationHandle = handle;
        }

        try {
            // Events of type notification_sent go first. The loop scans the set and moves up to
            // batchSize of them out of the session's events.
            Set<Event> internalEvents = new HashSet<Event>(updateSession.outer().batchSize);
            Iterator<Event> itr = updateSession.events.iterator();
            int totalBatchSize = 0;
            while (totalBatchSize < updateSession.outer().batchSize && itr.hasNext()) {
                Event e = itr.next();
                if ("notification_sent".equals(e.eventType)) {
                    internalEvents.add(e);
                    itr.remove();
                    totalBatchSize++;
                }
            }

            // The rest of the batch is filled from the remaining events: 30 notification_sent
            // events leave room for 70 more, and with 100 already taken takeBatch is skipped.
            if (totalBatchSize < updateSession.outer().batchSize) {
                internalEvents.addAll(updateSession.takeBatch(totalBatchSize));
            }

            // without a location only the events are sent
            if (location == null) {
                zzgn.logSdk(
                        updateSession.outer().context,
                        logCtx,
                        "BasicNotificationService",
                        "Sending events. Triggered by %s", updateSession.trigger.label);
                ((EventUploader) updateSession.outer().sender).storeEvents(
                        internalEvents,
                        advId,
                        advIdLimit,
                        customParams,
                        updateSession,
                        publicKey,
                        logCtx);
            } else {
                // Stored geohash timestamps are sent only in the location branch.
                final Collection<KeyTimestamp> regionTimestamps = updateSession.outer().regionStore.getGeohashes();
                zzgn.logSdk(
                        updateSession.outer().context,
                        logCtx,
                        "BasicNotificationService",
                        "Syncing cache. Triggered by %s", updateSession.trigger.label);
                final int batteryLevel = updateSession.outer().powerState.getBatteryLevel();
                final boolean charging = updateSession.outer().powerState.isCharging();
                final NetworkInfo activeNetworkInfo = updateSession.outer().connectivity.getConnectivityManager().getActiveNetworkInfo();
                // NONE is sent when there is no active network.
                final String networkType = activeNetworkInfo != null ? activeNetworkInfo.getTypeName() : "NONE";
                final boolean metered = updateSession.outer().connectivity.getConnectivityManager().isActiveNetworkMetered();
                final NetworkInfo roamingNetworkInfo = updateSession.outer().connectivity.getConnectivityManager().getActiveNetworkInfo();
                // Roaming is false when there is no active network.
                final boolean roaming = roamingNetworkInfo != null && roamingNetworkInfo.isRoaming();
                ((EventUploader) updateSession.outer().sender).storeEventsAndLoadNotifications(
                        internalEvents,
                        location,
                        accuracy,
                        currentBeaconUpdate,
                        advId,
                        advIdLimit,
                        customParams,
                        updateSession,
                        publicKey,
                        updateSession.outer().forceSync,
                        updateSession.trigger,
                        batteryLevel,
                        charging,
                        networkType,
                        metered,
                        roaming,
                        regionTimestamps,
                        logCtx);
            }
        } catch (final Throwable t) {
            // Any Throwable raised while dispatching, including an Error, first completes the
            // notification handle, so the sticky notification does not outlive a failed start, and
            // then propagates unchanged.
            updateSession.hideNotification();
            throw t;
        }
    }

    /**
     * Carries one sync: the shrinking set of unsent events, the caller's callback, the trigger and
     * the optional notification handle. syncAndNotify creates it and passes it to the uploader,
     * and its handlers end or continue the sync on the executor.
     */
    public final class UpdateSession implements LogSupport.Sink, LogSupport.Source {

        public final Set<Event> events;
        public final LocationCallback callback;
        public final TriggerReason trigger;

        /**
         * Set by syncAndNotify when a sticky notification was considered; cleared once onComplete
         * returns.
         */
        public ActionCallbacks.Completion notificationHandle;

        public UpdateSession(final Set<Event> events, final LocationCallback callback, final TriggerReason trigger) {
            this.events = events;
            this.callback = callback;
            this.trigger = trigger;
        }

        /**
         * After onComplete returns normally the handle is cleared, so later calls do nothing. A
         * RuntimeException from onComplete is logged and swallowed so that the callback in finish
         * still runs.
         */
        public void hideNotification() {
            try {
                if (notificationHandle != null) {
                    notificationHandle.onComplete();
                    notificationHandle = null;
                }
            } catch (final RuntimeException ex) {
                zzgn.logSdk(context, "BasicNotificationService", "Failed to hide notification", ex);
            }
        }

        /**
         * Hides the notification before invoking the caller's callback, so the callback runs with
         * the notification already completed.
         */
        public void finish(final boolean failed, final Result<ExecutionContext> logCtx) {
            hideNotification();
            callback.onResult(failed, logCtx);
        }

        /**
         * Moves up to batchSize minus additionalCount events out of events, in iteration order. An
         * additionalCount of 30 with batchSize 100 gives at most 70; an additionalCount at or
         * above batchSize gives an empty set.
         */
        public Set<Event> takeBatch(final int additionalCount) {
            final Set<Event> result = new HashSet<Event>(batchSize);
            final Iterator<Event> itr = events.iterator();

            // start counting at the events the calling method already took
            int totalBatchSize = additionalCount;
            while (totalBatchSize < batchSize && itr.hasNext()) {
                result.add(itr.next());
                itr.remove();
                totalBatchSize++;
            }

            return result;
        }

        public void handleUpdateResponse(final Set<Event> sentEvents, final GeoLocation location, final Result<RootTable> currentVersion, final Result<String> publicKey, final Result<ExecutionContext> logCtx) {
            // Start time for the save_time_ms metric, taken on the wall clock, so the metric
            // includes the wait in the executor queue.
            final long processingStartTime = System.currentTimeMillis();
            // An empty response is only logged; nothing is stored or enqueued, and the session ends.
            if (currentVersion.isEmpty()) {
                zzgn.logSdk(context, logCtx, "BasicNotificationService", "Received empty data update response");
                finish(false, logCtx);
                return;
            }
            final RootTable snapshot = currentVersion.get();

            // A marked snapshot records the full-update time. An unmarked one records the
            // quick-update time only when isEnabled is false, and an unmarked enabled one records
            // neither.
            if (snapshot.hasMarker()) {
                final Date date = clock.now();
                final Settings store = (Settings) ((MatchRunner) updateStore).prefs;
                store.putSetting("PLOT_LAST_FULL_DATA_UPDATE", store.dateFormat.format(date));
            } else if (!snapshot.isEnabled()) {
                final Date date = clock.now();
                final Settings store = (Settings) ((MatchRunner) updateStore).prefs;
                store.putSetting("PLOT_LAST_QUICK_DATA_UPDATE", store.dateFormat.format(date));
            }
            ((DelayedExecutor) executor).enqueue(new PlotTask() {
                @Override
                public void run() {
                    // The storage work runs on the executor. Sent events are deleted from the
                    // store before the public-key check, so they are removed even when the update
                    // itself is discarded.
                    try {
                        zzgn.logSdk(context, logCtx, "BasicNotificationService", "Received %d geohashes.", snapshot.getVersion());
                        ((SqliteEventStore) eventDatabase).deleteEvents(sentEvents);
                        // only store the update when no other public key has been set in the meantime
                        if (publicKey.equals(((Settings) preferences).getPublicKey())) {
                            // persistSnapshot returns the beacon UUID names from the snapshot; a
                            // marked snapshot replaces the stored list, while an unmarked one adds
                            // to it.
                            final Set<String> beaconUuids = beaconParser.persistSnapshot(snapshot).names;

                            if (!snapshot.hasMarker()) {
                                // add the received beacons to the list
                                if (!beaconUuids.isEmpty()) {
                                    zzgn.logSdk(
                                            context,
                                            logCtx,
                                            "BasicNotificationService",
                                            "Received %d beacon UUIDs in quick data update. Adding them to the already existing list of beacons",
                                            beaconUuids.size());
                                    // set beacons
                                    Settings settings = (Settings) preferences;
                                    Set<String> currentBeaconUuids = settings.getBeaconUuids();
                                    // An empty stored list is replaced directly; otherwise the new
                                    // UUIDs are merged into it and written back, with duplicates
                                    // collapsing in the set.
                                    if (currentBeaconUuids.isEmpty()) {
                                        settings.setBeaconUuids(beaconUuids);
                                    } else {
                                        currentBeaconUuids.addAll(beaconUuids);
                                        settings.setBeaconUuids(currentBeaconUuids);
                                    }
                                }
                            } else {
                                zzgn.logSdk(
                                        context,
                                        logCtx,
                                        "BasicNotificationService",
                                        "Received %d beacons",
                                        beaconUuids.size());
                                ((Settings) preferences).setBeaconUuids(beaconUuids);
                            }

                            // A getLength of -1 clears the stored suspend interval to Absent,
                            // which getSuspendInterval then reads as 0.
                            if (snapshot.getLength() != -1) {
                                ((Settings) preferences).setSuspendInterval(new Present<Integer>(snapshot.getLength()));
                            } else {
                                ((Settings) preferences).setSuspendInterval(Absent.instance);
                            }
                            // the flag defaults to true when it is missing from the update
                            final int offset = snapshot.getSlotOffset(16);
                            // With offset 0 the flag reads true; otherwise any nonzero byte at
                            // offset + tableOffset means enabled. The following lines also drop
                            // the backoff interval raised by handleFailure and save this location
                            // as the reference for the next movement check.
                            boolean backgroundDataCollectionEnabled =
                                    offset == 0 || snapshot.buffer.get(offset + snapshot.tableOffset) != 0;
                            ((Settings) preferences).setBackgroundLocationEnabled(backgroundDataCollectionEnabled);
                            ((Settings) preferences).removeSetting("PLOT_NOTIFICATIONS_MINIMUM_UPDATE_INTERVAL");
                            ((Settings) preferences).saveNotificationsLocation(location);
                        }

                        // performance tracer
                        final PerformanceTracer tracer = metrics;
                        // Time from receiving the response to this point. It is recorded only when
                        // the tracer is enabled, and any exception while recording is ignored.
                        final long processingTime = System.currentTimeMillis() - processingStartTime;
                        try {
                            if (tracer.enabled) {
                                tracer.trace.putMetric("save_time_ms", processingTime);
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        // Sends the events still left in the session or finishes it; the network
                        // trace stops right after.
                        loadNotifications(UpdateSession.this, logCtx);
                        metrics.stopNetworkTrace();
                    } catch (final Throwable t) {
                        // Hides the notification and rethrows, so the session's callback is not
                        // invoked on this path.
                        hideNotification();
                        throw t;
                    }
                }
            });
        }

        /**
         * Logs right away, then on the executor raises the backoff, stores an error event and
         * finishes the session with false.
         */
        public void handleFailure(final Exception exception, final Result<ExecutionContext> logCtx) {
            zzgn.logSdk(context, "BasicNotificationService", "Failed to send events and load notifications", exception);

            ((DelayedExecutor) executor).enqueue(new PlotTask() {
                @Override
                public void run() {
                    try {
                        int currentInterval = ((Settings) preferences).getIntSetting("PLOT_NOTIFICATIONS_MINIMUM_UPDATE_INTERVAL").orElse(0);
                        currentInterval = currentInterval + 60; // + 60 seconds
                        // Adds 60 s and clamps the result to 300..7200 s: an absent value reads 0,
                        // and 0 + 60 = 60 clamps to 300, while 7180 + 60 = 7240 clamps to 7200.
                        // updateNotificationsIfNeeded uses this as its minimum gap until a
                        // successful response removes it.
                        currentInterval = Math.max(minUpdateInterval, Math.min(currentInterval, maxUpdateInterval));
                        ((Settings) preferences).putIntSetting("PLOT_NOTIFICATIONS_MINIMUM_UPDATE_INTERVAL", currentInterval);

                        // The payload has four keys, and a null exception message is stored as an
                        // empty string; inside this task the local map shadows the context field.
                        Map<String, String> context = new HashMap<String, String>(1);
                        String message = exception.getMessage();
                        context.put("message", message != null ? message : "");
                        context.put("exception", "");
                        context.put("level", "INFO");
                        context.put("domain", "dataupdate");

                        final Date date = clock.now();
                        final SqliteEventStore store = (SqliteEventStore) eventDatabase;
                        // The error event gets a fresh id from sessionSource and the current time
                        // from clock.
                        store.insertEvent(store.sessionSource.randomId(), "error", date, context);

                        finish(false, logCtx);
                        metrics.stopNetworkTrace();
                    } catch (final Throwable t) {
                        // Hides the notification and rethrows, so the session's callback is not
                        // invoked on this path.
                        hideNotification();
                        throw t;
                    }
                }
            });
        }

        /**
         * Sends the next batch of the session's remaining events, up to batchSize, without a
         * location. Key and advertiser data are freshly read, and the same session is passed
         * along. When no events remain it finishes the session with true.
         */
        public static void loadNotifications(final UpdateSession session, final Result<ExecutionContext> logCtx) {
            if (!session.events.isEmpty()) {
                final Set<Event> internalEvents = session.takeBatch(0);
                final Result<String> publicKey = ((Settings) session.outer().preferences).getPublicKey();
                final Result<String> advId = ((Settings) session.outer().preferences).getAdvertiserId();
                final Result<Boolean> advIdLimit = ((Settings) session.outer().preferences).getAdvertiserOptOut();
                final Map<String, String> customParams = ((Settings) session.outer().preferences).getAllProperties();

                ((EventUploader) session.outer().sender).storeEvents(
                        internalEvents,
                        advId,
                        advIdLimit,
                        customParams,
                        session,
                        publicKey,
                        logCtx);
            } else {
                session.finish(true, logCtx);
            }
        }

        /**
         * Gives the static helpers syncAndNotify and loadNotifications access to the enclosing
         * fetcher, since they cannot use LocationFetcher.this.
         */
        public LocationFetcher outer() {
            return LocationFetcher.this;
        }
    }

    /**
     * The body run by runIfNotThrottled. It receives a wrapped callback that clears the throttle
     * mark, so an implementation must invoke it on every path, or new runs stay blocked until
     * retryDelayMillis has passed.
     */
    public interface Throttled {

        void execute(final LocationCallback callback);

    }
}
