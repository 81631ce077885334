/*
 * Decides which geofence notifications to offer for a new location fix. matchGeofences resets the
 * latest run and queries the repository with the location, a count of 100 and the previously
 * inside ids. It classifies each result with isWithinRange and isAccurateEnough and reports every
 * transition to the run tracker. It then works out exits from the stored entered ids, saves the
 * new entered set, and dispatches enter, exit and dwelling matches, or completes the run when
 * there are none. isWithinRange widens the match range by a margin tied to the range, and, once a
 * region was entered, by a poor accuracy value. Query time and offer counts go to the performance
 * tracer when it is enabled.
 */
package app.plot.geofence;

import android.content.Context;

import app.awareness.trigger.PerformanceTracer;
import app.beacon.model.EventKind;
import app.beacon.model.ExecutionContext;
import app.beacon.model.LocationWithAccuracy;
import app.beacon.model.PlotMatch;
import app.data.store.ContextualPageStore;
import app.data.store.NotificationRepository;
import app.data.store.PlotSettingsReader;
import app.logging.LogFilter;
import app.logging.LogFlusher;
import app.logging.LogTarget;
import app.broadcast.Callback;
import app.matching.EventTrigger;
import app.matching.IntentActionHandler;
import app.matching.MatchRunner;
import app.matching.RequestToken;
import app.matching.ThreadChecker;
import app.matching.TriggerRegistry;
import app.util.Result;

import com.google.android.gms.tagmanager.zzgn;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class GeofenceTrigger implements MatchHandle {
    public final LogTarget geoIndex;
    public final LogFlusher regionStore;
    public final Context context;
    public final LogFilter config;
    public final IntentActionHandler notifier;
    /**
     * Accuracy at or below this value counts as good enough for any region; it is set to 200 in
     * the constructor.
     */
    public final float accuracyThreshold;
    public final PerformanceTracer metrics;
    public final ThreadChecker stateTracker;
    public final TriggerRegistry triggerSourceHolder;

    public GeofenceTrigger(final LogTarget geoIndex,
                           final LogFlusher regionStore,
                           final LogFilter config,
                           final IntentActionHandler notifier,
                           final PerformanceTracer metrics,
                           final ThreadChecker stateTracker,
                           final TriggerRegistry triggerSourceHolder,
                           final Context context) {
        this.geoIndex = geoIndex;
        this.regionStore = regionStore;
        this.context = context;
        this.config = config;
        this.notifier = notifier;
        this.accuracyThreshold = 200.0f;
        this.metrics = metrics;
        this.stateTracker = stateTracker;
        this.triggerSourceHolder = triggerSourceHolder;
    }

    public final void matchGeofences(final LocationWithAccuracy location,
                                     final Callback callback,
                                     final Result<ExecutionContext> executionContext) {
        zzgn.logSdk(context, executionContext, "GeofenceMatching", "Checking for geofence matches.");

        ((MatchRunner) stateTracker).clearLatestRun(EventKind.GEOFENCE);

        ((MatchRunner) stateTracker).matchQueue.push(location);

        // A region counts as previously inside when the state machine lists it as entered or
        // dwelling, or the database lists it as entered; the union of both also goes into the
        // store query.
        Set<String> geofenceStateMachineIds = ((PlotSettingsReader) regionStore).getEnteredAndDwellingIds(EventKind.GEOFENCE);
        Set<String> enteredIds = ((PlotSettingsReader) regionStore).queryEnteredIdsFromDatabase(EventKind.GEOFENCE);

        final long queryStartMillis = System.currentTimeMillis();

        Set<String> inRange = new HashSet<String>();
        inRange.addAll(geofenceStateMachineIds);
        inRange.addAll(enteredIds);

        LogTarget repository = geoIndex;
        RequestToken token = ((MatchHandler) notifier).createCallback(callback);

        final List<PlotMatch> storeMatches = ((NotificationRepository) repository).getGeofenceNotificationsLimited(location, 100, true, inRange, token);

        final long queryDuration = System.currentTimeMillis() - queryStartMillis;
        // Metric failures are caught and ignored so tracing cannot stop the match run.
        try {
            if (metrics.enabled) {
                metrics.trace.putMetric("find_nearest_query_ms", queryDuration);
            }
        } catch (Exception e) {
            e.getMessage();
        }

        Set<PlotMatch> matches = new HashSet<PlotMatch>();
        Set<PlotMatch> enterMatches = new HashSet<PlotMatch>();
        Set<PlotMatch> dwellingMatches = new HashSet<PlotMatch>();

        for (PlotMatch m : storeMatches) {
            final boolean wasGeofenceEntered = geofenceStateMachineIds.contains(m.getId());
            final boolean wasNotificationEntered = enteredIds.contains(m.getId());
            // wasInside selects the wider exit margin in isWithinRange and lets an inaccurate fix
            // still be measured by distance.
            final boolean wasInside = wasGeofenceEntered || wasNotificationEntered;
            final boolean isAccurate = isAccurateEnough(location, m);

            final boolean nowInside;
            if (isWithinRange(m, location, wasInside, isAccurate, executionContext)) {
                nowInside = true;
                // Inside regions become either stored contextual pages or entries sorted into
                // matches, enterMatches and dwellingMatches by zzgn.sortMatchInside.
                if (m.contextualPage) {
                    final EventTrigger eventTrigger = (EventTrigger) triggerSourceHolder;
                    ((ContextualPageStore) eventTrigger.store).savePage(m, eventTrigger.clock.now());
                } else {
                    zzgn.sortMatchInside(m, matches, enterMatches, dwellingMatches);
                }
            } else {
                nowInside = false;
            }

            ((MatchRunner) stateTracker).handleGeofenceTransition(m, nowInside, !m.triggerOnExit, isAccurate, location, EventKind.GEOFENCE);
        }

        // Exit candidates are the stored entered ids not re-entered in this run; the new entered
        // set starts from this run's enter matches only.
        Set<String> storeEnteredIds = ((PlotSettingsReader) regionStore).queryEnteredIds(EventKind.GEOFENCE);
        Set<String> removedIds = new HashSet<String>(storeEnteredIds);

        List<PlotMatch> removedMatches = new ArrayList<PlotMatch>();
        Set<String> enteredIdSet = new HashSet<String>();

        for (PlotMatch match : enterMatches) {
            removedIds.remove(match.getId());
            enteredIdSet.add(match.getId());
        }

        // Get exits
        for (String removedId : removedIds) {
            for (PlotMatch match : storeMatches) {
                // Only exit-triggering regions returned by the query are examined; other
                // previously entered ids simply drop out of the saved set with no exit offered.
                if (match.getId().equals(removedId) && match.triggerOnExit) {
                    boolean isAccurate = isAccurateEnough(location, match);

                    // Check if we still are inside the match range of the exit notification.
                    if (isWithinRange(match, location, true, isAccurate, executionContext)) {
                        enteredIdSet.add(removedId);
                    } else {
                        removedMatches.add(match);
                    }
                }
            }
        }

        ((PlotSettingsReader) regionStore).saveEnteredIds(enteredIdSet, EventKind.GEOFENCE);

        // Exits, dwelling results and in-range matches are merged into one set, then any the store
        // reports as pending leaves are removed.
        matches.addAll(removedMatches);

        matches.addAll(((MatchHandler) notifier).updateDwellingMatches(dwellingMatches, EventKind.GEOFENCE));

        matches.removeAll(((PlotSettingsReader) regionStore).filterPendingLeaves(matches, EventKind.GEOFENCE));

        // With no matches the run is marked complete here; otherwise dispatchMatches receives the
        // callback and the run is not completed in this method.
        if (!matches.isEmpty()) {
            List<PlotMatch> withSets = zzgn.listOf(matches);
            List<PlotMatch> offer = zzgn.listOf(withSets);

            metrics.recordNotificationsOfferedInMatchRun(offer.size());

            ((MatchHandler) notifier).dispatchMatches(offer, callback, executionContext);
        } else {
            // Nothing to offer: record zero offers and mark this run as complete.
            metrics.recordNotificationsOfferedInMatchRun(0);
            ((MatchRunner) stateTracker).completeRun(EventKind.GEOFENCE);
        }

        try {
            if (metrics.enabled) {
                metrics.trace.stop();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Returns true when the fix lies within the match range plus a margin, and true outright when
     * the match has no location or range. Example: range 1000 gives margin 100 and limit 1100;
     * range 300 gives 30, raised to 50; range 5000 gives 500, capped at 250.
     */
    public final boolean isWithinRange(final PlotMatch match,
                                       final LocationWithAccuracy currentLocation,
                                       final boolean wasInside,
                                       final boolean isAccurate,
                                       final Result<ExecutionContext> executionContext) {
        if (match.location.isEmpty() || match.matchRange.isEmpty()) {
            return true;
        }

        final int minimumMatchRange = 50;
        final int maximumMatchRange = 250;

        final double exitRangeMargin = Math.max(Math.min(match.matchRange.get() / 10, maximumMatchRange), minimumMatchRange);

        double targetExitMargin = exitRangeMargin;
        // Once inside, an accuracy value above the 200 threshold replaces the margin if it is
        // larger. Example: range 1000 with accuracy 400 gives margin max(100, 400) = 400 and limit
        // 1400, while accuracy 150 leaves the margin at 100.
        if (wasInside) {
            final double accuracyMarginDelta = Math.max(targetExitMargin, currentLocation.accuracy <= accuracyThreshold ? 0 : currentLocation.accuracy);
            targetExitMargin = accuracyMarginDelta;
        }

        // An inaccurate fix can only keep a region inside, never enter it, so distance is not
        // computed for a region that was outside.
        boolean
                accuracyOverride = !isAccurate && !wasInside;

        if (accuracyOverride) {
            zzgn.logSdk(context, executionContext, "GeofenceMatching", "Not calculating distance to %s since location is not accurate enough compared to the match range: %f (match range: %d)",
                    match.getId(),
                    currentLocation.accuracy,
                    match.matchRange.orElse(0));
            return false;
        }

        final double distanceToMatch = zzgn.distance(currentLocation, match.location);

        if (wasInside) {
            zzgn.logSdk(context, executionContext, "GeofenceMatching", "Distance to %s: %d (exit match range: %d)",
                    match.getId(),
                    (int) distanceToMatch,
                    (int) (targetExitMargin + match.matchRange.get()));
        } else {
            zzgn.logSdk(context, executionContext, "GeofenceMatching", "Distance to %s: %d (match range: %d)",
                    match.getId(),
                    (int) distanceToMatch,
                    (int) (targetExitMargin + match.matchRange.get()));
        }

        final boolean best = distanceToMatch <= targetExitMargin + match.matchRange.get();
        return best;
    }

    /**
     * Accurate when the match has no range, the accuracy is at most 200, or it is under twice the
     * range. Example: range 150 with accuracy 250 passes since 250 < 300, while range 100 with
     * accuracy 250 fails.
     */
    public final boolean isAccurateEnough(final LocationWithAccuracy location,
                                          final PlotMatch match) {
        final boolean isAccurateEnough = match.matchRange.isEmpty() || location.accuracy <= accuracyThreshold || location.accuracy < match.matchRange.get() * 2;
        return isAccurateEnough;
    }
}
