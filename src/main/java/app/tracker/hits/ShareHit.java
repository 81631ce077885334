/*
 * Records a share: the network, action, target and content id, with the base Hit type, custom data
 * and filter.
 */
package app.tracker.hits;

import app.tracker.HitType;

import java.util.Map;

/**
 * A recorded 'Share' event, kept for replay.
 */
public class ShareHit extends Hit {

    public final String network;
    public final String action;
    public final String target;
    public final String contentId;

    /**
     * The four strings are assigned in network, action, target, contentId order and are not
     * checked.
     */
    public ShareHit(HitType hitType, String network, String action, String target, String contentId, Map<String, Object> customDimensions, Map<String, Object> trackerFilter) {
        super(hitType, customDimensions, trackerFilter);
        this.network = network;
        this.action = action;
        this.target = target;
        this.contentId = contentId;
    }
}
