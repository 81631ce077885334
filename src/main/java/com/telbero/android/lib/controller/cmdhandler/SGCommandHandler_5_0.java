/*
 * Maps each tracking command from a page onto one method of the tracking service manager. Each
 * handler reads values out of params and passes them by position, so every call's argument order
 * follows the EventDispatcher method, not the order of the _spec keys, which sit in an unordered
 * HashMap. Spec keys prefixed with + are ones the handler passes as null when the page leaves them
 * out. Nothing in these handlers checks that the other keys are present. Numeric values are cast
 * to Double everywhere except trackUserTiming, which converts its time to a long.
 */
package com.telbero.android.lib.controller.cmdhandler;

import analytics.service.TrackerRegistry;
import app.tracker.EventDispatcher;
import app.tracker.TrackingServiceManager;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Level 5.0 of the command handler: tracking. The init commands create a tracker through the
 * tracker registry and register it with the tracking service manager, which replays the hits
 * buffered so far to it. Each other command hands the page's values, under the parameter names
 * of the EventDispatcher method it is named after, to that method.
 */
public class SGCommandHandler_5_0 extends SGCommandHandler_2_0 {
    /**
     * Declared as TrackingServiceManager but cast to EventDispatcher by every handler, so the
     * injected object must be both, or each command throws ClassCastException.
     */
    public TrackingServiceManager trackingServiceManager;
    /**
     * Only the four init handlers use it; each passes the tracker it returns straight to
     * registerTracker.
     */
    public TrackerRegistry trackingServiceFactory;

    /**
     * enableAdsPersonalization is passed as a Boolean that may be null. enhancedEcommerceV2 goes
     * through Boolean.TRUE.equals instead, so a missing value and false both become false, and
     * only true turns it on.
     */
    public void initFirebase(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).registerTracker(trackingServiceFactory.initFirebase(
                (String) params.get("identifier"), (Boolean) params.get("enableAdsPersonalization"),
                (Map<String, Object>) params.get("localStorageProvider"), Boolean.TRUE.equals(params.get("enhancedEcommerceV2"))));
    }

    /**
     * Only identifier is required; the two flags and the storage provider map are optional.
     */
    public Object initFirebase_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("identifier", String.class);
        spec.put("+enableAdsPersonalization", Boolean.class);
        spec.put("+localStorageProvider", Map.class);
        spec.put("+enhancedEcommerceV2", Boolean.class);
        return spec;
    }

    /**
     * Same shape as initFirebase without the enhanced ecommerce flag; a missing
     * enableAdsPersonalization reaches the registry as null.
     */
    public void initFacebook(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).registerTracker(trackingServiceFactory.initFacebook(
                (String) params.get("identifier"), (Boolean) params.get("enableAdsPersonalization"),
                (Map<String, Object>) params.get("localStorageProvider")));
    }

    /**
     * identifier is required; the flag and the storage provider map may be left out.
     */
    public Object initFacebook_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("identifier", String.class);
        spec.put("+enableAdsPersonalization", Boolean.class);
        spec.put("+localStorageProvider", Map.class);
        return spec;
    }

    /**
     * Passes nine arguments in a fixed order. customDimensions and customMetrics are read here as
     * lists of maps, unlike the tracking commands below, which take customDimensions as a single
     * map. sampleRate is a Double and may be null.
     */
    public void initGoogleAnalytics(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).registerTracker(trackingServiceFactory.initGoogleAnalytics(
                (String) params.get("identifier"), (String) params.get("trackingId"), (Boolean) params.get("enableEEv2"),
                (Double) params.get("sampleRate"), (Boolean) params.get("enableAdsPersonalization"),
                (Boolean) params.get("newSessionEachDay"), (List<Map<String, Object>>) params.get("customDimensions"),
                (List<Map<String, Object>>) params.get("customMetrics"), (Map<String, Object>) params.get("localStorageProvider")));
    }

    /**
     * identifier and trackingId are the two required keys; all the others are optional.
     */
    public Object initGoogleAnalytics_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("identifier", String.class);
        spec.put("trackingId", String.class);
        spec.put("+enableEEv2", Boolean.class);
        spec.put("+sampleRate", Double.class);
        spec.put("+enableAdsPersonalization", Boolean.class);
        spec.put("+newSessionEachDay", Boolean.class);
        spec.put("+customDimensions", List.class);
        spec.put("+customMetrics", List.class);
        spec.put("+localStorageProvider", Map.class);
        return spec;
    }

    /**
     * appsFlyerSecret is passed unchanged, after identifier and before the enableEEv2 flag, which
     * stays null when absent.
     */
    public void initAppsFlyer(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).registerTracker(trackingServiceFactory.initAppsFlyer(
                (String) params.get("identifier"), (String) params.get("appsFlyerSecret"), (Boolean) params.get("enableEEv2"),
                (Map<String, Object>) params.get("localStorageProvider")));
    }

    /**
     * Both identifier and appsFlyerSecret are required here, so a page must send the secret along
     * with the identifier.
     */
    public Object initAppsFlyer_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("identifier", String.class);
        spec.put("appsFlyerSecret", String.class);
        spec.put("+enableEEv2", Boolean.class);
        spec.put("+localStorageProvider", Map.class);
        return spec;
    }

    /**
     * The product list comes first and listName second, the reverse of trackItemListView.
     * customDimensions is a single map here.
     */
    public void trackAddToCart(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).trackAddToCart((List<Map<String, Object>>) params.get("params"),
                (String) params.get("listName"), (Map<String, Object>) params.get("customDimensions"),
                (Map<String, Object>) params.get("trackerFilter"));
    }

    /**
     * params, a list of product maps, is the only required key.
     */
    public Object trackAddToCart_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("params", List.class);
        spec.put("+listName", String.class);
        spec.put("+customDimensions", Map.class);
        spec.put("+trackerFilter", Map.class);
        return spec;
    }

    /**
     * Like trackAddToCart, but without a list name.
     */
    public void trackAddToWishlist(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).trackAddToWishlist((List<Map<String, Object>>) params.get("params"),
                (Map<String, Object>) params.get("customDimensions"),
                (Map<String, Object>) params.get("trackerFilter"));
    }

    public Object trackAddToWishlist_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("params", List.class);
        spec.put("+customDimensions", Map.class);
        spec.put("+trackerFilter", Map.class);
        return spec;
    }

    /**
     * userSignedIn is passed as a boxed Boolean and is not unboxed here, so an absent value
     * reaches the dispatcher as null.
     */
    public void trackAddedPaymentInfo(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).trackAddedPaymentInfo((Boolean) params.get("userSignedIn"),
                (String) params.get("paymentSource"), (Map<String, Object>) params.get("customDimensions"),
                (Map<String, Object>) params.get("trackerFilter"));
    }

    public Object trackAddedPaymentInfo_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("userSignedIn", Boolean.class);
        spec.put("paymentSource", String.class);
        spec.put("+customDimensions", Map.class);
        spec.put("+trackerFilter", Map.class);
        return spec;
    }

    /**
     * The whole URL, query parameters included, goes over as one string; this handler does not
     * split it.
     */
    public void trackCampaignWithUrl(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).trackCampaignWithUrl((String) params.get("urlWithParams"),
                (Map<String, Object>) params.get("trackerFilter"));
    }

    /**
     * urlWithParams is required; only the filter map is optional.
     */
    public Object trackCampaignWithUrl_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("urlWithParams", String.class);
        spec.put("+trackerFilter", Map.class);
        return spec;
    }

    /**
     * Passes the required method string, followed by the optional dimension and filter maps.
     */
    public void trackCompletedRegistration(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).trackCompletedRegistration((String) params.get("method"),
                (Map<String, Object>) params.get("customDimensions"),
                (Map<String, Object>) params.get("trackerFilter"));
    }

    public Object trackCompletedRegistration_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("method", String.class);
        spec.put("+customDimensions", Map.class);
        spec.put("+trackerFilter", Map.class);
        return spec;
    }

    /**
     * customMetrics goes last, after trackerFilter, while the three strings lead the argument
     * list.
     */
    public void trackCustomEvent(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).trackCustomEvent((String) params.get("category"),
                (String) params.get("action"), (String) params.get("label"),
                (Map<String, Object>) params.get("customDimensions"),
                (Map<String, Object>) params.get("trackerFilter"), (Map<String, Object>) params.get("customMetrics"));
    }

    /**
     * The same six keys that trackCustomEvent reads; category, action and label are required.
     */
    public Object trackCustomEvent_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("category", String.class);
        spec.put("action", String.class);
        spec.put("label", String.class);
        spec.put("+customDimensions", Map.class);
        spec.put("+trackerFilter", Map.class);
        spec.put("+customMetrics", Map.class);
        return spec;
    }

    /**
     * Money values are passed as Doubles without rounding, so a tax of 12.5 arrives as 12.5. The
     * optional discountCode sits between currencyCode and shippingCosts in the argument list.
     */
    public void trackInitiatedCheckout(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).trackInitiatedCheckout((Double) params.get("revenue"),
                (Double) params.get("tax"), (String) params.get("currencyCode"), (String) params.get("discountCode"),
                (Double) params.get("shippingCosts"), (Boolean) params.get("userSignedIn"),
                (String) params.get("paymentSource"), (Map<String, Object>) params.get("customDimensions"),
                (Map<String, Object>) params.get("trackerFilter"));
    }

    /**
     * Five keys are required: revenue, tax, currencyCode, shippingCosts and userSignedIn.
     * discountCode, paymentSource and the two maps may be left out.
     */
    public Object trackInitiatedCheckout_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("revenue", Double.class);
        spec.put("tax", Double.class);
        spec.put("currencyCode", String.class);
        spec.put("+discountCode", String.class);
        spec.put("shippingCosts", Double.class);
        spec.put("userSignedIn", Boolean.class);
        spec.put("+paymentSource", String.class);
        spec.put("+customDimensions", Map.class);
        spec.put("+trackerFilter", Map.class);
        return spec;
    }

    /**
     * The four campaign strings go in source, medium, campaign, content order, the same order
     * trackLike uses.
     */
    public void trackInvite(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).trackInvite((String) params.get("source"),
                (String) params.get("medium"), (String) params.get("campaign"), (String) params.get("content"),
                (Map<String, Object>) params.get("customDimensions"),
                (Map<String, Object>) params.get("trackerFilter"));
    }

    /**
     * Every key carries +, so a page may send none of them; each then reaches trackInvite as null.
     */
    public Object trackInvite_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("+source", String.class);
        spec.put("+medium", String.class);
        spec.put("+campaign", String.class);
        spec.put("+content", String.class);
        spec.put("+customDimensions", Map.class);
        spec.put("+trackerFilter", Map.class);
        return spec;
    }

    /**
     * listName comes first, ahead of the product list, so this argument order differs from
     * trackAddToCart even though both read the same keys.
     */
    public void trackItemListView(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).trackItemListView((String) params.get("listName"),
                (List<Map<String, Object>>) params.get("params"), (Map<String, Object>) params.get("customDimensions"),
                (Map<String, Object>) params.get("trackerFilter"));
    }

    /**
     * Both listName and params are optional here, whereas trackAddToCart requires params.
     */
    public Object trackItemListView_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("+listName", String.class);
        spec.put("+params", List.class);
        spec.put("+customDimensions", Map.class);
        spec.put("+trackerFilter", Map.class);
        return spec;
    }

    /**
     * All eleven values are optional. price and quantity are Doubles, so a page that sends 2 for
     * quantity passes 2.0.
     */
    public void trackItemView(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).trackItemView((String) params.get("productName"),
                (String) params.get("productId"), (String) params.get("categoryName"), (Double) params.get("price"),
                (Double) params.get("quantity"), (String) params.get("brandName"), (String) params.get("variant"),
                (String) params.get("currency"), (String) params.get("coupon"),
                (Map<String, Object>) params.get("customDimensions"),
                (Map<String, Object>) params.get("trackerFilter"));
    }

    public Object trackItemView_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("+productName", String.class);
        spec.put("+productId", String.class);
        spec.put("+categoryName", String.class);
        spec.put("+price", Double.class);
        spec.put("+quantity", Double.class);
        spec.put("+brandName", String.class);
        spec.put("+variant", String.class);
        spec.put("+currency", String.class);
        spec.put("+coupon", String.class);
        spec.put("+customDimensions", Map.class);
        spec.put("+trackerFilter", Map.class);
        return spec;
    }

    /**
     * Same argument list as trackInvite; only the dispatcher method differs.
     */
    public void trackLike(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).trackLike((String) params.get("source"),
                (String) params.get("medium"), (String) params.get("campaign"), (String) params.get("content"),
                (Map<String, Object>) params.get("customDimensions"),
                (Map<String, Object>) params.get("trackerFilter"));
    }

    public Object trackLike_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("+source", String.class);
        spec.put("+medium", String.class);
        spec.put("+campaign", String.class);
        spec.put("+content", String.class);
        spec.put("+customDimensions", Map.class);
        spec.put("+trackerFilter", Map.class);
        return spec;
    }

    /**
     * userId is required and is passed as a string before the two optional maps.
     */
    public void trackLogin(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).trackLogin((String) params.get("userId"),
                (Map<String, Object>) params.get("customDimensions"),
                (Map<String, Object>) params.get("trackerFilter"));
    }

    public Object trackLogin_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("userId", String.class);
        spec.put("+customDimensions", Map.class);
        spec.put("+trackerFilter", Map.class);
        return spec;
    }

    /**
     * pagePath and pageTitle are required; hostname is optional and null when left out.
     */
    public void trackPageView(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).trackPageView((String) params.get("pagePath"),
                (String) params.get("pageTitle"), (String) params.get("hostname"),
                (Map<String, Object>) params.get("customDimensions"),
                (Map<String, Object>) params.get("trackerFilter"));
    }

    public Object trackPageView_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("pagePath", String.class);
        spec.put("pageTitle", String.class);
        spec.put("+hostname", String.class);
        spec.put("+customDimensions", Map.class);
        spec.put("+trackerFilter", Map.class);
        return spec;
    }

    /**
     * Fourteen arguments: transactionId and affiliation, then five Doubles for price, tax,
     * shipping costs, total and discount. After those come currency, discount code and the sign-in
     * flag, then the optional order and product lists and the two maps. Swapping any two Doubles
     * would still compile, so keep this order matched to the dispatcher method.
     */
    public void trackPurchase(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).trackPurchase((String) params.get("transactionId"),
                (String) params.get("affiliation"), (Double) params.get("price"), (Double) params.get("tax"),
                (Double) params.get("shippingCosts"), (Double) params.get("total"), (Double) params.get("discount"),
                (String) params.get("currencyCode"), (String) params.get("discountCode"),
                (Boolean) params.get("userSignedIn"), (List<Map<String, Object>>) params.get("orderParams"),
                (List<Map<String, Object>>) params.get("productParams"),
                (Map<String, Object>) params.get("customDimensions"),
                (Map<String, Object>) params.get("trackerFilter"));
    }

    /**
     * Required keys are transactionId, the five money Doubles, currencyCode and userSignedIn.
     */
    public Object trackPurchase_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("transactionId", String.class);
        spec.put("+affiliation", String.class);
        spec.put("price", Double.class);
        spec.put("tax", Double.class);
        spec.put("shippingCosts", Double.class);
        spec.put("total", Double.class);
        spec.put("discount", Double.class);
        spec.put("currencyCode", String.class);
        spec.put("+discountCode", String.class);
        spec.put("userSignedIn", Boolean.class);
        spec.put("+orderParams", List.class);
        spec.put("+productParams", List.class);
        spec.put("+customDimensions", Map.class);
        spec.put("+trackerFilter", Map.class);
        return spec;
    }

    /**
     * Unlike the other tracking commands, customDimensions is a required key here, and
     * trackerFilter is the only optional one.
     */
    public void trackPushOpened(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).trackPushOpened((Map<String, Object>) params.get("customDimensions"),
                (Map<String, Object>) params.get("trackerFilter"));
    }

    public Object trackPushOpened_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("customDimensions", Map.class);
        spec.put("+trackerFilter", Map.class);
        return spec;
    }

    /**
     * numberOfStores is read as a Double, so a count of 3 passes as 3.0; isFiltered may be null.
     */
    public void trackSearch(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).trackSearch((String) params.get("term"),
                (Boolean) params.get("isFiltered"), (String) params.get("category"),
                (Double) params.get("numberOfStores"), (Map<String, Object>) params.get("customDimensions"),
                (Map<String, Object>) params.get("trackerFilter"));
    }

    /**
     * term is the only required key of a search.
     */
    public Object trackSearch_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("term", String.class);
        spec.put("+isFiltered", Boolean.class);
        spec.put("+category", String.class);
        spec.put("+numberOfStores", Double.class);
        spec.put("+customDimensions", Map.class);
        spec.put("+trackerFilter", Map.class);
        return spec;
    }

    /**
     * Only the optional filter is passed; with no filter the dispatcher receives null.
     */
    public void trackSessionEnd(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).trackSessionEnd((Map<String, Object>) params.get("trackerFilter"));
    }

    public Object trackSessionEnd_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("+trackerFilter", Map.class);
        return spec;
    }

    /**
     * The key is session_start, in snake case unlike the other keys, and it is required.
     */
    public void trackSessionStart(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).trackSessionStart((String) params.get("session_start"),
                (Map<String, Object>) params.get("trackerFilter"));
    }

    public Object trackSessionStart_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("session_start", String.class);
        spec.put("+trackerFilter", Map.class);
        return spec;
    }

    /**
     * network is the only required value; action, target and content follow it in that order.
     */
    public void trackShare(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).trackShare((String) params.get("network"),
                (String) params.get("action"), (String) params.get("target"), (String) params.get("content"),
                (Map<String, Object>) params.get("customDimensions"),
                (Map<String, Object>) params.get("trackerFilter"));
    }

    public Object trackShare_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("network", String.class);
        spec.put("+action", String.class);
        spec.put("+target", String.class);
        spec.put("+content", String.class);
        spec.put("+customDimensions", Map.class);
        spec.put("+trackerFilter", Map.class);
        return spec;
    }

    /**
     * time is the only value converted: a Double of 1520.8 becomes 1520 through longValue, which
     * truncates, and a missing time stays null instead of failing on unboxing.
     */
    public void trackUserTiming(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).trackUserTiming((String) params.get("category"),
                (String) params.get("variable"), (String) params.get("label"),
                // numbers arrive as Double
                params.get("time") == null ? null : ((Double) params.get("time")).longValue(),
                (Map<String, Object>) params.get("customDimensions"),
                (Map<String, Object>) params.get("trackerFilter"));
    }

    public Object trackUserTiming_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("+category", String.class);
        spec.put("+variable", String.class);
        spec.put("+label", String.class);
        spec.put("+time", Long.class);
        spec.put("+customDimensions", Map.class);
        spec.put("+trackerFilter", Map.class);
        return spec;
    }

    /**
     * Passes label before variable, while startUserTiming passes variable before label, so keep
     * each call matched to its own EventDispatcher method rather than copying one from the other.
     */
    public void trackUserTimingEnd(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).trackUserTimingEnd((String) params.get("timingCategory"),
                (String) params.get("timingLabel"), (String) params.get("timingVariable"),
                (Map<String, Object>) params.get("customDimensions"),
                (Map<String, Object>) params.get("trackerFilter"));
    }

    /**
     * All three timing names are required when ending a timing.
     */
    public Object trackUserTimingEnd_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("timingCategory", String.class);
        spec.put("timingLabel", String.class);
        spec.put("timingVariable", String.class);
        spec.put("+customDimensions", Map.class);
        spec.put("+trackerFilter", Map.class);
        return spec;
    }

    /**
     * Takes no trackerFilter, unlike the end call; the three timing names are required.
     */
    public void startUserTiming(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).startUserTiming((String) params.get("timingCategory"),
                (String) params.get("timingVariable"), (String) params.get("timingLabel"),
                (Map<String, Object>) params.get("customDimensions"));
    }

    public Object startUserTiming_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("timingCategory", String.class);
        spec.put("timingVariable", String.class);
        spec.put("timingLabel", String.class);
        spec.put("+customDimensions", Map.class);
        return spec;
    }

    /**
     * Both lists are optional, so a page can set only event-scoped or only value-scoped values;
     * the absent list is passed as null.
     */
    public void setCustomValues(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).setCustomValues((List<Map<String, Object>>) params.get("eventScopeCustomValues"),
                (List<Map<String, Object>>) params.get("valueScopeCustomValues"),
                (Map<String, Object>) params.get("trackerFilter"));
    }

    /**
     * Every key is optional.
     */
    public Object setCustomValues_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("+eventScopeCustomValues", List.class);
        spec.put("+valueScopeCustomValues", List.class);
        spec.put("+trackerFilter", Map.class);
        return spec;
    }

    /**
     * The filter here is read from trackingServiceFilter, not trackerFilter as in the other
     * commands, and timestamp is a Double.
     */
    public void setUserId(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).setUserId((String) params.get("userId"), (Double) params.get("timestamp"),
                (String) params.get("type"), (Map<String, Object>) params.get("trackingServiceFilter"));
    }

    /**
     * All four keys are optional, userId included.
     */
    public Object setUserId_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("+userId", String.class);
        spec.put("+timestamp", Double.class);
        spec.put("+type", String.class);
        spec.put("+trackingServiceFilter", Map.class);
        return spec;
    }

    /**
     * Both the tracker name and its config map are required and are passed on unchanged.
     */
    public void setTrackerConfig(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).setTrackerConfig((String) params.get("name"),
                (Map<String, Object>) params.get("config"));
    }

    public Object setTrackerConfig_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("name", String.class);
        spec.put("config", Map.class);
        return spec;
    }
}
