/*
 * Pairs the registration method with the base Hit data. The fields are final and are set only
 * here.
 */
package app.tracker.hits;

import app.tracker.HitType;

import java.util.Map;

/**
 * A recorded 'CompletedRegistration' event, kept for replay.
 */
public class CompletedRegistrationHit extends Hit {

    /**
     * The value is free text as passed; null is accepted.
     */
    public final String method;

    public CompletedRegistrationHit(HitType hitType, String method, Map<String, Object> customDimensions, Map<String, Object> trackerFilter) {
        super(hitType, customDimensions, trackerFilter);
        this.method = method;
    }
}
