/*
 * Records a backward move in the intro slider, with the slide index, the last-slide flag and the
 * base Hit data.
 */
package app.tracker.hits;

import app.tracker.HitType;

import java.util.Map;

/**
 * A recorded 'IntroSliderPrev' event, kept for replay.
 */
public class IntroSliderPrevHit extends Hit {

    /**
     * The index is taken as it is, with no bounds check.
     */
    public final int slideIndex;
    public final boolean lastSlide;

    public IntroSliderPrevHit(HitType hitType, int slideIndex, boolean lastSlide, Map<String, Object> customDimensions, Map<String, Object> trackerFilter) {
        super(hitType, customDimensions, trackerFilter);
        this.slideIndex = slideIndex;
        this.lastSlide = lastSlide;
    }
}
