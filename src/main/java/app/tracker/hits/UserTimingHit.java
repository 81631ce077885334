/*
 * Records a finished user timing: its category, variable, label and measured time, with the base
 * Hit data.
 */
package app.tracker.hits;

import app.tracker.HitType;

import java.util.Map;

/**
 * A recorded 'UserTiming' event, kept for replay.
 */
public class UserTimingHit extends Hit {

    public final String category;
    public final String variable;
    public final String label;
    /**
     * A boxed Long, so it can be null, and no unit is set here.
     */
    public final Long time;

    /**
     * The constructor takes variable before label, so positional callers must keep that order.
     */
    public UserTimingHit(HitType hitType, String category, String variable, String label, Long time, Map<String, Object> customDimensions, Map<String, Object> trackerFilter) {
        super(hitType, customDimensions, trackerFilter);
        this.category = category;
        this.variable = variable;
        this.label = label;
        this.time = time;
    }
}
