/*
 * Holds a user id together with a timestamp and an id type, beside the base Hit data.
 */
package app.tracker.hits;

import app.tracker.HitType;

import java.util.Map;

/**
 * A recorded 'UserId' event, kept for replay.
 */
public class UserIdHit extends Hit {

    public final String userId;
    /**
     * A boxed Double that is stored without conversion or a null check.
     */
    public final Double timestamp;
    public final String userIdType;

    public UserIdHit(HitType hitType, String userId, Double timestamp, String userIdType, Map<String, Object> customDimensions, Map<String, Object> trackerFilter) {
        super(hitType, customDimensions, trackerFilter);
        this.userId = userId;
        this.timestamp = timestamp;
        this.userIdType = userIdType;
    }
}
