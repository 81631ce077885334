package app.tracker.hits;

import app.tracker.HitType;

import java.util.Map;

/**
 * One recorded tracking event: its type, its custom data and the tracker filter it was sent with.
 */
public abstract class Hit {

    public final HitType hitType;
    /**
     * Not final, unlike the other fields, so the custom dimensions can be replaced after the hit
     * is recorded.
     */
    public Map<String, Object> customDimensions;
    public final Map<String, Object> trackerFilter;

    public Hit(HitType hitType, Map<String, Object> customDimensions, Map<String, Object> trackerFilter) {
        this.hitType = hitType;
        this.customDimensions = customDimensions;
        this.trackerFilter = trackerFilter;
    }
}
