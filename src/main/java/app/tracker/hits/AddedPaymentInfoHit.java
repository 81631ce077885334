/*
 * Records whether a payment was made and by which method, together with the base Hit data.
 */
package app.tracker.hits;

import app.tracker.HitType;

import java.util.Map;

/**
 * A recorded 'AddedPaymentInfo' event, kept for replay.
 */
public class AddedPaymentInfoHit extends Hit {

    /**
     * This is a boxed Boolean, so it can be null when the caller gives no value.
     */
    public final Boolean paid;
    public final String paymentMethod;

    public AddedPaymentInfoHit(HitType hitType, Boolean paid, String paymentMethod, Map<String, Object> customDimensions, Map<String, Object> trackerFilter) {
        super(hitType, customDimensions, trackerFilter);
        this.paid = paid;
        this.paymentMethod = paymentMethod;
    }
}
