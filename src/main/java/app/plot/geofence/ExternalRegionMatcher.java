/*
 * Keeps the latest external-region matches for a location. matchExternal unites two sets of region
 * ids, queries the notification repository with them under a temporary "ExternalRegionMatching"
 * lock, and replaces matchedRegions with the result. clearMatches resets the list to empty.
 * containsRegion tests whether a match's trigger properties equal any of the given property maps.
 */
package app.plot.geofence;

import android.content.Context;

import app.beacon.model.EventKind;
import app.beacon.model.LocationWithAccuracy;
import app.beacon.model.PlotMatch;
import app.broadcast.Callback;
import app.data.store.NotificationRepository;
import app.data.store.PlotSettingsReader;
import app.logging.LogFlusher;
import app.logging.LogTarget;
import app.matching.IntentActionHandler;
import app.matching.TriggerRegistry;
import app.util.LockProvider;
import app.util.WakeLockManager;

import com.google.android.gms.tagmanager.zzgn;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ExternalRegionMatcher implements MatchSink {
    public Context context;
    /**
     * The list starts empty and is only ever replaced, never modified in place, by the code here.
     */
    public List<PlotMatch> matchedRegions;
    public LockProvider notifier;
    public LogTarget regionIndex;
    public LogFlusher regionStore;
    public TriggerRegistry triggerRegistry;
    public IntentActionHandler triggerStore;

    public ExternalRegionMatcher(LogTarget regionIndex, LogFlusher regionStore, TriggerRegistry triggerRegistry, IntentActionHandler triggerStore, Context context, LockProvider notifier) {
        this.matchedRegions = Collections.emptyList();
        this.regionIndex = regionIndex;
        this.regionStore = regionStore;
        this.triggerRegistry = triggerRegistry;
        this.triggerStore = triggerStore;
        this.context = context;
        this.notifier = notifier;
    }

    /**
     * Uses Map.equals, so a region matches only when every key and value is identical. An empty
     * regions collection returns false.
     */
    public static boolean containsRegion(PlotMatch match, Collection<? extends Map<String, String>> regions) {
        for(Map<String, String> region: regions) {
            if(match.triggerProperties.equals(region)) {
                return true;
            }
        }
        return false;
    }

    public final void clearMatches() {
        this.matchedRegions = Collections.emptyList();
    }

    public final void matchExternal(LocationWithAccuracy location) {
        Set<String> enteredAndDwellingIds = ((PlotSettingsReader)this.regionStore).getEnteredAndDwellingIds(EventKind.EXTERNAL);
        Set<String> enteredIds = ((PlotSettingsReader)this.regionStore).queryEnteredIdsFromDatabase(EventKind.EXTERNAL);
        // Ids present in both sources are kept once; for example, {a,b} and {b,c} give {a,b,c}.
        Set<String> regionIds = new HashSet<>();
        regionIds.addAll(enteredAndDwellingIds);
        regionIds.addAll(enteredIds);
        // The lock covers only the repository query and is decremented right after it.
        Callback callback = ((WakeLockManager)this.notifier).newLock("ExternalRegionMatching");
        List<PlotMatch> matches = ((NotificationRepository)this.regionIndex).getExternalNotifications(location, regionIds, zzgn.queryToken(this.context, callback));
        ((WakeLockManager.ServiceCallbackSink)callback).decrement("ExternalRegionMatching");
        this.matchedRegions = matches;
    }
}
