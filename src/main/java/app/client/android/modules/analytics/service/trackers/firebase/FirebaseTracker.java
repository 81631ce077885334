/*
 * Maps the tracker callbacks onto Firebase Analytics events. Generic events, page views, logins,
 * sign-ups and searches are built as parameter maps and go through log, which cleans the name with
 * the event converter and turns the map into a bundle with the param converter. Cart, wish list
 * and purchase events are built directly as bundles with itemEvent, so their fixed names skip the
 * converter. logPurchase leaves the product list to addItems for subclasses to fill, and the base
 * class's useNetPrices flag picks net or gross amounts.
 */
package app.client.android.modules.analytics.service.trackers.firebase;

import android.os.Bundle;

import app.tracker.EventTrackerBase;
import app.tracker.hits.OrderItem;
import app.tracker.hits.ProductItem;
import client.mobile.core.lib.controller.tracking.firebase.param.FirebaseParamConverter;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Logs the app's tracking events as Firebase Analytics events.
 */
public class FirebaseTracker extends EventTrackerBase {

    public final FirebaseAnalytics analytics;
    public final FirebaseParamConverter paramConverter;
    public final FirebaseEventConverter eventConverter;

    public FirebaseTracker(String identifier, Boolean enableAdsPersonalization, Map<String, Object> config,
                           FirebaseAnalytics analytics, FirebaseParamConverter paramConverter,
                           FirebaseEventConverter eventConverter) {
        super(identifier, config);
        this.analytics = analytics;
        this.paramConverter = paramConverter;
        this.eventConverter = eventConverter;
        // Ad personalization is on unless false is passed explicitly; null counts as on.
        analytics.adPersonalization = enableAdsPersonalization == null || enableAdsPersonalization;
    }

    public final void log(String name, Map<String, Object> params) {
        // Example: the name "Add to Cart" reaches Firebase as "Add_to_Cart".
        analytics.logEvent(eventConverter.toEventName(name), paramConverter.toBundle(params));
    }

    @Override
    public void logEvent(String category, String action, String label, Map<String, Object> customDimensions, Map<String, Object> customMetrics) {
        Map<String, Object> params = new HashMap<>();
        // The category becomes the event name, and a missing action or label is sent as "not set".
        // Custom dimensions and metrics are not sent.
        params.put("action", action == null ? "not set" : action);
        params.put("label", label == null ? "not set" : label);
        log(category, params);
    }

    @Override
    public void logPageView(String pagePath, String pageTitle, String hostname, Map<String, Object> customDimensions) {
        Map<String, Object> params = new HashMap<>();
        // The page title becomes the screen name; hostname and custom dimensions are not sent.
        params.put("screen_name", pageTitle);
        params.put("page_path", pagePath);
        log("screen_view", params);
    }

    @Override
    public void logLogin(String method, Map<String, Object> customDimensions) {
        Map<String, Object> params = new HashMap<>();
        params.put("method", method);
        log("login", params);
    }

    @Override
    public void logRegistration(String method, Map<String, Object> customDimensions) {
        Map<String, Object> params = new HashMap<>();
        params.put("method", method);
        log("sign_up", params);
    }

    @Override
    public void logSearch(String term, Boolean filtered, String category, Double value, Map<String, Object> customDimensions) {
        Map<String, Object> params = new HashMap<>();
        // Only the search term is sent; filtered, category and value are ignored.
        params.put("search_term", term);
        log("search", params);
    }

    @Override
    public void logCartAdd(List<ProductItem> products, String listName, Map<String, Object> customDimensions) {
        // Sends one add_to_cart event per product rather than one event for the whole list.
        for (ProductItem product : products) {
            analytics.logEvent("add_to_cart", itemEvent(product));
        }
    }

    @Override
    public void logWishListAdd(List<ProductItem> products, Map<String, Object> customDimensions) {
        for (ProductItem product : products) {
            analytics.logEvent("add_to_wishlist", itemEvent(product));
        }
    }

    @Override
    public void logPurchase(String transactionId, String affiliation, Double grossTotal, Double netTotal, Double tax,
                            Double grossShipping, Double netShipping, String currency, String coupon,
                            Boolean userSignedIn, List<OrderItem> orders, List<ProductItem> products,
                            Map<String, Object> customDimensions) {
        Bundle bundle = new Bundle();
        bundle.putString("transaction_id", transactionId);
        bundle.putString("currency", currency);
        // Example: with useNetPrices on, netTotal 84.0 and grossTotal 100.0, value is 84.0. A null
        // chosen total leaves value out, and shipping, coupon, affiliation and orders are never
        // sent.
        Double value = useNetPrices ? netTotal : grossTotal;
        if (value != null) {
            bundle.putDouble("value", value);
        }
        if (tax != null) {
            bundle.putDouble("tax", tax);
        }
        // Adds nothing in this class; EnhancedFirebaseTracker adds the items list.
        addItems(bundle, products);
        analytics.logEvent("purchase", bundle);
    }

    @Override
    public void setUserId(String userId, Double timestamp, String type) {
        // Only the id is passed on; timestamp and type are not used.
        analytics.setUserId(userId);
    }

    public Bundle itemEvent(ProductItem product) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", product.id);
        bundle.putString("item_name", product.name);
        bundle.putString("item_category", product.category);
        bundle.putString("currency", product.currency);
        // A null price or quantity is left out rather than sent as zero, and quantity goes out as
        // a long.
        Double price = useNetPrices ? product.netPrice : product.grossPrice;
        if (price != null) {
            bundle.putDouble("price", price);
        }
        if (product.quantity != null) {
            bundle.putLong("quantity", product.quantity.longValue());
        }
        return bundle;
    }

    /**
     * The plain tracker names products only in their own events.
     */
    public void addItems(Bundle event, List<ProductItem> products) {
    }
}
