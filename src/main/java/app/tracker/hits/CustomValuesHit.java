/*
 * Holds two lists of custom-value maps, one per scope, that are recorded as a single hit.
 */
package app.tracker.hits;

import app.tracker.HitType;

import java.util.List;
import java.util.Map;

/**
 * Recorded custom values of both scopes, kept for replay.
 */
public class CustomValuesHit extends Hit {

    public final List<Map<String, Object>> eventScopeCustomValues;
    public final List<Map<String, Object>> valueScopeCustomValues;

    public CustomValuesHit(HitType hitType, List<Map<String, Object>> eventScopeCustomValues, List<Map<String, Object>> valueScopeCustomValues, Map<String, Object> trackerFilter) {
        // Hit receives null for customDimensions, so anyone reading this hit's customDimensions
        // must expect null; all of its data is in the two lists.
        super(hitType, null, trackerFilter);
        this.eventScopeCustomValues = eventScopeCustomValues;
        this.valueScopeCustomValues = valueScopeCustomValues;
    }
}
