package app.tracker.hits;

import java.util.Map;

/**
 * One product of a tracking event. Prices are per unit; totals are per line (a map may give them,
 * otherwise they are the unit price times the quantity, one unit when none is given).
 */
public class ProductItem {

    public String name;
    public String id;
    public String category;
    public String type;
    public String brand;
    public String variant;
    public String currency;
    public String coupon;
    public Double quantity;
    public Double grossPrice;
    public Double netPrice;
    public Double grossTotal;
    public Double netTotal;
    public Map<String, Object> customDimensions;

    public ProductItem(String name, String id, String category, Double price, Double quantity, String brand,
                       String variant, String currency, String coupon, Map<String, Object> customDimensions) {
        this.name = name;
        this.id = id;
        this.category = category;
        // The one price fills both gross and net, because this constructor takes no separate
        // values.
        this.grossPrice = price;
        this.netPrice = price;
        this.quantity = quantity;
        this.brand = brand;
        this.variant = variant;
        this.currency = currency;
        this.coupon = coupon;
        this.customDimensions = customDimensions;
        // Example: price 2.5 and quantity 4 give a total of 10.0; with no quantity the total is
        // 2.5.
        this.grossTotal = lineTotal(price, quantity);
        this.netTotal = this.grossTotal;
    }

    /**
     * Reads a product from the page's map: name, id, category, type, brand, variant, currency,
     * coupon, quantity, grossPrice, netPrice and the optional grossTotal and netTotal.
     */
    @SuppressWarnings("unchecked")
    public ProductItem(Map<String, Object> params) {
        // Each cast throws ClassCastException if the map holds another type, such as an Integer
        // quantity. The null price is overwritten below.
        this((String) params.get("name"), (String) params.get("id"), (String) params.get("category"), null,
                (Double) params.get("quantity"), (String) params.get("brand"), (String) params.get("variant"),
                (String) params.get("currency"), (String) params.get("coupon"),
                (Map<String, Object>) params.get("customDimensions"));
        this.type = (String) params.get("type");
        this.grossPrice = (Double) params.get("grossPrice");
        this.netPrice = (Double) params.get("netPrice");
        // A grossTotal key wins even if its value is null; only a missing key falls back to price
        // times quantity.
        this.grossTotal = params.containsKey("grossTotal") ? (Double) params.get("grossTotal") : lineTotal(grossPrice, quantity);
        this.netTotal = params.containsKey("netTotal") ? (Double) params.get("netTotal") : lineTotal(netPrice, quantity);
    }

    private static Double lineTotal(Double price, Double quantity) {
        if (price == null) {
            return null;
        }
        // A null quantity counts as one unit, and a null price gives a null total, not zero.
        return price * (quantity != null ? quantity : 1.0);
    }
}
