/*
 * Turns eligible location matches into shown notifications or handled geotriggers and records what
 * happened to them. dispatchMatches drops matches in a cooldown. It then handles each remaining
 * match at once or batches it to an app receiver found by action name, and those receivers reply
 * through intents that route() handles. showNotification and handleGeotrigger share the same
 * bookkeeping: an analytics event, a must-leave flag for non-exit triggers, segmentation history,
 * the last-match timestamp setting, per-group cooldown timestamps and sent-table rows.
 * isInCooldown reads those same group timestamps. updateDwellingMatches keeps the
 * notification_dwelling table in step with the current matches and returns those the store reports
 * for the current time.
 */
package app.plot.geofence;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;

import app.broadcast.BroadcastCall;
import app.broadcast.Callback;
import app.broadcast.IntentRouter;
import app.logging.LogCollector;
import app.logging.LogEvent;
import app.logging.LogFilter;
import app.logging.LogFlusher;
import app.logging.LogFormatter;
import app.logging.LogLevel;
import app.logging.LogProvider;
import app.logging.LogRotator;
import app.logging.LogTarget;
import app.data.store.CooldownStore;
import app.data.store.PlotSettingsReader;
import app.data.store.NotificationRepository;
import app.data.store.NotificationSegmentationHistoryStore;
import app.data.store.NotificationSentTable;
import app.data.store.DatabaseProvider;
import app.data.store.Settings;
import app.data.store.SqliteEventStore;
import app.deeplink2.LandingPageOpener;
import plot.platform.device.AppLinkHandler;
import plot.platform.device.Clock;
import plot.platform.device.DeviceInfo;
import plot.platform.device.NotificationManagerHolder;
import plot.platform.device.SessionProvider;
import app.location3.RequestQueue;
import app.matching.CallbackDispatcher;
import app.matching.MatchRunner;
import app.matching.IntentActionHandler;
import app.matching.LifecycleCallbacks;
import app.matching.RequestToken;
import app.matching.ThreadChecker;
import app.beacon.model.PlotMatch;
import app.beacon.model.Cooldown;
import app.beacon.model.Expiration;
import app.beacon.model.EventKind;
import app.beacon.model.ExecutionContext;
import app.beacon.model.LocationWithAccuracy;
import app.beacon.model.NotificationEvaluation;
import app.beacon.model.NotificationReason;
import app.beacon.model.TriggerReason;
import app.util.Handle;
import app.util.LockProvider;
import app.util.Result;
import app.util.Token;
import app.util.WakeLockManager;

import com.google.android.gms.tagmanager.zzgn;
import com.calravik.retail.android.BaseTrigger;
import com.calravik.retail.android.FilterableNotification;
import com.calravik.retail.android.FilterableNotificationFactory;
import com.calravik.retail.android.Geotrigger;
import com.calravik.retail.android.GeotriggerFactory;
import com.calravik.retail.android.SentNotification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Nearly every collaborator is held through a narrow interface type and cast to a concrete class
 * at each use. Each field must therefore hold that concrete class, or the first use throws
 * ClassCastException.
 */
public final class MatchHandler implements IntentRouter, IntentActionHandler {
    /**
     * Every use casts this to MatchRunner, for reason tracking and run completion.
     */
    public final ThreadChecker stateTracker;
    public final LandingPageOpener uriLauncher;
    public final Clock clock;
    /**
     * Cast to FilterableNotificationFactory both to build notifications and to exclude
     * notifications that isNotFromMatch reports.
     */
    public final Token notificationFilter;
    /**
     * Cast to GeotriggerFactory, used the same way for geotriggers.
     */
    public final Handle geotriggerFilter;
    /**
     * Cast to NotificationSentTable. It owns the notification_sent and geotrigger_sent rows and
     * their date_opened updates.
     */
    public final LogCollector databaseProvider;
    public final Context context;
    /**
     * Cast to NotificationRepository. It looks up matches by internal id and sets their offered
     * flag.
     */
    public final LogTarget triggerRepository;
    /**
     * Cast to NotificationManagerHolder, which performs the actual display in showNotification.
     */
    public final LogEvent notificationRepository;
    public final SessionProvider idGenerator;
    /**
     * Cast to Settings for the debug flag, icon, accent color, channel name and the last-match
     * timestamp.
     */
    public final LogFilter settings;
    /**
     * Cast to DeviceInfo; only its context is read, for receiver class lookups.
     */
    public final LogProvider logHolder;
    /**
     * Cast to CooldownStore, which keeps the last-match time for each cooldown group name.
     */
    public final LogFormatter cooldownRepository;
    /**
     * Cast to PlotSettingsReader, which owns the notification_dwelling table and the must-leave
     * flags.
     */
    public final LogFlusher dwellRepository;
    /**
     * Cast to CallbackDispatcher, which creates, acquires, attaches to intents and expires
     * execution contexts.
     */
    public final LifecycleCallbacks taskFactory;
    public final AppLinkHandler linkOpener;
    /**
     * Cast to WakeLockManager, only on the click path when a broadcast is sent to
     * open-notification receivers.
     */
    public final LockProvider lockQueue;
    public final NotificationSegmentationHistoryStore configStore;
    /**
     * Cast to DatabaseProvider for the notifications_opened table and its retention period
     * expiryMillis.
     */
    public final LogRotator openedRepository;
    /**
     * Cast to SqliteEventStore; every event is written with the current execution context.
     */
    public final LogLevel analytics;
    /**
     * The only non-final field. It receives a location request for each first click on a
     * notification.
     */
    public RequestQueue executor;

    /**
     * Parameter names do not match the fields they fill. notificationRepository goes to
     * triggerRepository, notificationRepository2 to notificationRepository, deviceInfo to
     * logHolder, notificationFactory to notificationFilter, and wakeLockManager to lockQueue, so
     * keep the order exact when editing.
     */
    public MatchHandler(SessionProvider sessionProvider, LogTarget notificationRepository, LogFlusher dwellRepository, LogRotator openedRepository, LogCollector databaseProvider, LandingPageOpener uriLauncher, AppLinkHandler linkOpener, LogEvent notificationRepository2, Clock clock, LogFilter settings, LogLevel analytics, LogProvider deviceInfo, LogFormatter cooldownRepository, Token notificationFactory, Handle geotriggerFactory, LockProvider wakeLockManager, Context context, NotificationSegmentationHistoryStore notificationSegmentationHistoryStore, ThreadChecker dwellingStateTracker, LifecycleCallbacks callbackDispatcher, RequestQueue requestQueue) {
        this.idGenerator = sessionProvider;
        this.triggerRepository = notificationRepository;
        this.dwellRepository = dwellRepository;
        this.openedRepository = openedRepository;
        this.databaseProvider = databaseProvider;
        this.uriLauncher = uriLauncher;
        this.linkOpener = linkOpener;
        this.notificationRepository = notificationRepository2;
        this.clock = clock;
        this.settings = settings;
        this.analytics = analytics;
        this.logHolder = deviceInfo;
        this.cooldownRepository = cooldownRepository;
        this.notificationFilter = notificationFactory;
        this.geotriggerFilter = geotriggerFactory;
        this.lockQueue = wakeLockManager;
        this.context = context;
        this.configStore = notificationSegmentationHistoryStore;
        this.stateTracker = dwellingStateTracker;
        this.taskFactory = callbackDispatcher;
        this.executor = requestQueue;
    }

    /**
     * The callback must be a WakeLockManager.ServiceCallbackSink, or the cast throws. Its count
     * goes up once here under the CommonMatchingService tag, and onLoaded takes it down once with
     * the same tag, so each token balances only if onLoaded runs exactly once.
     */
    public final RequestToken createCallback(Callback callback) {
        WakeLockManager.ServiceCallbackSink serviceCallbackSink = (WakeLockManager.ServiceCallbackSink) callback;
        // A final copy so the anonymous token can reach the sink after createCallback returns.
        final Callback ca = serviceCallbackSink;
        serviceCallbackSink.increment("CommonMatchingService");
        return new RequestToken(){
            // Cached debug flag; null means the setting has not been read yet for this token.
            public Boolean enabled;

            @Override
            public final void onLoaded(List<NotificationEvaluation> notificationEvaluations, List<PlotMatch> campaignMatches, LocationWithAccuracy locationWithAccuracy) {
                ((MatchRunner)MatchHandler.this.stateTracker).processMatches(notificationEvaluations, locationWithAccuracy);
                // zzgn.logLoadedNotifications receives the raw campaign matches together with the
                // context and the sink.
                zzgn.logLoadedNotifications(campaignMatches, MatchHandler.this.context, ca);
                ((WakeLockManager.ServiceCallbackSink)ca).decrement("CommonMatchingService");
            }

            @Override
            public final boolean isEnabled() {
                // The setting is read once per token, so a change to the debug flag after the
                // first call is not seen by this token.
                if (this.enabled == null) {
                    this.enabled = (Boolean) ((Settings) MatchHandler.this.settings).getDebugEnabled().orElse(Boolean.valueOf(false));
                }
                // Unboxing is safe here because the branch above always fills the cache, with
                // false when the setting is absent.
                return (boolean)this.enabled;
            }
        };
    }

    /**
     * Dispatches on the four actions that getActions lists; any other action falls through every
     * branch and does nothing.
     */
    @Override
    public final void route(Intent intent, Callback callback) {
        String action = intent.getAction();
        // The filter receiver's reply to a batch sent by dispatchMatches: it carries the
        // notifications it chose and every notification it was offered.
        if ("com.calravik.internal.showNotifications".equals(action)) {
            // Both list extras must be present. A missing extra comes back as null and the first
            // call on it throws.
            List selectedNotifications = intent.getParcelableArrayListExtra("notificationsSelected");
            ArrayList allNotifications = intent.getParcelableArrayListExtra("notificationsAll");
            Result<ExecutionContext> executionContext = ((CallbackDispatcher) this.taskFactory).getContextFromIntent(intent);
            // With nothing selected the shared empty map is enough, because the loop below then
            // never puts into it.
            Map notificationsById = selectedNotifications.isEmpty() ? Collections.emptyMap()
                    : new HashMap<>(selectedNotifications.size());
            for (FilterableNotification notification : (List<FilterableNotification>) selectedNotifications) {
                // A notification that b flags is left out of notificationsById.
                if (((FilterableNotificationFactory) this.notificationFilter).isNotFromMatch(notification)) {
                    continue;
                }
                // Keyed by internal id, so duplicates with the same id keep the last one.
                notificationsById.put(notification.getInternalId(), notification);
            }
            LogTarget repository = this.triggerRepository;
            Set ids = notificationsById.keySet();
            // Only the ids that survived the filter are looked up, so excluded notifications are
            // never shown.
            Collection<PlotMatch> matches = ((NotificationRepository) repository).getNotificationsByIds(ids);
            for (PlotMatch match : matches) {
                // Checked again because showNotification stamps cooldown groups inside this loop.
                // For example, two selected matches that share a group with a 60-second cooldown:
                // the first is shown and stamps the group, and the second is then skipped.
                if (this.isInCooldown(match)) {
                    zzgn.logSdk(this.context, executionContext, "CommonMatchingService", "Not showing notification %s, because of cooldown period.", match.getId());
                    continue;
                }
                // Both pending flags are false and the callback is null, so the sent broadcast in
                // showNotification runs without a callback sink.
                this.showNotification((FilterableNotification) notificationsById.get(Integer.valueOf(match.priority)), match.cooldownGroups, match.segmentationIds, false, false, null, executionContext);
            }
            MatchRunner tracker = (MatchRunner) this.stateTracker;
            // Only when tracking is on. Offered notifications missing from the looked-up selection
            // get the rejected reason, while selected matches skipped for cooldown keep the
            // cooldown reason set in isInCooldown.
            if (tracker.enabled) {
                Collection<Integer> allIds = new ArrayList<>();
                Iterator iterator = allNotifications.iterator();
                while (iterator.hasNext()) {
                    allIds.add(((FilterableNotification) iterator.next()).getInternalId());
                }
                // The lookup goes through the tracker's own cache, cast to NotificationRepository,
                // not through triggerRepository.
                for (PlotMatch match : ((NotificationRepository) tracker.cache).getNotificationsByIds(allIds)) {
                    if (!matches.contains(match)) {
                        tracker.updateReason(match.getId(), NotificationReason.REJECTED_NOTIFICATION_FILTER.message);
                    }
                }
            }
            // false here pairs with the true passed when dispatchMatches offered the batch. If the
            // receiver selected nothing, the flags stay as that earlier call left them.
            if (!selectedNotifications.isEmpty()) {
                Set<Integer> offeredIds = new HashSet<>(allNotifications.size());
                for (FilterableNotification notification : (ArrayList<FilterableNotification>) allNotifications) {
                    // contains relies on FilterableNotification equality between the two parcelled
                    // lists.
                    if (selectedNotifications.contains(notification)
                            && !((FilterableNotificationFactory) this.notificationFilter).isNotFromMatch(notification)) {
                        offeredIds.add(notification.getInternalId());
                    }
                }
                ((NotificationRepository) this.triggerRepository).updateOffered(offeredIds, false);
            }
            ((CallbackDispatcher) this.taskFactory).expireContexts(executionContext);
            // In debug mode, completes one tracker run per region kind in the offered batch.
            // dispatchMatches skips this step whenever it sends a filter batch, so for batches it
            // happens here.
            if ((Boolean) ((Settings) this.settings).getDebugEnabled().orElse(Boolean.valueOf(false))) {
                Set<EventKind> regionTypes = new HashSet<EventKind>();
                for (FilterableNotification notification : (ArrayList<FilterableNotification>) allNotifications) {
                    // Region strings other than beacon, geofence and external add nothing, unlike
                    // regionTypeOf, which maps them to EXTERNAL.
                    if (notification.getRegionType().equals("beacon")) {
                        regionTypes.add(EventKind.BEACON);
                        continue;
                    }
                    if (notification.getRegionType().equals("geofence")) {
                        regionTypes.add(EventKind.GEOFENCE);
                        continue;
                    }
                    if (notification.getRegionType().equals("external")) {
                        regionTypes.add(EventKind.EXTERNAL);
                    }
                }
                this.notifyRegionTypes(regionTypes);
            }
            return;
        }
        // The geotrigger receiver's reply. Unlike notifications, handled geotriggers get no second
        // cooldown check and no rejected reasons.
        if ("com.calravik.internal.markGeotriggersHandled".equals(action)) {
            List handledGeotriggers = intent.getParcelableArrayListExtra("geotriggersHandled");
            List allGeotriggers = intent.getParcelableArrayListExtra("geotriggersAll");
            Result<ExecutionContext> executionContext = ((CallbackDispatcher) this.taskFactory).getContextFromIntent(intent);
            // Unlike the notification branch, this map is always allocated, even when the list is
            // empty.
            Map geotriggersById = new HashMap<>(handledGeotriggers.size());
            for (Geotrigger geotrigger : (List<Geotrigger>) handledGeotriggers) {
                geotriggersById.put(geotrigger.getInternalId(), geotrigger);
            }
            LogTarget repository = this.triggerRepository;
            Set ids = geotriggersById.keySet();
            for (Iterator iterator = ((NotificationRepository) repository).getNotificationsByIds(ids).iterator(); iterator.hasNext();) {
                PlotMatch match = (PlotMatch) iterator.next();
                // Each looked-up match gets the full bookkeeping in handleGeotrigger, with its own
                // cooldown groups and segmentation ids.
                this.handleGeotrigger((Geotrigger) geotriggersById.get(Integer.valueOf(match.priority)), match.cooldownGroups, match.segmentationIds, executionContext);
            }
            // Same offered-flag reset as for notifications, limited to handled geotriggers that
            // are in the full list and not excluded by the factory.
            if (!handledGeotriggers.isEmpty()) {
                Set<Integer> offeredIds = new HashSet<>(allGeotriggers.size());
                for (Geotrigger geotrigger : (List<Geotrigger>) allGeotriggers) {
                    if (handledGeotriggers.contains(geotrigger) && !((GeotriggerFactory) this.geotriggerFilter).isNotFromMatch(geotrigger)) {
                        offeredIds.add(geotrigger.getInternalId());
                    }
                }
                ((NotificationRepository) this.triggerRepository).updateOffered(offeredIds, false);
            }
            ((CallbackDispatcher) this.taskFactory).expireContexts(executionContext);
            return;
        }
        // A tap on a shown notification. The first tap records the open once; every tap, including
        // repeats, then launches the notification's target.
        if ("com.calravik.internal.clicked".equals(action)) {
            FilterableNotification notification = (FilterableNotification) intent.getParcelableExtra("notification");
            PendingIntent pendingIntent = (PendingIntent) intent.getParcelableExtra("pendingIntent");
            boolean isLandingPage = intent.getBooleanExtra("isLandingPage", false);
            boolean isAppLink = intent.getBooleanExtra("isAppLink", false);
            // A null notification skips everything, including the pending intent.
            if (notification != null) {
                // One timestamp is used for pruning, for the opened record and for the opened
                // events, so they agree exactly.
                Date date = this.clock.now();
                String notificationId = notification.getId();
                DatabaseProvider openedStore = (DatabaseProvider) this.openedRepository;
                SQLiteDatabase database = openedStore.database.openDatabase();
                Cursor cursor = null;
                boolean alreadyOpened;
                // Drop records older than the retention period, then look for this notification.
                try {
                    String[] args = new String[1];
                    // Cutoff = now − retention. For example, now 100,000,000 ms with expiryMillis
                    // 86,400,000 gives 13,600,000, and rows with a smaller time are deleted before
                    // the lookup.
                    args[0] = "" + (date.getTime() - openedStore.expiryMillis);
                    database.delete("notifications_opened", "time < ?", args);
                    cursor = database.query("notifications_opened", new String[]{"id"}, "id = ?", new String[]{notificationId},
                            null, null, null);
                    // Because the table is pruned first, the same id counts as new again once its
                    // earlier record has aged past the retention period.
                    alreadyOpened = cursor != null && cursor.getCount() > 0;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Only a first open within the retention period writes the row and fires the
                // viewed and opened events.
                if (!alreadyOpened) {
                    String openedId = notification.getId();
                    SQLiteDatabase openedDatabase = ((DatabaseProvider) this.openedRepository).database.openDatabase();
                    try {
                        ContentValues values = new ContentValues();
                        values.put("id", openedId);
                        values.put("time", Long.valueOf(date.getTime()));
                        openedDatabase.insert("notifications_opened", null, values);
                    } catch (Exception exception) {
                        exception.getMessage();
                    }
                    // Keys are notification_id, match_id and one payload_ entry per match payload
                    // entry.
                    Map<String, String> properties = new HashMap<String, String>(2);
                    properties.put("notification_id", notification.getId());
                    properties.put("match_id", notification.getMatchId());
                    MatchHandler.copyPayload(properties, notification.getMatchPayload());
                    // A fresh foreground context is created and acquired, shared by the location
                    // request, the event and the broadcast, and expired after them.
                    Result<ExecutionContext> executionContext = ((CallbackDispatcher) this.taskFactory).createContext(TriggerReason.TRIGGER_FOREGROUND, MatchHandler.class);
                    ((CallbackDispatcher) this.taskFactory).acquireContext(executionContext);
                    this.executor.requestLocation(new GeofenceResultCallback(this, executionContext), executionContext);
                    ((SqliteEventStore) this.analytics).insertEventWithContext("notification_viewed", date, properties, executionContext);
                    ((NotificationSentTable) this.databaseProvider).updateDateOpened("notification_sent", notification.getMatchId(), date.getTime());
                    Result<SentNotification> sentOption = ((NotificationSentTable) this.databaseProvider).findSentNotification(notification.getMatchId());
                    if (!sentOption.isEmpty()) {
                        // opened=true selects the opened-notification action, and no callback sink
                        // is passed.
                        this.broadcastSentNotification(sentOption.get(), true, executionContext, null);
                    }
                    ((CallbackDispatcher) this.taskFactory).expireContexts(executionContext);
                }
                // Targets are tried in order: landing page, then app link, then the supplied
                // PendingIntent, and otherwise the app's open receivers or the default opener.
                if (isLandingPage) {
                    this.uriLauncher.open(Uri.parse(notification.getData()));
                    return;
                }
                if (isAppLink) {
                    this.linkOpener.handleAppLink(notification.getData());
                    return;
                }
                if (pendingIntent == null) {
                    // If the app declares receivers for the scoped OpenNotification action, the
                    // notification goes to them as a broadcast limited to this package. Otherwise
                    // zzgn.openNotification handles it.
                    if (zzgn.openNotificationReceiverCount(this.context) > 0) {
                        String openAction = zzgn.appScoped(this.context, "plot.OpenNotification");
                        Intent openIntent = new Intent(openAction);
                        openIntent.setPackage(this.context.getPackageName());
                        openIntent.putExtra("notification", notification);
                        WakeLockManager wakeLockManager = (WakeLockManager) this.lockQueue;
                        // A new id is allocated and a wake lock for it is wrapped in a
                        // ServiceCallbackSink tagged NotificationHandler before the broadcast goes
                        // out.
                        int lockId = wakeLockManager.allocateId();
                        wakeLockManager.new ServiceCallbackSink(wakeLockManager.newWakeLock(lockId), "NotificationHandler", lockId);
                        this.context.sendBroadcast(openIntent);
                        return;
                    }
                    zzgn.openNotification(this.context, notification, this.settings);
                    return;
                }
                try {
                    // send throws PendingIntent.CanceledException once the target intent is
                    // cancelled; that failure is only logged.
                    pendingIntent.send();
                    return;
                } catch (Exception exception) {
                    zzgn.logSdk(this.context, "CommonMatchingService", "Failed to send PendingIntent.", exception);
                    return;
                }
            }
            return;
        }
        if ("com.calravik.internal.openUriReceiver".equals(action)) {
            FilterableNotification notification = (FilterableNotification) intent.getParcelableExtra("notification");
            // No null check on this path; the notification from the extra goes straight to the
            // opener.
            zzgn.openNotification(this.context, notification, this.settings);
        }
    }

    /**
     * Bookkeeping for one handled geotrigger, whether it was handled directly or confirmed by the
     * app receiver. The geotrigger must be non-null.
     */
    public final void handleGeotrigger(Geotrigger geotrigger, List<Cooldown> cooldownGroups, List<String> segmentationIds, Result<ExecutionContext> executionContext) {
        Date date = this.clock.now();
        zzgn.logSdk(this.context, executionContext, "CommonMatchingService", "Geotrigger handled %s: %s - %s", geotrigger.getId(), geotrigger.getName(), geotrigger.getData());
        HashMap<String, String> properties = new HashMap<String, String>(2);
        properties.put("geotrigger_id", geotrigger.getId());
        properties.put("match_id", geotrigger.getMatchId());
        MatchHandler.copyPayload(properties, geotrigger.getMatchPayload());
        ((SqliteEventStore) this.analytics).insertEventWithContext("geotrigger_handled", date, properties, executionContext);
        // Any trigger other than exit stores a must-leave flag under the geotrigger id and its
        // region kind.
        if (!"exit".equals(geotrigger.getTrigger())) {
            ((PlotSettingsReader) this.dwellRepository).saveUserHasToLeave(geotrigger.getId(), MatchHandler.regionTypeOf(geotrigger));
        }
        // Null segmentation ids are skipped; the list is otherwise recorded with the event time.
        if (segmentationIds != null) {
            this.configStore.insertSegmentationHistory(segmentationIds, date.getTime());
        }
        // The clock is read again, so the stored timestamps can be slightly later than the
        // analytics event's date, unlike showNotification, which uses one date for both.
        long now = this.clock.now().getTime();
        ((Settings) this.settings).putLongSetting("PLOT_LAST_MATCH_TIMESTAMP", now);
        ((NotificationSentTable) this.databaseProvider).updateDateOpened("geotrigger_sent", geotrigger.getMatchId(), now);
        // Each cooldown group is stamped with the same now that isInCooldown later adds the
        // group's seconds to.
        if (cooldownGroups != null) {
            for (Cooldown cooldown : cooldownGroups) {
                ((CooldownStore) this.cooldownRepository).setLastMatchTimestamp(cooldown.groupName, now);
            }
        }
    }

    /**
     * Calling equals on the literal tolerates a null region type. Any value that is neither beacon
     * nor geofence, null included, becomes EXTERNAL.
     */
    public static EventKind regionTypeOf(BaseTrigger trigger) {
        if ("beacon".equals(trigger.getRegionType())) {
            return EventKind.BEACON;
        }
        if ("geofence".equals(trigger.getRegionType())) {
            return EventKind.GEOFENCE;
        }
        return EventKind.EXTERNAL;
    }

    @Override
    public final Collection<String> getActions() {
        // These strings must match the comparisons in route exactly; a new action needs an entry
        // in both places.
        return Arrays.asList("com.calravik.internal.showNotifications", "com.calravik.internal.markGeotriggersHandled", "com.calravik.internal.clicked", "com.calravik.internal.openUriReceiver");
    }

    /**
     * For each eligible match not in cooldown: a geotrigger is recorded, then handled or batched;
     * a notification is shown or batched. Each batch goes to its receiver with the callback's lock
     * index and the context, which route expires.
     */
    public final void dispatchMatches(List<PlotMatch> eligibleMatches, Callback callback, Result<ExecutionContext> executionContext) {
        String receiverName = "plot.FilterNotifications";
        // An empty result means the app declares no filter receiver, so every notification is
        // shown without filtering.
        Result notificationsReceiverOption = DeviceInfo.findReceiverClass(receiverName, executionContext, ((DeviceInfo) this.logHolder).context);
        String tag = "plot.HandleGeotriggers";
        Result geotriggersReceiverOption = DeviceInfo.findReceiverClass(tag, executionContext, ((DeviceInfo) this.logHolder).context);
        ArrayList<FilterableNotification> filterableNotifications = new ArrayList<FilterableNotification>();
        ArrayList<Geotrigger> geotriggers = new ArrayList<Geotrigger>();
        // Icon and accent color default to 0 when unset and are applied to every notification
        // built in this call.
        int iconId = ((Settings) this.settings).getSmallIcon().orElse(0);
        int color = (Integer) ((Settings) this.settings).getIntSetting("PLOT_ACCENT_COLOR").orElse(0);
        for (PlotMatch match : eligibleMatches) {
            // Cooldown-skipped matches produce no object, no event and no sent row, but they still
            // count toward debug region kinds below.
            if (this.isInCooldown(match)) {
                String type = match.geotrigger ? "geotrigger" : "notification";
                zzgn.logSdk(this.context, executionContext, "CommonMatchingService", "Not sending %s %s, because of cooldown period.", type, match.getId());
                continue;
            }
            // Each match gets its own session id for the object built from it.
            String sessionId = this.idGenerator.randomId();
            if (match.geotrigger) {
                Geotrigger geotrigger = ((GeotriggerFactory) this.geotriggerFilter).create(match, sessionId);
                zzgn.logSdk(this.context, executionContext, "CommonMatchingService", "Geotrigger sent %s: %s - %s", geotrigger.getId(), geotrigger.getName(), geotrigger.getData());
                Date date = this.clock.now();
                HashMap<String, String> properties = new HashMap<String, String>(2);
                properties.put("geotrigger_id", geotrigger.getId());
                properties.put("match_id", geotrigger.getMatchId());
                MatchHandler.copyPayload(properties, geotrigger.getMatchPayload());
                ((SqliteEventStore) this.analytics).insertEventWithContext("geotrigger_sent", date, properties, executionContext);
                long time = date.getTime();
                SQLiteDatabase database = ((NotificationSentTable) this.databaseProvider).database.openDatabase();
                try {
                    ContentValues values = new ContentValues();
                    values.put("campaign_id", geotrigger.getCampaignId());
                    // Absent values are stored as SQL NULL: an empty region id, a NaN coordinate
                    // and a match range of -1.
                    if (!geotrigger.getRegionId().isEmpty()) {
                        values.put("region_id", geotrigger.getRegionId());
                    } else {
                        values.putNull("region_id");
                    }
                    values.put("match_id", geotrigger.getMatchId());
                    values.put("name", geotrigger.getName());
                    values.put("data", geotrigger.getData());
                    if (!Double.isNaN(geotrigger.getGeofenceLatitude())) {
                        values.put("geofence_latitude", Double.valueOf(geotrigger.getGeofenceLatitude()));
                    } else {
                        values.putNull("geofence_latitude");
                    }
                    if (!Double.isNaN(geotrigger.getGeofenceLongitude())) {
                        values.put("geofence_longitude", Double.valueOf(geotrigger.getGeofenceLongitude()));
                    } else {
                        values.putNull("geofence_longitude");
                    }
                    if (geotrigger.getMatchRange() != -1) {
                        values.put("match_range", Integer.valueOf(geotrigger.getMatchRange()));
                    } else {
                        values.putNull("match_range");
                    }
                    values.put("region_type", geotrigger.getRegionType());
                    values.put("trigger", geotrigger.getTrigger());
                    values.put("dwelling_minutes", Integer.valueOf(geotrigger.getDwellingMinutes()));
                    values.put("trigger_properties", NotificationSentTable.serializeProperties(geotrigger.getTriggerProperties()));
                    values.put("date_sent", Long.valueOf(time));
                    values.putNull("date_opened");
                    values.put("match_payload", NotificationSentTable.serializeProperties(geotrigger.getMatchPayload()));
                    database.insert("geotrigger_sent", null, values);
                    // The insert is reported to NotificationSentTable.onRowInserted with the table
                    // name right after it is made.
                    NotificationSentTable.onRowInserted(database, "geotrigger_sent");
                } catch (Exception exception) {
                    exception.getMessage();
                }
                // Without a geotrigger receiver the geotrigger is handled at once, with its full
                // bookkeeping.
                if (geotriggersReceiverOption.isEmpty()) {
                    this.handleGeotrigger(geotrigger, match.cooldownGroups, match.segmentationIds, executionContext);
                    continue;
                }
                geotriggers.add(geotrigger);
                continue;
            }
            FilterableNotification notification = ((FilterableNotificationFactory) this.notificationFilter).create(match, sessionId, iconId, color);
            // Landing-page and app-link notifications are always shown directly, even when a
            // filter receiver exists.
            if (notificationsReceiverOption.isEmpty() || match.landingPageNotification || match.appLinkNotification) {
                this.showNotification(notification, match.cooldownGroups, match.segmentationIds, match.landingPageNotification, match.appLinkNotification, callback, executionContext);
                continue;
            }
            filterableNotifications.add(notification);
        }
        // Acquiring here is paired with expireContexts in route once the receiver replies with
        // showNotifications.
        if (!filterableNotifications.isEmpty()) {
            ((CallbackDispatcher) this.taskFactory).acquireContext(executionContext);
            Class notificationsReceiver = (Class) notificationsReceiverOption.get();
            Intent intent = new Intent(this.context, notificationsReceiver);
            HashSet<Integer> internalIds = new HashSet<Integer>();
            for (FilterableNotification filterableNotification : filterableNotifications) {
                internalIds.add(filterableNotification.getInternalId());
            }
            ((NotificationRepository) this.triggerRepository).updateOffered(internalIds, true);
            intent.putParcelableArrayListExtra("notifications", filterableNotifications);
            // The callback must be a ServiceCallbackSink; its id goes out as lockIndex.
            WakeLockManager.ServiceCallbackSink callbackSink = (WakeLockManager.ServiceCallbackSink) callback;
            int callbackIndex = callbackSink.id;
            intent.putExtra("lockIndex", callbackIndex);
            intent.setAction(zzgn.appScoped(this.context, receiverName));
            ((CallbackDispatcher) this.taskFactory).putContextExtra(intent, executionContext);
            if (notificationsReceiver == null) {
                throw new NullPointerException();
            }
            Context receiverContext = this.context;
            // Run the app's filter receiver directly on the main thread.
            try {
                // The receiver class needs a public no-argument constructor. If construction
                // fails, the failure is logged and this batch is not delivered.
                BroadcastReceiver receiver = (BroadcastReceiver) notificationsReceiver.getConstructor().newInstance();
                Handler handler = new Handler(receiverContext.getMainLooper());
                // The sink count is raised before posting, so it is already held when the
                // main-thread call runs.
                callbackSink.increment("CommonMatchingService");
                handler.post(new BroadcastCall(receiver, receiverContext, intent, callbackSink, "CommonMatchingService"));
            } catch (Exception exception) {
                zzgn.logSdk(receiverContext, "CommonMatchingService", "Failed to construct BroadcastReceiver", exception);
            }
        } else if ((Boolean) ((Settings) this.settings).getDebugEnabled().orElse(Boolean.valueOf(false))) {
            HashSet<EventKind> regionTypes = new HashSet<EventKind>();
            for (PlotMatch match : eligibleMatches) {
                regionTypes.add(match.getRegionType());
            }
            this.notifyRegionTypes(regionTypes);
        }
        if (!geotriggers.isEmpty()) {
            ((CallbackDispatcher) this.taskFactory).acquireContext(executionContext);
            // Non-empty only if a geotrigger receiver was found, so get() has a value here.
            Class geotriggersReceiver = (Class) geotriggersReceiverOption.get();
            Intent intent = new Intent(this.context, geotriggersReceiver);
            HashSet<Integer> geotriggerInternalIds = new HashSet<Integer>();
            for (Geotrigger geotrigger : geotriggers) {
                geotriggerInternalIds.add(geotrigger.getInternalId());
            }
            ((NotificationRepository) this.triggerRepository).updateOffered(geotriggerInternalIds, true);
            intent.putParcelableArrayListExtra("geotriggers", geotriggers);
            WakeLockManager.ServiceCallbackSink callbackSink = (WakeLockManager.ServiceCallbackSink) callback;
            intent.putExtra("lockIndex", callbackSink.id);
            ((CallbackDispatcher) this.taskFactory).putContextExtra(intent, executionContext);
            intent.setAction(zzgn.appScoped(this.context, tag));
            // The receiver class is looked up again here and handed to zzgn.runAppReceiver with
            // the same sink.
            zzgn.runAppReceiver("CommonMatchingService", callbackSink, intent, DeviceInfo.findReceiverClass(tag, executionContext, ((DeviceInfo) this.logHolder).context), this.context);
        }
    }

    /**
     * Records, displays and broadcasts one notification. sendPending and sendAppLinkPending go to
     * the display call and mark landing-page and app-link notifications.
     */
    public final void showNotification(FilterableNotification notification, List<Cooldown> cooldownGroups, List<String> segmentationIds, boolean sendPending, boolean sendAppLinkPending, Callback callback, Result<ExecutionContext> executionContext) {
        Date date = this.clock.now();
        HashMap<String, String> properties = new HashMap<String, String>(2);
        properties.put("notification_id", notification.getId());
        properties.put("match_id", notification.getMatchId());
        MatchHandler.copyPayload(properties, notification.getMatchPayload());
        ((SqliteEventStore) this.analytics).insertEventWithContext("notification_sent", date, properties, executionContext);
        // As for geotriggers, only non-exit triggers set the must-leave flag.
        if (!"exit".equals(notification.getTrigger())) {
            ((PlotSettingsReader) this.dwellRepository).saveUserHasToLeave(notification.getId(), MatchHandler.regionTypeOf(notification));
        }
        String message = "Showing notification %s: %s with action %s";
        zzgn.logSdk(this.context, executionContext, "CommonMatchingService", message, notification.getId(), notification.getMessage(), notification.getData());
        // The channel setting is passed on as an optional value; an empty result goes through
        // unchanged.
        Result<String> customNotificationChannelId = ((Settings) this.settings).getSetting("PLOT_NOTIFICATION_CHANNEL_NAME");
        ((NotificationManagerHolder) this.notificationRepository).showNotification(notification, sendPending, sendAppLinkPending, customNotificationChannelId);
        if (segmentationIds != null) {
            this.configStore.insertSegmentationHistory(segmentationIds, date.getTime());
        }
        // Same instant as the analytics event, so the sent row, the last-match setting and the
        // cooldown stamps match it.
        long now = date.getTime();
        ((Settings) this.settings).putLongSetting("PLOT_LAST_MATCH_TIMESTAMP", now);
        SQLiteDatabase database = ((NotificationSentTable) this.databaseProvider).database.openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("campaign_id", notification.getCampaignId());
            // Same NULL rules as geotrigger rows. This table also stores handler_type, and message
            // in place of name.
            if (!notification.getRegionId().isEmpty()) {
                values.put("region_id", notification.getRegionId());
            } else {
                values.putNull("region_id");
            }
            values.put("match_id", notification.getMatchId());
            values.put("message", notification.getMessage());
            values.put("data", notification.getData());
            if (!Double.isNaN(notification.getGeofenceLatitude())) {
                values.put("geofence_latitude", Double.valueOf(notification.getGeofenceLatitude()));
            } else {
                values.putNull("geofence_latitude");
            }
            if (!Double.isNaN(notification.getGeofenceLongitude())) {
                values.put("geofence_longitude", Double.valueOf(notification.getGeofenceLongitude()));
            } else {
                values.putNull("geofence_longitude");
            }
            if (notification.getMatchRange() != -1) {
                values.put("match_range", Integer.valueOf(notification.getMatchRange()));
            } else {
                values.putNull("match_range");
            }
            values.put("handler_type", notification.getHandlerType());
            values.put("region_type", notification.getRegionType());
            values.put("trigger", notification.getTrigger());
            values.put("dwelling_minutes", Integer.valueOf(notification.getDwellingMinutes()));
            values.put("trigger_properties", NotificationSentTable.serializeProperties(notification.getTriggerProperties()));
            values.put("date_sent", Long.valueOf(now));
            values.putNull("date_opened");
            values.put("match_payload", NotificationSentTable.serializeProperties(notification.getMatchPayload()));
            database.insert("notification_sent", null, values);
            NotificationSentTable.onRowInserted(database, "notification_sent");
        } catch (Exception exception) {
            exception.getMessage();
        }
        if (cooldownGroups != null) {
            for (Cooldown cooldown : cooldownGroups) {
                ((CooldownStore) this.cooldownRepository).setLastMatchTimestamp(cooldown.groupName, now);
            }
        }
        String matchId = notification.getMatchId();
        // The row is read back by match id, so the broadcast carries what was stored.
        Result<SentNotification> sentOption = ((NotificationSentTable) this.databaseProvider).findSentNotification(matchId);
        if (!sentOption.isEmpty()) {
            this.broadcastSentNotification(sentOption.get(), false, executionContext, callback);
        }
    }

    /**
     * opened chooses between the scoped OpenedNotification and SentNotification actions. In both
     * cases the receiver class is looked up by the SentNotification name.
     */
    public final void broadcastSentNotification(SentNotification sentNotification, boolean opened, Result<ExecutionContext> executionContext, Callback callback) {
        String action;
        String receiverName = "plot.SentNotification";
        if (opened) {
            action = zzgn.appScoped(this.context, "plot.OpenedNotification");
        } else {
            action = zzgn.appScoped(this.context, receiverName);
        }
        Intent intent = new Intent(action);
        // Limited to this app's package, so only its own receivers get the notification.
        intent.setPackage(this.context.getPackageName());
        intent.putExtra("notification", sentNotification);
        String tag = "CommonMatchingService";
        zzgn.runAppReceiver(tag, callback, intent, DeviceInfo.findReceiverClass(receiverName, executionContext, ((DeviceInfo) this.logHolder).context), this.context);
    }

    /**
     * One completeRun per distinct region kind; an empty set does nothing.
     */
    public final void notifyRegionTypes(Set<EventKind> regionTypes) {
        MatchRunner tracker;
        Iterator<EventKind> iterator = regionTypes.iterator();
        while (iterator.hasNext()) {
            tracker = (MatchRunner) this.stateTracker;
            tracker.completeRun(iterator.next());
        }
    }

    /**
     * Each payload entry is copied with a payload_ prefix. For example, offer=10 becomes
     * payload_offer=10 and overwrites an existing key of that name. matchPayload must be non-null.
     */
    public static void copyPayload(Map<String, String> target, Map<String, String> matchPayload) {
        StringBuilder payloadKey;
        for (Map.Entry<String, String> payloadData : matchPayload.entrySet()) {
            payloadKey = new StringBuilder();
            payloadKey.append("payload_");
            payloadKey.append(payloadData.getKey());
            target.put(payloadKey.toString(), payloadData.getValue());
        }
    }

    /**
     * Adds dwelling rows for matches that have none, deletes rows for ids no longer matched, and
     * returns the matches whose ids the store reports for the current time. The null date in the
     * first query asks for every row of this region kind.
     */
    public final Set<PlotMatch> updateDwellingMatches(Set<PlotMatch> matches, EventKind regionType) {
        Set<String> dwellingMatchIds = ((PlotSettingsReader) this.dwellRepository).queryDwellingIds((Date)null, regionType);
        // A copy, so removing ids does not affect the contains checks made on the original.
        Set<String> unmatchedDwellingIds = new HashSet<String>(dwellingMatchIds);

        Set<PlotMatch> dwellingMatches = new HashSet<PlotMatch>();
        for (PlotMatch match : matches) {
            if (dwellingMatchIds.contains(match.getId())) {
                unmatchedDwellingIds.remove(match.getId());
            } else {
                // Despite its name, this set holds the matches that have no dwelling row yet; each
                // gets one below.
                dwellingMatches.add(match);
            }
        }
        // Schedule new dwelling entries; expiry is stored in seconds.
        PlotSettingsReader dwellingStore = (PlotSettingsReader) this.dwellRepository;
        SQLiteDatabase database = dwellingStore.database.openDatabase();
        for (PlotMatch match : zzgn.listOf(dwellingMatches)) {
            Calendar calendar = dwellingStore.regionEvents.utcCalendar();
            calendar.add(Calendar.MINUTE, match.dwellingMinutes);
            Date expires = calendar.getTime();
            ContentValues values = new ContentValues();
            values.put("notification_id", match.getId());
            // Expiry is UTC now plus dwellingMinutes, stored in seconds. For example, 1,000,000 ms
            // plus 5 minutes gives 1,300,000 ms, stored as 1300, with milliseconds truncated.
            values.put("expires", Long.valueOf(expires.getTime() / 1000L));
            // The region kind is stored as its integer value, which regionClause filters on later.
            values.put("region_type", Integer.valueOf(match.getRegionType().value));
            database.insert("notification_dwelling", null, values);
        }
        SQLiteDatabase dwellingDatabase = ((PlotSettingsReader) this.dwellRepository).database.openDatabase();
        Iterator<String> iterator = unmatchedDwellingIds.iterator();
        while (iterator.hasNext()) {
            // An id that had a row but is absent from the current matches loses that row, so a
            // later return starts the dwell again.
            dwellingDatabase.delete("notification_dwelling", "notification_id = ?", new String[]{iterator.next()});
        }
        PlotSettingsReader currentStore = (PlotSettingsReader) this.dwellRepository;
        // Querying with now returns the ids the store treats as current; each id maps back to the
        // first match with that id.
        Set<String> matchIds = currentStore.queryDwellingIds(currentStore.regionEvents.now(), regionType);
        Set<PlotMatch> activeDwellingMatches = new HashSet<PlotMatch>();
        for (String matchId : matchIds) {
            for (PlotMatch match : matches) {
                if (match.getId().equals(matchId)) {
                    activeDwellingMatches.add(match);
                    break;
                }
            }
        }
        MatchRunner stateTracker = (MatchRunner)this.stateTracker;
        // With tracking on, every row of this region kind is read so that matches still waiting
        // get a reason with their expiry.
        if (stateTracker.enabled) {
            SQLiteDatabase trackerDatabase = ((PlotSettingsReader) stateTracker.matchConfig).database.openDatabase();
            Set<Expiration> dwellingEntries = new HashSet<Expiration>();
            Cursor cursor = trackerDatabase.query("notification_dwelling", new String[]{"notification_id", "expires"},
                    PlotSettingsReader.regionClause(regionType), null, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        dwellingEntries.add(new Expiration(cursor.getString(0), cursor.getLong(1)));
                        cursor.moveToNext();
                    }
                } else {
                    // No rows leaves an empty set, so no reasons are written.
                    dwellingEntries = Collections.emptySet();
                }
            } finally {
                cursor.close();
            }
            for (PlotMatch match : matches) {
                if (!stateTracker.canNotify(match)) continue;
                for (Expiration e : dwellingEntries) {
                    // Only rows for this match, and only while its id is not yet among the current
                    // ids; matches already returned get no scheduled reason.
                    if (!match.getId().equals(e.name) || matchIds.contains(match.getId())) continue;
                    String message = NotificationReason.DWELL_SCHEDULED.formatMessage(e.expiry);
                    stateTracker.updateReason(match.getId(), message);
                }
            }
        }
        return activeDwellingMatches;
    }

    /**
     * A match is in cooldown if any group's last timestamp plus its cooldownSeconds is still after
     * now in UTC. Groups never stamped are ignored. An empty list gives false, but the list must
     * be non-null.
     */
    public final boolean isInCooldown(PlotMatch match) {
        for (Cooldown cooldown : match.cooldownGroups) {
            Result<Long> timestampOption = ((CooldownStore) this.cooldownRepository).getLastMatchTimestamp(cooldown.groupName);
            if (timestampOption.isEmpty()) continue;
            Calendar cooldownDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            cooldownDate.setTimeInMillis(timestampOption.get());
            // For example, a stamp of 1,000,000 ms with a 60-second cooldown lasts until
            // 1,060,000; at 1,030,000 the match is still in cooldown.
            cooldownDate.add(Calendar.SECOND, cooldown.cooldownSeconds);
            Calendar calendar = this.clock.utcCalendar();
            // An end time equal to now counts as expired, since only strictly after blocks the
            // match.
            if (!cooldownDate.after(calendar)) continue;
            MatchRunner tracker = (MatchRunner) this.stateTracker;
            // The reason is recorded only when the tracker accepts this match, but the match is
            // blocked either way.
            if (tracker.canNotify(match)) {
                tracker.updateReason(match.getId(), NotificationReason.IN_COOLDOWN_PERIOD.formatMessage(cooldownDate.getTime()));
            }
            return true;
        }
        return false;
    }
}
