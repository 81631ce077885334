package app.tracker.hits;

import app.tracker.HitType;

import java.util.Map;

/**
 * A recorded 'SessionEnd' event, kept for replay.
 */
public class SessionEndHit extends Hit {

    /**
     * This hit has only the base fields, with nothing besides its type and custom data.
     */
    public SessionEndHit(HitType hitType, Map<String, Object> customDimensions, Map<String, Object> trackerFilter) {
        super(hitType, customDimensions, trackerFilter);
    }
}
