/*
 * Records a category/action/label event. Unlike the other hits, it also carries a separate map of
 * custom metrics besides the custom dimensions that Hit holds.
 */
package app.tracker.hits;

import app.tracker.HitType;

import java.util.Map;

/**
 * A custom event (category, action, label) with its custom metrics, kept for replay.
 */
public class CustomEventHit extends Hit {

    public final String category;
    public final String action;
    public final String label;
    public final Map<String, Object> customMetrics;

    /**
     * Positional callers must follow the parameter order, which puts customMetrics last, after
     * trackerFilter, unlike the field order.
     */
    public CustomEventHit(HitType hitType, String category, String action, String label, Map<String, Object> customDimensions, Map<String, Object> trackerFilter, Map<String, Object> customMetrics) {
        super(hitType, customDimensions, trackerFilter);
        this.category = category;
        this.action = action;
        this.label = label;
        this.customMetrics = customMetrics;
    }
}
