/*
 * Captures the checkout totals, currency, coupon, payment method and new-customer flag of an
 * initiated-checkout event. The base Hit holds the type, custom data and filter.
 */
package app.tracker.hits;

import app.tracker.HitType;

import java.util.Map;

/**
 * A recorded 'InitiatedCheckout' event, kept for replay.
 */
public class InitiatedCheckoutHit extends Hit {

    /**
     * Every amount is a boxed Double that can be null, and none of them is checked against the
     * others or against the currency.
     */
    public final Double revenue;
    public final Double tax;
    public final String currency;
    public final String coupon;
    public final Double shipping;
    /**
     * As a Boolean this can be null, which is not the same as false.
     */
    public final Boolean newCustomer;
    public final String paymentMethod;

    public InitiatedCheckoutHit(HitType hitType, Double revenue, Double tax, String currency, String coupon, Double shipping, Boolean newCustomer, String paymentMethod, Map<String, Object> customDimensions, Map<String, Object> trackerFilter) {
        super(hitType, customDimensions, trackerFilter);
        this.revenue = revenue;
        this.tax = tax;
        this.currency = currency;
        this.coupon = coupon;
        this.shipping = shipping;
        this.newCustomer = newCustomer;
        this.paymentMethod = paymentMethod;
    }
}
