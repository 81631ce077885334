/*
 * Stores the user id of a login event with the base Hit data.
 */
package app.tracker.hits;

import app.tracker.HitType;

import java.util.Map;

/**
 * A recorded 'Login' event, kept for replay.
 */
public class LoginHit extends Hit {

    /**
     * Kept as given; null is not rejected here.
     */
    public final String userId;

    public LoginHit(HitType hitType, String userId, Map<String, Object> customDimensions, Map<String, Object> trackerFilter) {
        super(hitType, customDimensions, trackerFilter);
        this.userId = userId;
    }
}
