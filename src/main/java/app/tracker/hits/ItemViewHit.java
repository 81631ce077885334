/*
 * Keeps the single product of an item-view event with the base Hit data.
 */
package app.tracker.hits;

import app.tracker.HitType;

import java.util.Map;

/**
 * A recorded 'ItemView' event, kept for replay.
 */
public class ItemViewHit extends Hit {

    /**
     * The reference is stored as passed; a null product is accepted.
     */
    public final ProductItem product;

    public ItemViewHit(HitType hitType, ProductItem product, Map<String, Object> customDimensions, Map<String, Object> trackerFilter) {
        super(hitType, customDimensions, trackerFilter);
        this.product = product;
    }
}
