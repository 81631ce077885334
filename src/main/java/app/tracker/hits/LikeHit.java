/*
 * Holds the campaign source, medium, name and content that come with a like, beside the base Hit
 * type, custom data and tracker filter.
 */
package app.tracker.hits;

import app.tracker.HitType;

import java.util.Map;

/**
 * A recorded 'Like' event with its campaign source, medium, name and content, kept for replay.
 */
public class LikeHit extends Hit {

    public final String source;
    public final String medium;
    public final String campaign;
    public final String content;

    /**
     * The strings are assigned in parameter order and are not checked; null values are kept as
     * they are.
     */
    public LikeHit(HitType hitType, String source, String medium, String campaign, String content, Map<String, Object> customDimensions, Map<String, Object> trackerFilter) {
        super(hitType, customDimensions, trackerFilter);
        this.source = source;
        this.medium = medium;
        this.campaign = campaign;
        this.content = content;
    }

    /**
     * These getters only return the final fields, so they and the public fields can never differ.
     */
    public String getSource() {
        return source;
    }

    public String getMedium() {
        return medium;
    }

    public String getCampaign() {
        return campaign;
    }

    public String getContent() {
        return content;
    }
}
