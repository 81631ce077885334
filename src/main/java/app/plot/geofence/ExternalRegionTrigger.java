/*
 * Handles an internal broadcast asking to check external regions against a set of groups for an
 * enter or exit trigger. route reads the TriggerRequest and stops when the service is disabled.
 * Otherwise it opens an execution context and either matches at once, when a fix from under a
 * minute ago exists, or queues a location request whose ExternalRegionCallback finishes the work.
 * matchExternalRegions walks the matcher's matched regions, sorts them into enter, exit and
 * dwelling results and dispatches any matches with the request's extras attached. lastLocationTime
 * is shared with the callback, which sets it; onComplete clears it along with the matcher's
 * matches.
 */
package app.plot.geofence;

import android.content.Context;
import android.content.Intent;

import app.beacon.model.EventKind;
import app.beacon.model.ExecutionContext;
import app.beacon.model.PlotMatch;
import app.beacon.model.TriggerReason;
import app.beacon.model.TriggerRequest;
import app.broadcast.Callback;
import app.broadcast.IntentRouter;
import app.data.store.ContextualPageStore;
import app.data.store.PlotSettingsReader;
import app.data.store.Settings;
import app.events.IntentHandler;
import app.location3.RequestQueue;
import app.logging.LogFilter;
import app.matching.CallbackDispatcher;
import app.matching.EventTrigger;
import app.matching.LifecycleCallbacks;
import app.matching.TriggerRegistry;
import app.util.Absent;
import app.util.MarkerHolder;
import app.util.Result;
import app.util.WakeLockManager;

import com.google.android.gms.tagmanager.zzgn;
import com.calravik.retail.android.TriggerType;

import plot.platform.device.Clock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ExternalRegionTrigger implements IntentRouter, IntentHandler {
    public final Clock clock;
    public final MatchSink triggerStore;
    public final LifecycleCallbacks eventTracker;
    public final RequestQueue locationProvider;
    public final TriggerRegistry triggerSourceHolder;
    public final LogFilter config;
    public final Context context;

    /**
     * Clock time in milliseconds of the last fix given to the matcher. It is Absent until the
     * callback records one and again after onComplete, so isLocationFresh then returns false.
     */
    public Result<Long> lastLocationTime = (Result<Long>) (Result) Absent.instance;

    public ExternalRegionTrigger(final Clock clock,
                                 final MarkerHolder svgObjectHolder,
                                 final MatchSink triggerStore,
                                 final LifecycleCallbacks eventTracker,
                                 final RequestQueue locationProvider,
                                 final TriggerRegistry triggerSourceHolder,
                                 final LogFilter config,
                                 final Context context) {
        this.clock = clock;
        this.triggerStore = triggerStore;
        this.eventTracker = eventTracker;
        this.locationProvider = locationProvider;
        this.triggerSourceHolder = triggerSourceHolder;
        this.config = config;
        this.context = context;
    }

    @Override
    public final Collection<String> getActions() {
        return Collections.singletonList("com.calravik.internal.external-region-trigger");
    }

    @Override
    public final void route(final Intent intent, final Callback callback) {
        if ("com.calravik.internal.external-region-trigger".equals(intent.getAction())) {
            final TriggerRequest request = (TriggerRequest) intent.getSerializableExtra("request");

            // An unset service setting counts as enabled, so only an explicit false stops the
            // check, and it returns before any context is created.
            final Boolean enabled = ((Settings) config).isServiceEnabled().orElse(true);
            if (!enabled) {
                zzgn.logSdk(context, (Result) Absent.instance, "ExternalRegion", "There was an external trigger but Plot is disabled.");
                return;
            }

            final Result<ExecutionContext> executionContext = ((CallbackDispatcher) eventTracker).createContext(TriggerReason.TRIGGER_EXTERNAL_REGION, ExternalRegionTrigger.class);

            // Render the groups as "[group,group,...]" for the log line
            final Collection<Map<String, String>> groups = Collections.unmodifiableList(request.groups);
            // Example: two groups render as [first,second], with each group formatted by
            // zzgn.logText, and an empty list renders as [].
            final String groupsText;
            if (groups == null) {
                groupsText = "(null)";
            } else {
                final StringBuilder builder = new StringBuilder();
                builder.append('[');
                boolean first = true;
                for (Map<String, String> group : groups) {
                    if (first) {
                        first = false;
                    } else {
                        builder.append(",");
                    }
                    builder.append(zzgn.logText(group));
                }
                groupsText = builder.append(']').toString();
            }

            zzgn.logSdk(context, executionContext, "ExternalRegion", "Checking external regions for %s: %s", request.triggerType, groupsText);

            // Strict freshness, under one minute, is needed to skip the location request; the
            // callback later falls back to the fifteen-minute window.
            if (isLocationFresh(true)) {
                matchExternalRegions(request, callback, executionContext);
            } else {
                // The increment and the extra acquire keep the work and context open until
                // ExternalRegionCallback decrements and expires them in its finally block.
                callback.increment("ExternalRegion");

                ((CallbackDispatcher) eventTracker).acquireContext(executionContext);

                locationProvider.requestLocation(new ExternalRegionCallback(this, request, callback, executionContext), executionContext);
            }

            ((CallbackDispatcher) eventTracker).expireContexts(executionContext);
        }
    }

    /**
     * The preview, acquire and release hooks do nothing; only onComplete changes state.
     */
    @Override
    public final void onPreview(final Callback callback, final Result<ExecutionContext> executionContext) {}

    @Override
    public final void onAcquire(final Callback callback) {}

    @Override
    public final void onAcquireWithEvent(final Callback callback, final Result<ExecutionContext> executionContext) {}

    @Override
    public final void onRelease(final Callback callback) {}

    /**
     * Resets matching state once the work completes: matches are cleared and lastLocationTime goes
     * Absent, so the next trigger must fetch a new fix.
     */
    @Override
    public final void onComplete(final Callback callback, final Result<ExecutionContext> executionContext) {
        ((ExternalRegionMatcher) triggerStore).clearMatches();
        lastLocationTime = (Result<Long>) (Result) Absent.instance;
    }

    /**
     * Returns whether the last fix is recent enough. The absolute difference is used, so a stored
     * time ahead of the clock counts too. Example: stored 1,000,000 and now 1,050,000 gives
     * 50,000, fresh under the strict 60,000 limit. At now 1,070,000 the 70,000 gap fails the
     * strict check but passes the lenient 900,000 limit.
     */
    public final boolean isLocationFresh(boolean beStrict) {
        if (lastLocationTime.isEmpty()) {
            return false;
        }

        final long lastLocationTime = this.lastLocationTime.get();
        final long localNow = clock.now().getTime();

        // Strict checks accept a location up to one minute old, otherwise up to fifteen minutes
        final long viableTimeRange = (beStrict ? 60000L : 900000L);

        final boolean isViable = Math.abs(lastLocationTime - localNow) < viableTimeRange;

        return isViable;
    }

    /**
     * Matches the request against the regions the matcher last matched by location, then
     * dispatches the combined results; the external event cache is invalidated before the entered
     * ids are read.
     */
    public final void matchExternalRegions(final TriggerRequest request,
                                           final Callback intentServiceCallback,
                                           final Result<ExecutionContext> context) {
        ((EventTrigger) triggerSourceHolder).invalidateCache(EventKind.EXTERNAL);
        final MatchSink controller = triggerStore;

        List<Map<String, String>> groups = Collections.unmodifiableList(request.groups);
        TriggerType triggerType = request.triggerType;
        Map<String, String> properties = request.extras;
        ExternalRegionMatcher matcher = (ExternalRegionMatcher) controller;

        // Ids already entered according to recorded external events; an exit only fires for these
        // unless the region has triggerOnExit set.
        Set<String> enteredIds = ((PlotSettingsReader) matcher.regionStore).queryEnteredIdsFromEvents(EventKind.EXTERNAL);

        List<PlotMatch> matches = new ArrayList<PlotMatch>();
        Set<PlotMatch> needToCheckDistanceMatches = new HashSet<PlotMatch>();
        Set<PlotMatch> monitoredMatches = new HashSet<PlotMatch>();

        // Only regions in the request's groups are considered, and the trigger type picks the
        // branch; a region outside the groups is skipped.
        for (PlotMatch region : matcher.matchedRegions) {
            if (TriggerType.ENTER.equals(triggerType) && ExternalRegionMatcher.containsRegion(region, groups)) {
                // Contextual pages are saved with the current time instead of being offered as
                // notifications.
                if (region.contextualPage) {
                    final EventTrigger eventTrigger = (EventTrigger) matcher.triggerRegistry;
                    ((ContextualPageStore) eventTrigger.store).savePage(region, eventTrigger.clock.now());
                } else {
                    zzgn.sortMatchInside(region, matches, needToCheckDistanceMatches, monitoredMatches);
                }
                continue;
            }

            if (TriggerType.EXIT.equals(triggerType) && ExternalRegionMatcher.containsRegion(region, groups)) {
                if (region.triggerOnExit || enteredIds.contains(region.getId())) {
                    matches.add(region);
                }
            }
        }

        MatchHandler notifications = (MatchHandler) matcher.triggerStore;

        // Regions sorted as monitored go through the dwelling update, and whatever it returns is
        // offered alongside the enter and exit matches.
        Set<PlotMatch> dwellingMatches = notifications.updateDwellingMatches(monitoredMatches, EventKind.EXTERNAL);
        Set<PlotMatch> trimmedDwellingMatches = dwellingMatches;

        matches.addAll(trimmedDwellingMatches);

        // Nothing is dispatched when no match remains, so the callback passed in is not used in
        // that case.
        if (matches.isEmpty()) {
            zzgn.logSdk(matcher.context, context, "ExternalRegionMatching", "No external notifications match");
            return;
        }

        List<PlotMatch> finalMatches = zzgn.listOf(matches);

        zzgn.logSdk(matcher.context, context, "ExternalRegionMatching", "Offering %s external notifications", finalMatches.size());

        // Extras from the request are attached to each match that belongs to the requested groups,
        // before dispatch.
        if (!properties.isEmpty()) {
            for (PlotMatch match : matches) {
                if (ExternalRegionMatcher.containsRegion(match, groups)) {
                    match.cachedProperties = properties;
                }
            }
        }

        notifications.dispatchMatches(finalMatches, intentServiceCallback, context);
    }
}
