/*
 * Decides for each hit which trackers receive it, and turns raw product maps into ProductItem
 * objects; filterTrackers runs passesTrackerFilter on each registered tracker and keeps those that
 * pass.
 */
package app.di.providers;

import app.tracker.EventTrackerBase;
import app.tracker.HitType;
import app.tracker.hits.ProductItem;

import com.google.android.gms.tagmanager.zzgn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tracker filters and product conversion for the tracking dispatcher. A filter names trackers
 * under "trackers": only these get the event, or with "blacklist" true all but these; no filter
 * lets every tracker through.
 */
public final class TrackingUtils {

    public static boolean passesTrackerFilter(HitType hitType, String trackerName, Map<String, Object> trackerFilter) {
        if (trackerFilter == null) {
            return true;
        }
        Object trackers = trackerFilter.get("trackers");
        boolean listed = trackers instanceof List && ((List<?>) trackers).contains(trackerName);
        // Example: with {"trackers":["ga"],"blacklist":true}, "ga" is blocked and "fb" passes;
        // without blacklist, only "ga" passes. If "trackers" is missing or is not a List, every
        // tracker passes. Blacklist counts only when it is Boolean.TRUE, so the string "true"
        // still acts as a whitelist.
        boolean passes = !(trackers instanceof List) || (Boolean.TRUE.equals(trackerFilter.get("blacklist")) ? !listed : listed);
        if (!passes) {
            zzgn.logInfo("TrackingUtils", "tracker " + trackerName + " is filtered out for " + hitType, true);
        }
        return passes;
    }

    public static List<EventTrackerBase> filterTrackers(HitType hitType, Map<String, EventTrackerBase> trackers, Map<String, Object> trackerFilter) {
        List<EventTrackerBase> result = new ArrayList<>();
        // The result follows the map's iteration order.
        for (EventTrackerBase tracker : trackers.values()) {
            if (passesTrackerFilter(hitType, tracker.name, trackerFilter)) {
                result.add(tracker);
            }
        }
        return result;
    }

    public static List<ProductItem> toProductItems(List<Map<String, Object>> params) {
        List<ProductItem> items = new ArrayList<>();
        // A null list gives an empty list, never null.
        if (params != null) {
            for (Map<String, Object> item : params) {
                items.add(new ProductItem(item));
            }
        }
        return items;
    }
}
