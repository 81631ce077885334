package app.tracker.hits;

import java.util.HashMap;
import java.util.Map;

/**
 * One order line of a purchase (a coupon, a fee, ...), as the page sent it.
 */
public class OrderItem {

    public final Map<String, Object> params;

    public OrderItem(Map<String, Object> params) {
        // Copied, so later edits to the caller's map don't reach this item; a null map throws
        // here.
        this.params = new HashMap<>(params);
    }
}
