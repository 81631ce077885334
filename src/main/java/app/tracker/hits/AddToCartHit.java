/*
 * Holds the products and list name of an add-to-cart event, next to the type, custom data and
 * tracker filter that Hit stores.
 */
package app.tracker.hits;

import app.tracker.HitType;

import java.util.List;
import java.util.Map;

/**
 * A recorded 'AddToCart' event, kept for replay.
 */
public class AddToCartHit extends Hit {

    /**
     * The caller's list is stored as passed, not copied.
     */
    public final List<ProductItem> products;
    public final String listName;

    public AddToCartHit(HitType hitType, List<ProductItem> products, String listName, Map<String, Object> customDimensions, Map<String, Object> trackerFilter) {
        super(hitType, customDimensions, trackerFilter);
        this.products = products;
        this.listName = listName;
    }
}
