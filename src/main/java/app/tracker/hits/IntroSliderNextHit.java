/*
 * Captures which intro slide was reached by moving forward and whether it is the last one,
 * together with the base Hit data.
 */
package app.tracker.hits;

import app.tracker.HitType;

import java.util.Map;

/**
 * A recorded 'IntroSliderNext' event, kept for replay.
 */
public class IntroSliderNextHit extends Hit {

    /**
     * The index is stored as given, with no range check.
     */
    public final int slideIndex;
    public final boolean lastSlide;

    public IntroSliderNextHit(HitType hitType, int slideIndex, boolean lastSlide, Map<String, Object> customDimensions, Map<String, Object> trackerFilter) {
        super(hitType, customDimensions, trackerFilter);
        this.slideIndex = slideIndex;
        this.lastSlide = lastSlide;
    }
}
