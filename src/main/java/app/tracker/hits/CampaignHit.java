/*
 * Stores the campaign URL of a campaign event with the base Hit type, custom data and tracker
 * filter.
 */
package app.tracker.hits;

import app.tracker.HitType;

import java.util.Map;

/**
 * A recorded 'Campaign' event, kept for replay.
 */
public class CampaignHit extends Hit {

    public final String campaignUrl;

    /**
     * The URL is kept as given, without parsing or validation.
     */
    public CampaignHit(HitType hitType, String campaignUrl, Map<String, Object> customDimensions, Map<String, Object> trackerFilter) {
        super(hitType, customDimensions, trackerFilter);
        this.campaignUrl = campaignUrl;
    }
}
