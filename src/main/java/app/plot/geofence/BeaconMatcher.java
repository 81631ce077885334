/*
 * Matches the beacons seen entering and exiting against stored beacon notifications and offers the
 * ones that result. matchBeacons joins the ids already dwelling with the ids entered in the
 * database and asks the repository for candidate matches. It then sorts each candidate into entry,
 * enter-leave update, dwelling or leave sets and reports every transition to the run coordinator.
 * Entered ids hit by enter-leave updates are saved back, and leave candidates still held in memory
 * with exit triggers join the offer. Pending leaves are filtered out, and what remains is
 * dispatched, or the run is completed empty. Optional performance tracing wraps the whole run.
 */
package app.plot.geofence;

import android.content.Context;

import app.awareness.trigger.PerformanceTracer;
import app.beacon.model.BeaconId;
import app.beacon.model.EventKind;
import app.beacon.model.ExecutionContext;
import app.beacon.model.LocationWithAccuracy;
import app.beacon.model.PlotMatch;
import app.broadcast.Callback;
import app.data.store.ContextualPageStore;
import app.data.store.PlotSettingsReader;
import app.data.store.NotificationRepository;
import app.logging.LogFlusher;
import app.matching.EventTrigger;
import app.matching.IntentActionHandler;
import app.matching.MatchRunner;
import app.matching.MatchingHandler;
import app.matching.ThreadChecker;
import app.matching.TriggerRegistry;
import app.util.Result;

import com.google.android.gms.tagmanager.zzgn;
import com.google.firebase.perf.FirebasePerformance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class BeaconMatcher implements MatchingHandler {
    private static final String TAG = "BeaconMatching";

    public final NotificationRepository notificationRepository;
    /**
     * Typed as LogFlusher but always used as a PlotSettingsReader that holds the entered and
     * dwelling id state.
     */
    public final LogFlusher settingsReader;
    public final IntentActionHandler actionHandler;
    public final Context context;
    public final TriggerRegistry triggerRegistry;
    public final PerformanceTracer tracer;
    /**
     * Used as a MatchRunner: it is cleared at the start of a run and told of each transition and
     * of an empty finish.
     */
    public final ThreadChecker threadChecker;

    public BeaconMatcher(NotificationRepository notificationRepository,
                         LogFlusher settingsReader, IntentActionHandler actionHandler,
                         Context context, TriggerRegistry triggerRegistry,
                         PerformanceTracer tracer, ThreadChecker threadChecker) {
        this.notificationRepository = notificationRepository;
        this.settingsReader = settingsReader;
        this.context = context;
        this.actionHandler = actionHandler;
        this.triggerRegistry = triggerRegistry;
        this.tracer = tracer;
        this.threadChecker = threadChecker;
    }

    public final void matchBeacons(Collection<BeaconId> beaconsEntered, Collection<BeaconId> beaconsExited,
                                   Callback slc, LocationWithAccuracy location,
                                   Result<ExecutionContext> eventGraph) {
        zzgn.logSdk(context, eventGraph, TAG,
                "Found %d beacons entered, %d exited",
                beaconsEntered.size(), beaconsExited.size());
        // Tracing failures are caught so they never stop matching, and a trace is only created
        // when the tracer is enabled.
        try {
            if (tracer.enabled) {
                tracer.trace = FirebasePerformance.getInstance().newTrace("beacon_match_run_trace");
                tracer.trace.start();
            }
        } catch (Exception e) {
            e.getMessage();
        }
        ((MatchRunner) threadChecker).clearLatestRun(EventKind.BEACON);
        Set<String> dwellingIds = ((PlotSettingsReader) settingsReader).getEnteredAndDwellingIds(EventKind.BEACON);
        Set<String> inDbIds = ((PlotSettingsReader) settingsReader).queryEnteredIdsFromDatabase(EventKind.BEACON);
        // Candidates are looked up for every id in either set, so a region can be handled as left
        // even when none of its beacons was seen in this run.
        Set<String> idsToCheckBeaconMajor = new HashSet<>();
        idsToCheckBeaconMajor.addAll(dwellingIds);
        idsToCheckBeaconMajor.addAll(inDbIds);
        zzgn.logSdk(context, eventGraph, TAG,
                "Checking for beacon matches.");
        long nearestBeaconsQueryStart = System.currentTimeMillis();

        Collection<PlotMatch> regionMatches = notificationRepository
                .getBeaconNotifications(location, idsToCheckBeaconMajor,
                        ((MatchHandler) actionHandler).createCallback(slc));

        long findNearestTime = System.currentTimeMillis() - nearestBeaconsQueryStart;
        try {
            if (tracer.enabled) {
                tracer.trace.putMetric("find_nearest_query_ms", findNearestTime);
            }
        } catch (Exception e) {
            e.getMessage();
        }

        Set<PlotMatch> matchesToOffer = new HashSet<>();
        Set<PlotMatch> enterLeaveUpdateMatches = new HashSet<>();
        HashSet<PlotMatch> dwellingUpdateMatches = new HashSet<>();
        Set<PlotMatch> leaveWithoutUpdateOrDwell = new HashSet<>();

        // Each candidate takes at most one branch: seen among the entered beacons, seen among the
        // exited beacons, or seen in neither but still recorded as in; every candidate is reported
        // as a transition either way.
        for (PlotMatch regionMatch : regionMatches) {
            boolean isInRegion = isInRegion(regionMatch, beaconsEntered);
            // Region detection
            if (isInRegion) {
                if (regionMatch.contextualPage) {
                    EventTrigger eventTrigger = (EventTrigger) triggerRegistry;
                    Date now = eventTrigger.clock.now();
                    ((ContextualPageStore) eventTrigger.store).savePage(regionMatch, now);
                } else {
                    zzgn.sortMatchInside(regionMatch, matchesToOffer,
                            enterLeaveUpdateMatches, dwellingUpdateMatches);
                }
            } else if (isInRegion(regionMatch, beaconsExited)) {
                // An exit only counts if the id is known in the set its trigger uses: dwelling ids
                // for exit-triggered matches and database ids for the rest.
                if ((regionMatch.triggerOnExit && dwellingIds.contains(regionMatch.getId()))
                        || (!regionMatch.triggerOnExit && inDbIds.contains(regionMatch.getId()))) {
                    leaveWithoutUpdateOrDwell.add(regionMatch);
                }
            } else if (dwellingIds.contains(regionMatch.getId()) || inDbIds.contains(regionMatch.getId())) {
                leaveWithoutUpdateOrDwell.add(regionMatch);
            }

            ((MatchRunner) threadChecker).handleGeofenceTransition(regionMatch, isInRegion,
                    !regionMatch.triggerOnExit, true, location, EventKind.BEACON);
        }

        // The in-memory entered ids are read after the loop; ids of enter-leave update matches are
        // taken out of the working copy and saved as their own set.
        Set<String> inMemory = ((PlotSettingsReader) settingsReader).queryEnteredIds(EventKind.BEACON);
        Set<String> currentlyInIds = new HashSet<>(inMemory);
        Set<String> shouldRemoveIds = new HashSet<>();
        for (PlotMatch m : enterLeaveUpdateMatches) {
            currentlyInIds.remove(m.getId());
            shouldRemoveIds.add(m.getId());
        }

        // Example: in-memory {A, B}, an enter-leave update on A and exit-triggered leave
        // candidates B and C give currentlyInIds {B} and leaveMatches [B]; C is dropped because it
        // is not currently in.
        List<PlotMatch> leaveMatches = new ArrayList<>();
        for (String currentlyInId : currentlyInIds) {
            for (PlotMatch regionMatch : leaveWithoutUpdateOrDwell) {
                if (regionMatch.getId().equals(currentlyInId) && regionMatch.triggerOnExit) {
                    leaveMatches.add(regionMatch);
                }
            }
        }

        ((PlotSettingsReader) settingsReader).saveEnteredIds(shouldRemoveIds, EventKind.BEACON);
        matchesToOffer.addAll(leaveMatches);
        matchesToOffer.addAll(((MatchHandler) actionHandler)
                .updateDwellingMatches(dwellingUpdateMatches, EventKind.BEACON));

        // Matches that the reader reports as pending leaves are removed before anything is
        // offered.
        Set<PlotMatch> skipNotificationMatches =
                ((PlotSettingsReader) settingsReader).filterPendingLeaves(matchesToOffer, EventKind.BEACON);

        matchesToOffer.removeAll(skipNotificationMatches);
        // An empty offer records zero and calls completeRun directly instead of dispatching.
        if (!matchesToOffer.isEmpty()) {
            List<PlotMatch> offer = zzgn.listOf(matchesToOffer);
            zzgn.logSdk(context, eventGraph, TAG,
                    "Offering %s beacon notifications",
                    offer.size());
            tracer.recordNotificationsOffered(offer.size());
            ((MatchHandler) actionHandler).dispatchMatches(offer, slc, eventGraph);
        } else {
            tracer.recordNotificationsOffered(0);
            ((MatchRunner) threadChecker).completeRun(EventKind.BEACON);
        }

        // The trace spans the query, the classification and the dispatch, and errors on stop are
        // swallowed just like those on start.
        try {
            if (tracer.enabled) {
                tracer.trace.stop();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Returns true at the first beacon whose major equals the match's majorId and whose minor
     * equals minorId, or has any minor when minorId is empty. A match without a majorId never
     * matches, and an empty beacon collection gives false. Example: a match with major 7 and no
     * minor matches beacon (7, 3); with minor 2 it does not.
     */
    public static boolean isInRegion(PlotMatch match, Collection<BeaconId> beacons) {
        for (BeaconId beacon : beacons) {
            int major = beacon.major;
            int minor = beacon.minor;
            if (!match.majorId.isEmpty()) {
                int matchMajor = match.majorId.get();
                if (matchMajor == major) {
                    if (match.minorId.isEmpty() || match.minorId.get() == minor) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
