/*
 * Forwards the app's tracking calls to AppsFlyer: each overridden logging method copies its
 * arguments into a map keyed by AppsFlyer parameter names, sends that map under an event name
 * through the shared AppsFlyerLib instance, then writes a debug line. Only one tracker is built
 * per process, through getInstance, and its constructor starts AppsFlyer tracking with the given
 * id before any event can be sent. The eeV2Enabled flag is fixed at construction and picks between
 * gross and net prices in the cart, wishlist and checkout events. Several interface methods are
 * left empty or only log that they are not supported.
 */
package analytics.appsflyer;

import app.di.providers.Preconditions2;
import app.tracker.EventTrackerBase;
import app.tracker.hits.OrderItem;
import app.tracker.hits.ProductItem;
import common.BundleUtil;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.app.SGAbstractApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerTracker extends EventTrackerBase {

    /**
     * Holds the process-wide tracker once getInstance has built it; nothing here resets it, so
     * every later getInstance call takes the warning branch.
     */
    public static AppsFlyerTracker instance;

    /**
     * Set once in the constructor and used by every event method to send its event.
     */
    public AppsFlyerLib appsFlyerLib;

    public String tag;

    /**
     * Sets the price mode, then gets the AppsFlyerLib singleton and calls trackAppLaunch before
     * startTracking, both with trackingId against the application instance, so tracking has
     * started by the time the first event method can run.
     */
    public AppsFlyerTracker(String identifier, String trackingId, Boolean enableEEv2, Map<String, Object> localStorageProvider) {
        super(identifier, localStorageProvider);

        this.tag = AppsFlyerTracker.class.getSimpleName();
        this.eeV2Enabled = false;
        // Guards the unboxing: a null Boolean keeps eeV2Enabled false instead of throwing a
        // NullPointerException.
        if (enableEEv2 != null) {
            this.eeV2Enabled = enableEEv2;
        }

        this.appsFlyerLib = AppsFlyerLib.getInstance();
        this.appsFlyerLib.trackAppLaunch(SGAbstractApplication.instance, trackingId);
        this.appsFlyerLib.startTracking(SGAbstractApplication.instance, trackingId);
    }

    /**
     * Returns a tracker only when instance was null at the outer check. Once it is set, the call
     * ignores all its arguments, logs a warning and returns null. Example: a first call returns a
     * new tracker, and a second call with another identifier returns null, not the existing one.
     */
    public static AppsFlyerTracker getInstance(String identifier, String trackingId, Boolean enableEEv2,
                                               Map<String, Object> localStorageProvider) {
        if (instance == null) {
            synchronized(AppsFlyerTracker.class) {
                // Checked again under the lock so that two threads that both saw null build only
                // one tracker; the thread that enters second skips construction and returns the
                // first thread's instance.
                if (instance == null) {
                    instance = new AppsFlyerTracker(identifier,trackingId, enableEEv2, localStorageProvider);
                }
            }
        } else {
            zzgn.logWarning("SGTrackingServiceAppsFlyer", "Tracker is initialized already. No new tracker will be initialized for identifier -> " + identifier,
                    true);
            return null;
        }

        return instance;
    }

    @Override
    public void logLike(String objectType, String objectId, String objectName, String socialNetwork, Map<String, Object> userContext) {
        // Content type, the combined id and name, and the network go into the map; the debug line
        // that follows carries only the type and the id.
        Map<String, Object> eventValues = BundleUtil.mapOf("af_content_type", objectType);
        eventValues.put("af_description", Preconditions2.combine(objectId, objectName));
        eventValues.put("af_network", socialNetwork);

        appsFlyerLib.trackEvent(SGAbstractApplication.instance, "af_like", eventValues);

        zzgn.logDebug(tag, BundleUtil.concat("af_like type: ", objectType, " id: ", objectId),
                true);
    }

    @Override
    public void logShare(String objectType, String objectId, String objectName, String socialNetwork, Map<String, Object> userContext) {
        // Same parameter layout as logLike; only the event name af_share differs.
        Map<String, Object> eventValues = BundleUtil.mapOf("af_content_type", objectType);
        eventValues.put("af_description", Preconditions2.combine(objectId, objectName));
        eventValues.put("af_network", socialNetwork);

        appsFlyerLib.trackEvent(SGAbstractApplication.instance, "af_share", eventValues);

        zzgn.logDebug(tag, BundleUtil.concat("af_share type: ", objectType, " id: ", objectId),
                true);
    }

    @Override
    public void logLogin(String method, Map<String, Object> userContext) {
        // The login method is sent as af_content_type, the event's only parameter.
        Map<String, Object> eventValues = BundleUtil.mapOf("af_content_type", method);

        appsFlyerLib.trackEvent(SGAbstractApplication.instance, "af_login", eventValues);

        zzgn.logDebug(tag, "af_login", true);
    }

    @Override
    public void logAddPaymentInfo(Boolean success, String paymentMethod, Map<String, Object> userContext) {
        Map<String, Object> eventValues = new HashMap<>();
        // success is stored as given, so a null Boolean is put into the map as null rather than as
        // false.
        eventValues.put("af_success", success);

        appsFlyerLib.trackEvent(SGAbstractApplication.instance, "af_add_payment_info", eventValues);

        zzgn.logDebug(tag, "af_add_payment_info" + " success: " + success, true);
    }

    @Override
    public void logPushOpened(Map<String, Object> userContext) {
        // Sent with an empty parameter map, so only the event name carries information.
        Map<String, Object> eventValues = new HashMap<>();

        appsFlyerLib.trackEvent(SGAbstractApplication.instance, "af_opened_from_push_notification", eventValues);

        zzgn.logDebug(tag, "af_opened_from_push_notification", true);
    }

    @Override
    public void logAddToCart(List<ProductItem> items, String customClickUrl, Map<String, Object> userContext) {
        // Sends a separate af_add_to_cart event for each item: an empty list sends nothing, and a
        // list of three items sends three events. items must be non-null, or the loop throws.
        for(ProductItem item: items) {
            // Gross price when eeV2Enabled, otherwise net. Example: gross 11.9 and net 10.0 send
            // 11.9 with the flag on and 10.0 with it off.
            double price = this.eeV2Enabled ? item.grossPrice : item.netPrice;
            Map<String,Object> eventValues = new HashMap<>();
            eventValues.put("af_price", price);
            eventValues.put("af_currency", item.currency);
            eventValues.put("af_content_type", item.type);
            eventValues.put("af_content_id", Preconditions2.combine(item.id, item.name));
            // af_quantity is omitted, not sent as null, when the item has no quantity.
            if(item.quantity != null) {
                eventValues.put("af_quantity", item.quantity);
            }

            appsFlyerLib.trackEvent(SGAbstractApplication.instance, "af_add_to_cart", eventValues);

            zzgn.logDebug(tag, "af_add_to_cart" +
                    " price: " + price +
                    " contentType: " + item.type +
                    " contentId: " + Preconditions2.combine(item.id, item.name), true);
        }
    }

    @Override
    public void logAddToWishlist(List<ProductItem> items, Map<String, Object> userContext) {
        // Same per-item loop and price choice as logAddToCart, but no af_quantity is sent.
        for(ProductItem item: items) {
            double price = this.eeV2Enabled ? item.grossPrice : item.netPrice;
            Map<String,Object> eventValues = new HashMap<>();
            eventValues.put("af_price", price);
            eventValues.put("af_currency", item.currency);
            eventValues.put("af_content_type", item.type);
            eventValues.put("af_content_id", Preconditions2.combine(item.id, item.name));

            appsFlyerLib.trackEvent(SGAbstractApplication.instance, "af_add_to_wishlist", eventValues);

            zzgn.logDebug(tag, "af_add_to_wishlist" +
                    " price: " + price +
                    " contentType: " + item.type +
                    " contentId: " + Preconditions2.combine(item.id, item.name), true);
        }
    }

    @Override
    public void logCompleteRegistration(String registrationMethod, Map<String, Object> userContext) {
        Map<String, Object> eventValues = BundleUtil.mapOf("af_registration_method", registrationMethod);

        appsFlyerLib.trackEvent(SGAbstractApplication.instance, "af_complete_registration", eventValues);

        zzgn.logDebug(tag, "af_complete_registration" +
                " registrationMethod: " + registrationMethod , true);
    }

    @Override
    public void logCustomEvent(String eventCategory, String eventAction, String eventLabel, Map<String, Object> userContext, Map<String, Object> integrationContext) {
        Map<String, Object> eventValues = new HashMap<>();
        // A null action or label is replaced with the text not set before sending; the category
        // goes into combine as given.
        eventValues.put("af_content_type", Preconditions2.combine(eventCategory, (eventAction == null ? "not set" : eventAction)));
        eventValues.put("af_content_id", eventLabel == null ? "not set" : eventLabel);

        // The category itself becomes the AppsFlyer event name, so each distinct category shows up
        // as its own event type.
        appsFlyerLib.trackEvent(SGAbstractApplication.instance, eventCategory, eventValues);

        BundleUtil.logDebug("Log custom event. eventName: ", eventCategory, tag);
    }

    @Override
    public void logInitiatedCheckout(Double gross, Double net, String currency, String paymentMethod, Double nrOfItems, Boolean useFreeShipping, String paymentProvider, Map<String, Object> userContext) {
        // Both gross and net are Double, and the one chosen by eeV2Enabled is unboxed here, so it
        // must be non-null or a NullPointerException is thrown; the other one may be null.
        double price = this.eeV2Enabled ? gross : net;

        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_price", price);
        // Every optional argument is added only when non-null, so an absent value leaves its key
        // out of the map entirely.
        if(currency != null) {
            eventValues.put("af_content_type", currency);
        }
        if(paymentMethod != null) {
            eventValues.put("af_content_id", paymentMethod);
        }
        if(paymentProvider != null) {
            eventValues.put("af_currency", paymentProvider);
        }
        if(nrOfItems != null) {
            // The item count arrives as a Double and intValue truncates it, so 2.9 is sent as 2.
            eventValues.put("af_quantity", nrOfItems.intValue());
        }
        if(useFreeShipping != null) {
            eventValues.put("af_payment_info_available", useFreeShipping);
        }

        appsFlyerLib.trackEvent(SGAbstractApplication.instance, "af_initiated_checkout", eventValues);

        zzgn.logDebug(tag, "af_initiated_checkout" +
                " contentType: " + currency +
                " contentId: " + paymentMethod, true);
    }

    @Override
    public void logInvite(String methodType, String objectId, String objectName, String socialNetwork, Map<String, Object> userContext) {
        Map<String, Object> eventValues = BundleUtil.mapOf("af_content_type", methodType);
        eventValues.put("af_description", Preconditions2.combine(objectId, objectName));
        eventValues.put("af_network", socialNetwork);

        appsFlyerLib.trackEvent(SGAbstractApplication.instance, "af_invite", eventValues);

        zzgn.logDebug(tag, BundleUtil.concat("af_invite type: ", methodType, " id: ", objectId),
                true);
    }

    @Override
    public void logContentView(String contentType, String contentId, String contentName, Map<String, Object> userContext) {
        Map<String, Object> eventValues = BundleUtil.mapOf("af_content_type", contentType);
        eventValues.put("af_content_id", Preconditions2.combine(contentId, contentName));

        appsFlyerLib.trackEvent(SGAbstractApplication.instance, "af_content_view", eventValues);

        zzgn.logDebug(tag, "af_content_view" +
                " contentType: " + contentType +
                " contentId: " + Preconditions2.combine(contentId, contentName), true);
    }

    @Override
    public void logPurchase(String orderId, String orderStatus, Double orderGross, Double orderNet,
                            Double orderTax, Double orderShipping, Double orderCoupons,
                            String currency, String paymentMethod, Boolean isSuspicious,
                            List<OrderItem> coupons, List<ProductItem> items,
                            Map<String, Object> diff) {

        // Order id and currency are set first; the payment method is added below only when
        // non-null.
        Map<String, Object> eventValues = BundleUtil.mapOf("af_content_id", orderId, "af_currency", currency);

        if(paymentMethod != null) {
            eventValues.put("af_content_type", paymentMethod);
        }

        // af_quantity is the number of list entries, not the sum of any per-item quantities; items
        // must be non-null.
        int nrOfItems = items.size();
        eventValues.put("af_quantity", nrOfItems);
        double value = this.eeV2Enabled ? orderNet : orderGross;

        eventValues.put("af_revenue", value);

        appsFlyerLib.trackEvent(SGAbstractApplication.instance, "af_purchase", eventValues);

        zzgn.logDebug(tag, "logPurchase value: " + value + " type: " + paymentMethod, true);
    }

    @Override
    public void logSearch(String searchTerm, Boolean successful, String methodType, Double nrOfItems, Map<String, Object> userContext) {
        // Starts empty and adds the term, success flag and method type each only when non-null, so
        // a call with all three null sends af_search with no parameters.
        Map<String, Object> eventValues = new HashMap<>();
        if (searchTerm != null) {
            eventValues.put("af_search_string", searchTerm);
        }
        if (successful != null) {
            eventValues.put("af_success", successful);
        }
        if (methodType != null) {
            eventValues.put("af_content_type", methodType);
        }

        appsFlyerLib.trackEvent(SGAbstractApplication.instance, "af_search", eventValues);

        zzgn.logDebug(tag, "af_search" +
                " contentType: " + methodType +
                " query: " + searchTerm, true);
    }

    @Override
    public void logUserTiming(String timingCategory, String timingAction,String timingLabel, Long value, Map<String, Object> userContext) {
        Map<String, Object> eventValues = new HashMap<>();
        // Category and action are combined first and the label is then combined with that result,
        // giving a single id for all three parts.
        eventValues.put("af_timing_event_id", Preconditions2.combine(Preconditions2.combine(timingCategory, timingAction), timingLabel));
        // value is stored as the boxed Long, so a null interval is put into the map as null.
        eventValues.put("af_interval", value);

        appsFlyerLib.trackEvent(SGAbstractApplication.instance, "af_user_timing", eventValues);

        zzgn.logDebug(tag, "af_user_timing" + " category-action: " + timingCategory + "-" + timingAction + " interval: " + (value), true);
    }

    /**
     * This override and the other empty ones below accept the call and drop it, with no event sent
     * and no log line written.
     */
    @Override
    public void logNoop() { }

    @Override
    public void logNoopLevel(int intValue, boolean enabled, Map<String, Object> userContext) { }

    @Override
    public void logNoopStage(int level, boolean enabled, Map<String, Object> userContext) { }

    @Override
    public void logNoopText(String value) { }

    @Override
    public void logUserProperty(int name, boolean indexed, Map<String, Object> value) { }

    @Override
    public void logNoopRating(int score, boolean enabled, Map<String, Object> userContext) { }

    /**
     * Unlike the empty overrides, the item-view calls write a debug line saying they are not
     * supported, but still send no event.
     */
    @Override
    public void logItemView(ProductItem item) {
        zzgn.logDebug(tag, "SGTrackingServiceAppsflyer does not provide logItemView", true);
    }

    @Override
    public void logItemListView(String code, List<ProductItem> items) {
        zzgn.logDebug(tag, "SGTrackingServiceAppsflyer does not provide logItemListView", true);
    }

    @Override
    public void logNoopLists(List<Map<String, Object>> dimensions, List<Map<String, Object>> metrics) { }

    @Override
    public void logNoopReset() { }

    @Override
    public void logNoopPriced(String name, Double value, String currency) { }

    @Override
    public void logCampaign(String url) {
        // The campaign URL is sent unparsed as af_url under the af_campaign event.
        Map<String, Object> eventValues = BundleUtil.mapOf("af_url", url);

        appsFlyerLib.trackEvent(SGAbstractApplication.instance, "af_campaign", eventValues);

        zzgn.logDebug(tag, "af_campaign url: " + url, true);
    }
}
