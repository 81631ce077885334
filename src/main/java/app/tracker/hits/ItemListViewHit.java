/*
 * Records the viewed list's name and its product items, together with the base Hit data.
 */
package app.tracker.hits;

import app.tracker.HitType;

import java.util.List;
import java.util.Map;

/**
 * A recorded 'ItemListView' event, kept for replay.
 */
public class ItemListViewHit extends Hit {

    public final String listName;
    public final List<ProductItem> items;

    /**
     * In this constructor the list name comes before the items.
     */
    public ItemListViewHit(HitType hitType, String listName, List<ProductItem> items, Map<String, Object> customDimensions, Map<String, Object> trackerFilter) {
        super(hitType, customDimensions, trackerFilter);
        this.listName = listName;
        this.items = items;
    }
}
