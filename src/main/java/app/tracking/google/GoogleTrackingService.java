/*
 * Sends the app's tracking calls to Google Analytics through one Tracker built in the constructor
 * from the given tracking id, sample rate and IP-anonymizing flag. Most log methods build a
 * HitBuilders hit, attach custom dimensions and metrics from the optional map's "customDimensions"
 * and "customMetrics" lists through applyCustomData, send it, and write a debug line through
 * logEventDetails. The useNetPrices flag set in the constructor picks net or gross amounts for
 * purchases. Screen name, user id and currency are set on the tracker itself, so they carry over
 * to later hits. logInitiatedCheckout, logItemView and logItemListView only log, and start and
 * stop do nothing.
 */
package app.tracking.google;

import app.di.providers.Preconditions2;
import app.tracker.EventTrackerBase;
import app.tracker.hits.OrderItem;
import app.tracker.hits.ProductItem;
import common.BundleUtil;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.app.SGAbstractApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleTrackingService extends EventTrackerBase {
    /**
     * Used as the log tag for every debug and warning line this class writes.
     */
    public String tag = GoogleTrackingService.class.getSimpleName();
    /**
     * Created once in the constructor and shared by every send; values put on it with set or
     * setScreenName stay for the hits that follow.
     */
    public Tracker tracker;

    /**
     * Null arguments get defaults: netPrices null gives false, sampleRate null gives 100.0, and
     * anonymizeIp null gives true. For example, (null, 50.0, null) yields useNetPrices false,
     * sample rate 50.0 and anonymized IPs.
     */
    public GoogleTrackingService(String name, String trackingId, Boolean netPrices, Double sampleRate, Boolean anonymizeIp, List dimensions, List metrics, Map map) {
        super(name, map);
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(SGAbstractApplication.instance);
        boolean useNet;
        // Only an explicit TRUE turns net prices on; both null and FALSE leave it off.
        if (netPrices != null && netPrices) {
            useNet = true;
        } else {
            useNet = false;
        }
        this.useNetPrices = useNet;
        this.tracker = googleAnalytics.newTracker(trackingId);
        double d;
        if (sampleRate != null) {
            d = sampleRate;
        } else {
            d = 100.0d;
        }
        // Google Analytics reads this as the percentage of clients whose hits are sent, so 100.0
        // keeps all of them.
        tracker.setSampleRate(d);
        // An explicit false is kept; only a missing value falls back to anonymizing.
        if (anonymizeIp == null) {
            anonymizeIp = true;
        }
        tracker.setAnonymizeIp(anonymizeIp);
        // The tracker must already exist here, because setCustomDimensionsAndMetrics sends its hit
        // through it.
        setCustomDimensionsAndMetrics(dimensions, metrics);
        tracker.send(new HitBuilders.EventBuilder().build());
        // The message shows the resolved values, so a null sampleRate is logged as 100.0.
        zzgn.logDebug(tag, BundleUtil.concatToBuilder("Tracker added with:\nTrackerName: ", name, "\nPropertyId: ", trackingId, "\nUseNetPrices: ").append(this.useNetPrices).append("\nSampleRate: ").append(d).append("\nAnonymizeIp: ").append(anonymizeIp).toString());
    }

    @Override
    public void setCustomDimensionsAndMetrics(List<Map<String, Object>> dimensions, List<Map<String, Object>> metrics) {
        // Non-null but empty lists still count, so one hit with nothing applied is sent in that
        // case.
        boolean hasDimensionsOrMetrics = dimensions != null || metrics != null;
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        applyCustomDimensionsAndMetrics(eventBuilder, dimensions, metrics);
        // A hit is only sent when there is something to apply.
        if (hasDimensionsOrMetrics) {
            tracker.send(eventBuilder.build());
        }
    }

    @Override
    public void logLike(String itemId, String name, String categoryName, String extra, Map<String, Object> map) {
        // The builder gets "like", then extra, then name; the debug line records extra as the
        // action and name as the label.
        HitBuilders.SocialBuilder socialBuilder = new HitBuilders.SocialBuilder();
        socialBuilder.b("like");
        socialBuilder.c(extra);
        socialBuilder.d(name);
        applyCustomData(socialBuilder, map);
        tracker.send(socialBuilder.build());
        // A value of -1 marks an event that carries no numeric value in the debug output.
        logEventDetails("like", extra, name, -1);
    }

    @Override
    public void logShare(String itemId, String name, String categoryName, String extra, Map<String, Object> map) {
        HitBuilders.SocialBuilder socialBuilder = new HitBuilders.SocialBuilder();
        socialBuilder.b("share");
        socialBuilder.c(extra);
        socialBuilder.d(name);
        applyCustomData(socialBuilder, map);
        tracker.send(socialBuilder.build());
        logEventDetails("share", extra, name, -1);
    }

    @Override
    public void logIntroSliderSkip(int position, boolean showFirstSliderActivated, Map<String, Object> extra) {
        logIntroSliderEvent("introslider_skip", position, showFirstSliderActivated);
    }

    /**
     * Each map entry needs an "index" stored as a Double, as numbers parsed from JSON usually are.
     * Dimension values must be Strings and metric values Doubles. A missing index throws
     * NullPointerException on unboxing, and any other type throws ClassCastException, so one bad
     * entry stops the whole hit.
     */
    public static void applyCustomDimensionsAndMetrics(HitBuilders.HitBuilder<?> hitBuilder, List<Map<String, Object>> dimensions, List<Map<String, Object>> metrics) {
        int index;
        float value;
        if (dimensions != null) {
            for (Map<String, Object> stringObjectMap : dimensions) {
                // The index is truncated, not rounded, so 3.9 becomes dimension 3.
                hitBuilder.setCustomDimension(((Double) stringObjectMap.get("index")).intValue(), (String) stringObjectMap.get("value"));
            }
        }
        if (metrics != null) {
            for (Map<String, Object> dimension : metrics) {
                // For example, {"index": 2.0, "value": 12.5} sets custom metric 2 to 12.5f; the
                // float conversion can lose precision on large values.
                index = ((Double) dimension.get("index")).intValue();
                value = ((Double) dimension.get("value")).floatValue();
                hitBuilder.setCustomMetric(index, value);
            }
        }
    }

    @Override
    public void logLogin(String label, Map<String, Object> metaData) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory("login");
        eventBuilder.setAction("login");
        eventBuilder.setLabel(label);
        applyCustomData(eventBuilder, metaData);
        tracker.send(eventBuilder.build());
        logEventDetails("login", "login", label, -1);
    }

    @Override
    public void logIntroSliderShow(int position, boolean showFirstSliderActivated, Map<String, Object> extra) {
        logIntroSliderEvent("introslider_show", position, showFirstSliderActivated);
    }

    /**
     * A null map adds nothing, and a missing key yields a null list that
     * applyCustomDimensionsAndMetrics skips.
     */
    public static void applyCustomData(HitBuilders.HitBuilder<?> hitBuilder, Map<String, Object> map) {
        if (map != null) {
            // The casts are unchecked, so a value that is not a list of maps fails only when its
            // entries are read.
            applyCustomDimensionsAndMetrics(hitBuilder, (List<Map<String, Object>>) map.get("customDimensions"), (List<Map<String, Object>>) map.get("customMetrics"));
        }
    }

    @Override
    public void logOpenedFromPush(Map<String, Object> map) {
        // Only a category is set, and the debug line logs action and label as null.
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory("opened_from_push_notification");
        applyCustomData(eventBuilder, map);
        tracker.send(eventBuilder.build());
        logEventDetails("opened_from_push_notification", null, null, -1);
    }

    @Override
    public void logPaymentInfo(Boolean isAdded, String code, Map<String, Object> extra) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory("payment_info");
        eventBuilder.setAction("added");
        // With a null code the hit has no label, while the debug line still prints "null".
        if (code != null) {
            eventBuilder.setLabel(code);
        }
        applyCustomData(eventBuilder, extra);
        tracker.send(eventBuilder.build());
        logEventDetails("payment_info", "added", code, -1);
    }

    @Override
    public void setSessionStart(String userId) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        // The new-session flag applies to this hit only, but the screen name stays on the tracker
        // for later hits too.
        eventBuilder.setNewSession();
        tracker.setScreenName(userId);
        tracker.send(eventBuilder.build());
        zzgn.logDebug(tag, "setSessionStart for name: " + userId, true);
    }

    @Override
    public void logCartAdd(List<ProductItem> items, String currency, Map<String, Object> extra) {
        // One builder is reused for all products: custom data is applied once before the loop, so
        // every product hit carries it.
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory("cart");
        applyCustomData(eventBuilder, extra);
        // Each product sends its own hit; for example, type "coupon" and name "Summer" give action
        // "coupon_added" and label "Summer". An empty list sends nothing, and a null list throws.
        for (ProductItem productItem : items) {
            eventBuilder.setAction(productItem.type + "_added");
            eventBuilder.setLabel(productItem.name);
            tracker.send(eventBuilder.build());
            logEventDetails("cart", BundleUtil.concat(new StringBuilder(), productItem.type, "_added"), productItem.name, -1);
        }
    }

    @Override
    public void logEvent(String category, String action, String label, Map<String, Object> events, Map<String, Object> metaData) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory(category);
        // Null action and label become "not set" on the hit, but the debug line logs the original
        // nulls; category gets no default.
        eventBuilder.setAction(action != null ? action : "not set");
        eventBuilder.setLabel(label != null ? label : "not set");
        applyCustomData(eventBuilder, events);
        tracker.send(eventBuilder.build());
        logEventDetails(category, action, label, -1);
    }

    @Override
    public void logIntroSliderPrev(int position, boolean showFirstSliderActivated, Map<String, Object> extra) {
        logIntroSliderEvent("introslider_prev", position, showFirstSliderActivated);
    }

    @Override
    public void logInitiatedCheckout(Double grossTotal, Double netTotal, String transactionCode, String paymentMethod, Double shippingCost, Boolean isPriceGross, String currency, Map<String, Object> metaData) {
        // No hit is sent for this event; only a warning is logged.
        zzgn.logWarning(tag, "initiatedCheckout event is not implemented.", true);
    }

    @Override
    public void logWishListAdd(List<ProductItem> items, Map<String, Object> extra) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory("wish_list");
        // Works like logCartAdd: one shared builder and one hit per product, each with
        // "<type>_added" as the action.
        applyCustomData(eventBuilder, extra);
        for (ProductItem productItem : items) {
            eventBuilder.setAction(productItem.type + "_added");
            eventBuilder.setLabel(productItem.name);
            tracker.send(eventBuilder.build());
            logEventDetails("wish_list", BundleUtil.concat(new StringBuilder(), productItem.type, "_added"), productItem.name, -1);
        }
    }

    @Override
    public void logRegistration(String label, Map<String, Object> map) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory("registration");
        eventBuilder.setAction("completed");
        eventBuilder.setLabel(label);
        applyCustomData(eventBuilder, map);
        tracker.send(eventBuilder.build());
        logEventDetails("registration", "completed", label, -1);
    }

    @Override
    public void logInvite(String itemId, String text, String photoUrl, String extra, Map<String, Object> map) {
        // Same pattern as logLike, with "invite" first and text as the logged label.
        HitBuilders.SocialBuilder socialBuilder = new HitBuilders.SocialBuilder();
        socialBuilder.b("invite");
        socialBuilder.c(extra);
        socialBuilder.d(text);
        applyCustomData(socialBuilder, map);
        tracker.send(socialBuilder.build());
        logEventDetails("invite", extra, text, -1);
    }

    @Override
    public void logPageView(String url, String pageTitle, String referrerUrl, Map<String, Object> customEvents) {
        // The page title becomes the tracker's screen name, so later hits report it as well.
        tracker.setScreenName(pageTitle);
        HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
        applyCustomData(screenViewBuilder, customEvents);
        tracker.send(screenViewBuilder.build());
        zzgn.logDebug(tag, "logPageView. setScreenName to: " + pageTitle, true);
    }

    @Override
    public void logPurchase(String transactionCode, String paymentMethod, Double grossTotal, Double netTotal, Double taxTotal, Double grossShipping, Double netShipping, String currency, String voucherCode, Boolean isPriceGross, List<OrderItem> orders, List<ProductItem> products, Map<String, Object> events) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory("purchase");
        // Net or gross amounts are used depending on useNetPrices.
        ProductAction productAction = new ProductAction("purchase");
        // Amounts are unboxed here, so a null taxTotal, or a null total or shipping value chosen
        // by useNetPrices, throws before anything is sent.
        productAction.e(transactionCode);
        productAction.c(paymentMethod);
        // For example, with useNetPrices true, netTotal 84.03 and grossTotal 100.0, the purchase
        // total is 84.03.
        productAction.a((this.useNetPrices ? netTotal : grossTotal).doubleValue());
        productAction.c(taxTotal.doubleValue());
        productAction.b((this.useNetPrices ? netShipping : grossShipping).doubleValue());
        eventBuilder.setProductAction(productAction);
        applyCustomData(eventBuilder, events);
        boolean isP = this.useNetPrices;
        List<Product> list = new ArrayList<>();
        // Optional brand, quantity and category are skipped when null, but the chosen price is
        // unboxed and throws when null; a null products list also throws.
        for (ProductItem productItem : products) {
            Product product = new Product();
            if (productItem.brand != null) {
                product.b(productItem.brand);
            }
            // Uses the same net-or-gross choice as the order totals, so order and item prices stay
            // consistent.
            product.setPrice((isP ? productItem.netTotal : productItem.grossTotal).doubleValue());
            product.d(productItem.name);
            product.e(productItem.id);
            if (productItem.quantity != null) {
                product.b(productItem.quantity.intValue());
            }
            if (productItem.category != null) {
                product.a(productItem.category);
            }
            list.add(product);
        }
        for (Product product : list) {
            eventBuilder.addProduct(product);
        }
        // The currency is stored on the tracker under "&cu", so it also applies to every later
        // hit.
        tracker.set("&cu", currency);
        tracker.send(eventBuilder.build());
        logEventDetails("purchase", "purchase", null, -1);
    }

    @Override
    public void logSearch(String searchTerm, Boolean isSuccessfull, String userId, Double distance, Map<String, Object> customData) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory("search");
        // Action and label are set only when their values are non-null; the debug line logs
        // neither.
        if (userId != null) {
            eventBuilder.setAction(userId + "_searched");
        }
        if (searchTerm != null) {
            eventBuilder.setLabel(searchTerm);
        }
        applyCustomData(eventBuilder, customData);
        tracker.send(eventBuilder.build());
        logEventDetails("search", null, null, -1);
    }

    @Override
    public void logTiming(String extra, String time, String variableName, Long variableValue, Map<String, Object> timestamp) {
        HitBuilders.TimingBuilder timingBuilder = new HitBuilders.TimingBuilder();
        timingBuilder.b(extra);
        // Preconditions2.combine gives the timing variable; the same combined string is logged as
        // the action.
        timingBuilder.c(Preconditions2.combine(variableName, time));
        // A null variableValue throws here, before the hit is sent.
        timingBuilder.setValue(variableValue.longValue());
        applyCustomData(timingBuilder, timestamp);
        tracker.send(timingBuilder.build());
        logEventDetails(extra, Preconditions2.combine(variableName, time), null, variableValue.longValue());
    }

    @Override
    public void logItemView(ProductItem productItem) {
        // No hit is sent; the call only writes a debug message.
        zzgn.logDebug(tag, "SGTrackingServiceGoogle does not provide logItemView", true);
    }

    @Override
    public void logItemListView(String listName, List<ProductItem> items) {
        zzgn.logDebug(tag, "SGTrackingServiceGoogle does not provide logItemListView", true);
    }

    @Override
    public void start() {}

    @Override
    public void stop() {}

    @Override
    public void setCampaignUrl(String campaignUrl) {
        HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
        // Campaign parameters are read from the URL's query and sent with one screen-view hit.
        screenViewBuilder.setCampaignParamsFromUrl(campaignUrl);
        tracker.send(screenViewBuilder.build());
        BundleUtil.logConcat("Set campaign with url: ", campaignUrl, tag);
    }

    @Override
    public void setUserId(String userId, Double userSalt, String unused1) {
        // The user id is stored on the tracker under "&uid", so every later hit carries it.
        tracker.set("&uid", userId);
        zzgn.logDebug(tag, "setUserId for userId: " + userId, true);
    }

    @Override
    public void logIntroSliderNext(int position, boolean showFirstSliderActivated, Map<String, Object> extra) {
        logIntroSliderEvent("introslider_next", position, showFirstSliderActivated);
    }

    /**
     * Each intro-slider callback funnels here; the int position widens to long, becomes the event
     * value, and is also logged.
     */
    public final void logIntroSliderEvent(String action, long index, boolean showFirstSliderActivated) {
        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder();
        event.setCategory("IntroSlider");
        event.setAction(action);
        event.setValue(index);
        // When showFirstSliderActivated is true, the hit is flagged as non-interaction.
        event.setNonInteraction(showFirstSliderActivated);
        tracker.send(event.build());
        logEventDetails("IntroSlider", action, null, index);
    }

    /**
     * StringBuilder.append prints a null label as "null", and callers pass -1 as the value when
     * the event has none.
     */
    public final void logEventDetails(String category, String action, String label, long value) {
        zzgn.logDebug(tag, BundleUtil.concatToBuilder("Logged Event\ncategory: ", category, "\naction: ", action, "\nlabel: ").append(label).append("\nvalue: ").append(value).toString(), true);
    }
}
