/*
 * Captures a completed purchase: the transaction id and affiliation, the money amounts, currency,
 * coupon, the non-interaction flag, and two separate lists, one of order lines and one of
 * products. Every field is final and is set once by the constructor.
 */
package app.tracker.hits;

import app.tracker.HitType;

import java.util.List;
import java.util.Map;

/**
 * A recorded 'Purchase' event, kept for replay.
 */
public class PurchaseHit extends Hit {

    public final String transactionId;
    public final String affiliation;
    /**
     * Revenue, tax, shipping, totalValue and discount are independent boxed values; nothing here
     * derives one from the others or rejects null.
     */
    public final Double revenue;
    public final Double tax;
    public final Double shipping;
    public final Double totalValue;
    public final Double discount;
    public final String currency;
    public final String coupon;
    /**
     * Boxed, so null means the caller gave no value, which differs from false.
     */
    public final Boolean nonInteraction;
    /**
     * Order lines are kept apart from the products, and both list references are stored without
     * copying.
     */
    public final List<OrderItem> orders;
    public final List<ProductItem> products;

    public PurchaseHit(HitType hitType, String transactionId, String affiliation, Double revenue, Double tax, Double shipping, Double totalValue, Double discount, String currency, String coupon, Boolean nonInteraction, List<OrderItem> orders, List<ProductItem> products, Map<String, Object> customDimensions, Map<String, Object> trackerFilter) {
        super(hitType, customDimensions, trackerFilter);
        this.transactionId = transactionId;
        this.affiliation = affiliation;
        this.revenue = revenue;
        this.tax = tax;
        this.shipping = shipping;
        this.totalValue = totalValue;
        this.discount = discount;
        this.currency = currency;
        this.coupon = coupon;
        this.nonInteraction = nonInteraction;
        this.orders = orders;
        this.products = products;
    }
}
