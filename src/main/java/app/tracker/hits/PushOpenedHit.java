package app.tracker.hits;

import app.tracker.HitType;

import java.util.Map;

/**
 * A recorded 'PushOpened' event, kept for replay.
 */
public class PushOpenedHit extends Hit {

    /**
     * This hit carries nothing beyond the base fields: its type and custom data are the whole
     * event.
     */
    public PushOpenedHit(HitType hitType, Map<String, Object> customDimensions, Map<String, Object> trackerFilter) {
        super(hitType, customDimensions, trackerFilter);
    }
}
