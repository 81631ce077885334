/*
 * Records the page path, title and hostname of a page view, with the base Hit type, custom data
 * and filter.
 */
package app.tracker.hits;

import app.tracker.HitType;

import java.util.Map;

/**
 * A recorded 'PageView' event, kept for replay.
 */
public class PageViewHit extends Hit {

    public final String pagePath;
    public final String pageTitle;
    public final String hostname;

    /**
     * Positional callers must keep the order: path, then title, then hostname.
     */
    public PageViewHit(HitType hitType, String pagePath, String pageTitle, String hostname, Map<String, Object> customDimensions, Map<String, Object> trackerFilter) {
        super(hitType, customDimensions, trackerFilter);
        this.pagePath = pagePath;
        this.pageTitle = pageTitle;
        this.hostname = hostname;
    }
}
