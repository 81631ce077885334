/*
 * Pairs a session-data string with the base Hit data of a session-start event.
 */
package app.tracker.hits;

import app.tracker.HitType;

import java.util.Map;

/**
 * A recorded 'SessionStart' event, kept for replay.
 */
public class SessionStartHit extends Hit {

    public final String sessionData;

    /**
     * The string is stored unchanged and may be null.
     */
    public SessionStartHit(HitType hitType, String sessionData, Map<String, Object> customDimensions, Map<String, Object> trackerFilter) {
        super(hitType, customDimensions, trackerFilter);
        this.sessionData = sessionData;
    }
}
