/*
 * Records a search: the term, whether filters were applied, the category and a numeric value, with
 * the base Hit data.
 */
package app.tracker.hits;

import app.tracker.HitType;

import java.util.Map;

/**
 * A recorded 'Search' event, kept for replay.
 */
public class SearchHit extends Hit {

    public final String term;
    /**
     * Boxed Boolean, so it can be null.
     */
    public final Boolean filtered;
    public final String category;
    public final Double value;

    /**
     * The values are assigned as passed, with no check of the term or the value.
     */
    public SearchHit(HitType hitType, String term, Boolean filtered, String category, Double value, Map<String, Object> customDimensions, Map<String, Object> trackerFilter) {
        super(hitType, customDimensions, trackerFilter);
        this.term = term;
        this.filtered = filtered;
        this.category = category;
        this.value = value;
    }
}
