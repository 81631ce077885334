/*
 * Keeps the product list of an add-to-wishlist event with the base Hit data.
 */
package app.tracker.hits;

import app.tracker.HitType;

import java.util.List;
import java.util.Map;

/**
 * A recorded 'AddToWishlist' event, kept for replay.
 */
public class AddToWishlistHit extends Hit {

    public final List<ProductItem> products;

    public AddToWishlistHit(HitType hitType, List<ProductItem> products, Map<String, Object> customDimensions, Map<String, Object> trackerFilter) {
        super(hitType, customDimensions, trackerFilter);
        // Only the reference is stored, so later changes to the list show through.
        this.products = products;
    }
}
