/*
 * Events pass through three layers: a public track method, then for some events a hook under its
 * first name, then the hook under its last name. Only the last layer acts by default, writing an
 * info log line tagged with the tracker's name and dropping the data. The tracks flags are state
 * kept beside that flow. setConfig writes them and the is...Tracked getters report them, but no
 * track method reads them. A subclass takes an event by overriding the layer it chooses.
 */
package app.tracker;

import app.tracker.hits.OrderItem;
import app.tracker.hits.ProductItem;

import com.google.android.gms.tagmanager.zzgn;

import java.util.List;
import java.util.Map;

/**
 * Base of every tracker. The dispatcher calls the track methods; each one hands the event to a
 * hook that a tracker overrides. Trackers name some hooks differently (for example logCartAdd and
 * logAddToCart), so a hook a tracker does not override passes the event on to its other name.
 * Which events a tracker takes is set by its configuration: a Boolean under "tracks" + the event
 * (for example "tracksLike": false); every event is tracked by default.
 */
public abstract class EventTrackerBase {

    /**
     * Tag of every fallback log line below, so a log shows which tracker let an event go
     * unhandled.
     */
    public final String name;
    public boolean eeV2Enabled;
    public boolean useNetPrices;
    /**
     * The map last given to setConfig, so a subclass can read keys beyond the tracks flags. It
     * stays null when the constructor got none.
     */
    public Map<String, Object> config;

    /**
     * Every flag starts true, and in this class only setConfig writes it, turning it off or back
     * on.
     */
    public boolean tracksLike = true;
    public boolean tracksShare = true;
    public boolean tracksInvite = true;
    public boolean tracksLogin = true;
    public boolean tracksPushOpened = true;
    public boolean tracksAddedPaymentInfo = true;
    public boolean tracksAddToCart = true;
    public boolean tracksAddToWishlist = true;
    public boolean tracksCompletedRegistration = true;
    public boolean tracksCustomEvent = true;
    public boolean tracksInitiatedCheckout = true;
    public boolean tracksItemView = true;
    public boolean tracksItemListView = true;
    public boolean tracksViews = true;
    public boolean tracksPurchase = true;
    public boolean tracksSearch = true;
    public boolean tracksUserTiming = true;
    public boolean tracksCampaign = true;
    public boolean tracksIntroSliderShow = true;
    public boolean tracksIntroSliderSkip = true;
    public boolean tracksIntroSliderNext = true;
    public boolean tracksIntroSliderPrev = true;

    /**
     * With a null config, setConfig is skipped: the flags keep their true defaults and config
     * stays null. Subclass field initialisers have not run yet when setConfig is called from here,
     * so an override of setConfig still sees its own fields unset.
     */
    public EventTrackerBase(String name, Map<String, Object> config) {
        this.name = name;
        if (config != null) {
            setConfig(config);
        }
    }

    /**
     * Merges rather than replaces, since each key passes the flag's current value as its default.
     * For example, {tracksLike=false} followed by {tracksShare=false} leaves both off, and a later
     * {tracksLike=true} turns like back on. config must not be null, because flag calls get on it
     * directly.
     */
    public void setConfig(Map<String, Object> config) {
        this.config = config;
        tracksLike = flag(config, "tracksLike", tracksLike);
        tracksShare = flag(config, "tracksShare", tracksShare);
        tracksInvite = flag(config, "tracksInvite", tracksInvite);
        tracksLogin = flag(config, "tracksLogin", tracksLogin);
        tracksPushOpened = flag(config, "tracksPushOpened", tracksPushOpened);
        tracksAddedPaymentInfo = flag(config, "tracksAddedPaymentInfo", tracksAddedPaymentInfo);
        tracksAddToCart = flag(config, "tracksAddToCart", tracksAddToCart);
        tracksAddToWishlist = flag(config, "tracksAddToWishlist", tracksAddToWishlist);
        tracksCompletedRegistration = flag(config, "tracksCompletedRegistration", tracksCompletedRegistration);
        tracksCustomEvent = flag(config, "tracksCustomEvent", tracksCustomEvent);
        tracksInitiatedCheckout = flag(config, "tracksInitiatedCheckout", tracksInitiatedCheckout);
        tracksItemView = flag(config, "tracksItemView", tracksItemView);
        tracksItemListView = flag(config, "tracksItemListView", tracksItemListView);
        tracksViews = flag(config, "tracksViews", tracksViews);
        tracksPurchase = flag(config, "tracksPurchase", tracksPurchase);
        tracksSearch = flag(config, "tracksSearch", tracksSearch);
        tracksUserTiming = flag(config, "tracksUserTiming", tracksUserTiming);
        tracksCampaign = flag(config, "tracksCampaign", tracksCampaign);
        tracksIntroSliderShow = flag(config, "tracksIntroSliderShow", tracksIntroSliderShow);
        tracksIntroSliderSkip = flag(config, "tracksIntroSliderSkip", tracksIntroSliderSkip);
        tracksIntroSliderNext = flag(config, "tracksIntroSliderNext", tracksIntroSliderNext);
        tracksIntroSliderPrev = flag(config, "tracksIntroSliderPrev", tracksIntroSliderPrev);
    }

    /**
     * Only a real Boolean counts. A missing key, a null value or the text "false" all return
     * current, so {tracksSearch="false"} leaves search tracked.
     */
    private static boolean flag(Map<String, Object> config, String key, boolean current) {
        Object value = config.get(key);
        return value instanceof Boolean ? (Boolean) value : current;
    }

    /**
     * These getters only report the flags. None of the track methods below checks them, so an
     * event reaches the hooks whatever its flag says.
     */
    public boolean isLikeTracked() {
        return tracksLike;
    }

    public boolean isShareTracked() {
        return tracksShare;
    }

    public boolean isInviteTracked() {
        return tracksInvite;
    }

    public boolean isLoginTracked() {
        return tracksLogin;
    }

    public boolean isPushOpenedTracked() {
        return tracksPushOpened;
    }

    public boolean isAddedPaymentInfoTracked() {
        return tracksAddedPaymentInfo;
    }

    public boolean isAddToCartTracked() {
        return tracksAddToCart;
    }

    public boolean isAddToWishlistTracked() {
        return tracksAddToWishlist;
    }

    public boolean isCompletedRegistrationTracked() {
        return tracksCompletedRegistration;
    }

    public boolean isCustomEventTracked() {
        return tracksCustomEvent;
    }

    public boolean isInitiatedCheckoutTracked() {
        return tracksInitiatedCheckout;
    }

    public boolean isItemViewTracked() {
        return tracksItemView;
    }

    public boolean isItemListViewTracked() {
        return tracksItemListView;
    }

    public boolean isPurchaseTracked() {
        return tracksPurchase;
    }

    public boolean isSearchTracked() {
        return tracksSearch;
    }

    public boolean isUserTimingTracked() {
        return tracksUserTiming;
    }

    public boolean isCampaignTracked() {
        return tracksCampaign;
    }

    public boolean isIntroSliderShowTracked() {
        return tracksIntroSliderShow;
    }

    public boolean isIntroSliderSkipTracked() {
        return tracksIntroSliderSkip;
    }

    public boolean isIntroSliderNextTracked() {
        return tracksIntroSliderNext;
    }

    public boolean isIntroSliderPrevTracked() {
        return tracksIntroSliderPrev;
    }

    /* The events, as the dispatcher hands them on. */

    public void trackLike(String source, String medium, String campaign, String content, Map<String, Object> customDimensions) {
        // Like, share, invite and login have no first-name hook. A tracker handles them by
        // overriding logLike, logShare, logInvite or logLogin, or the track method itself.
        logLike(source, medium, campaign, content, customDimensions);
    }

    public void trackShare(String network, String action, String target, String content, Map<String, Object> customDimensions) {
        logShare(network, action, target, content, customDimensions);
    }

    public void trackInvite(String source, String medium, String campaign, String content, Map<String, Object> customDimensions) {
        logInvite(source, medium, campaign, content, customDimensions);
    }

    public void trackLogin(String userId, Map<String, Object> customDimensions) {
        logLogin(userId, customDimensions);
    }

    public void trackPushOpened(Map<String, Object> customDimensions) {
        // Takes two steps: logOpenedFromPush's base version passes the event on to logPushOpened,
        // so a tracker may override either name. With neither overridden, the event ends in the
        // not-handled log line.
        logOpenedFromPush(customDimensions);
    }

    public void trackAddedPaymentInfo(Boolean paid, String paymentMethod, Map<String, Object> customDimensions) {
        // Same two-step path: logPaymentInfo, then logAddPaymentInfo, with paid and paymentMethod
        // handed on unchanged.
        logPaymentInfo(paid, paymentMethod, customDimensions);
    }

    public void trackAddToCart(List<ProductItem> products, String listName, Map<String, Object> customDimensions) {
        // If a tracker overrides both logCartAdd and logAddToCart, only logCartAdd runs unless it
        // calls super, because the pass-on lives in the base logCartAdd.
        logCartAdd(products, listName, customDimensions);
    }

    public void trackAddToWishlist(List<ProductItem> products, Map<String, Object> customDimensions) {
        // Goes through logWishListAdd, then logAddToWishlist; note the different capitalisation of
        // the two names.
        logWishListAdd(products, customDimensions);
    }

    public void trackCompletedRegistration(String method, Map<String, Object> customDimensions) {
        // Goes through logRegistration, then logCompleteRegistration.
        logRegistration(method, customDimensions);
    }

    public void trackCustomEvent(String category, String action, String label, Map<String, Object> customDimensions, Map<String, Object> customMetrics) {
        // The three strings and both maps are handed on unchanged through logEvent to
        // logCustomEvent; nothing here checks for null.
        logEvent(category, action, label, customDimensions, customMetrics);
    }

    public void trackInitiatedCheckout(Double grossValue, Double netValue, String currency, String coupon, Double shipping, Boolean userSignedIn, String paymentMethod, Map<String, Object> customDimensions) {
        // Goes straight to logInitiatedCheckout, boxed values included, so any of them may arrive
        // null.
        logInitiatedCheckout(grossValue, netValue, currency, coupon, shipping, userSignedIn, paymentMethod, customDimensions);
    }

    public void trackItemView(ProductItem product) {
        // Item view, item list view, purchase and search have no first-name hook either and reach
        // their last-name hook directly.
        logItemView(product);
    }

    public void trackItemListView(String listName, List<ProductItem> items) {
        logItemListView(listName, items);
    }

    public void trackPageView(String pagePath, String pageTitle, String hostname, Map<String, Object> customDimensions) {
        // Page views pass through logPageView and end in logContentView.
        logPageView(pagePath, pageTitle, hostname, customDimensions);
    }

    public void trackPurchase(String transactionId, String affiliation, Double grossTotal, Double netTotal, Double tax, Double grossShipping, Double netShipping, String currency, String coupon, Boolean userSignedIn, List<OrderItem> orders, List<ProductItem> products, Map<String, Object> customDimensions) {
        logPurchase(transactionId, affiliation, grossTotal, netTotal, tax, grossShipping, netShipping, currency, coupon, userSignedIn, orders, products, customDimensions);
    }

    public void trackSearch(String term, Boolean filtered, String category, Double value, Map<String, Object> customDimensions) {
        logSearch(term, filtered, category, value, customDimensions);
    }

    public void trackUserTiming(String category, String variable, String label, Long time, Map<String, Object> customDimensions) {
        // time is a boxed Long that may be null; it reaches logUserTiming by way of logTiming as
        // it came.
        logTiming(category, variable, label, time, customDimensions);
    }

    public void trackCampaignWithUrl(String campaignUrl) {
        // The URL goes to setCampaignUrl and from there to logCampaign.
        setCampaignUrl(campaignUrl);
    }

    public void setCustomValues(List<Map<String, Object>> eventScopeCustomValues, List<Map<String, Object>> valueScopeCustomValues) {
        // The event-scope list arrives in setCustomDimensionsAndMetrics as dimensions and the
        // value-scope list as metrics, and both then reach logNoopLists.
        setCustomDimensionsAndMetrics(eventScopeCustomValues, valueScopeCustomValues);
    }

    public void trackSessionStart(String sessionData) {
        // Session start follows setSessionStart to logNoopText. Session end follows stop to
        // logNoopReset, and resume follows start to logNoop.
        setSessionStart(sessionData);
    }

    public void trackSessionEnd() {
        stop();
    }

    public void onResume() {
        start();
    }

    public void trackIntroSliderShow(int index, boolean lastSlide, Map<String, Object> customDimensions) {
        // Each intro-slider event takes its first-name hook and then its own last-name hook. Show
        // ends in logNoopLevel, skip in logNoopStage, next in logUserProperty and previous in
        // logNoopRating, each with index, lastSlide and customDimensions unchanged.
        logIntroSliderShow(index, lastSlide, customDimensions);
    }

    public void trackIntroSliderSkip(int index, boolean lastSlide, Map<String, Object> customDimensions) {
        logIntroSliderSkip(index, lastSlide, customDimensions);
    }

    public void trackIntroSliderNext(int index, boolean lastSlide, Map<String, Object> customDimensions) {
        logIntroSliderNext(index, lastSlide, customDimensions);
    }

    public void trackIntroSliderPrevious(int index, boolean lastSlide, Map<String, Object> customDimensions) {
        // The track name says Previous while both hooks say Prev; an override must use the hook
        // names.
        logIntroSliderPrev(index, lastSlide, customDimensions);
    }

    /**
     * The user id goes to the tracker's user hook.
     */
    public void setUserId(String userId, Double timestamp, String type) {
        // Skips the middle layer: the id, the timestamp (a boxed Double that may be null) and the
        // type go straight to logNoopPriced.
        logNoopPriced(userId, timestamp, type);
    }

    /* Hooks under their first name; where a tracker uses another name, the event is passed on. */

    public void logOpenedFromPush(Map<String, Object> customDimensions) {
        // Each method in this group only forwards. An override replaces the forward, so it must
        // call super for the last-name hook to still run.
        logPushOpened(customDimensions);
    }

    public void logPaymentInfo(Boolean paid, String paymentMethod, Map<String, Object> customDimensions) {
        logAddPaymentInfo(paid, paymentMethod, customDimensions);
    }

    public void logCartAdd(List<ProductItem> products, String listName, Map<String, Object> customDimensions) {
        logAddToCart(products, listName, customDimensions);
    }

    public void logWishListAdd(List<ProductItem> products, Map<String, Object> customDimensions) {
        logAddToWishlist(products, customDimensions);
    }

    public void logRegistration(String method, Map<String, Object> customDimensions) {
        logCompleteRegistration(method, customDimensions);
    }

    public void logEvent(String category, String action, String label, Map<String, Object> customDimensions, Map<String, Object> customMetrics) {
        logCustomEvent(category, action, label, customDimensions, customMetrics);
    }

    public void logPageView(String pagePath, String pageTitle, String hostname, Map<String, Object> customDimensions) {
        logContentView(pagePath, pageTitle, hostname, customDimensions);
    }

    public void logTiming(String category, String variable, String label, Long time, Map<String, Object> customDimensions) {
        logUserTiming(category, variable, label, time, customDimensions);
    }

    public void setCampaignUrl(String campaignUrl) {
        logCampaign(campaignUrl);
    }

    public void setCustomDimensionsAndMetrics(List<Map<String, Object>> dimensions, List<Map<String, Object>> metrics) {
        logNoopLists(dimensions, metrics);
    }

    public void setSessionStart(String sessionData) {
        logNoopText(sessionData);
    }

    /**
     * stop and start take no arguments; overriding them intercepts session end and resume before
     * logNoopReset or logNoop.
     */
    public void stop() {
        logNoopReset();
    }

    public void start() {
        logNoop();
    }

    public void logIntroSliderShow(int index, boolean lastSlide, Map<String, Object> customDimensions) {
        logNoopLevel(index, lastSlide, customDimensions);
    }

    public void logIntroSliderSkip(int index, boolean lastSlide, Map<String, Object> customDimensions) {
        logNoopStage(index, lastSlide, customDimensions);
    }

    public void logIntroSliderNext(int index, boolean lastSlide, Map<String, Object> customDimensions) {
        logUserProperty(index, lastSlide, customDimensions);
    }

    public void logIntroSliderPrev(int index, boolean lastSlide, Map<String, Object> customDimensions) {
        logNoopRating(index, lastSlide, customDimensions);
    }

    /* Hooks under their last name: a tracker that does not override one ignores the event. */

    public void logLike(String source, String medium, String campaign, String content, Map<String, Object> customDimensions) {
        // Default of every last-name hook: log at info level, tagged with name, that the event
        // went unhandled, and drop its data. Nothing is thrown, so the caller carries on normally.
        zzgn.logInfo(name, "logLike is not handled by this tracker.", true);
    }

    public void logShare(String network, String action, String target, String content, Map<String, Object> customDimensions) {
        zzgn.logInfo(name, "logShare is not handled by this tracker.", true);
    }

    public void logInvite(String source, String medium, String campaign, String content, Map<String, Object> customDimensions) {
        zzgn.logInfo(name, "logInvite is not handled by this tracker.", true);
    }

    public void logLogin(String userId, Map<String, Object> customDimensions) {
        zzgn.logInfo(name, "logLogin is not handled by this tracker.", true);
    }

    public void logPushOpened(Map<String, Object> customDimensions) {
        zzgn.logInfo(name, "logPushOpened is not handled by this tracker.", true);
    }

    public void logAddPaymentInfo(Boolean paid, String paymentMethod, Map<String, Object> customDimensions) {
        zzgn.logInfo(name, "logAddPaymentInfo is not handled by this tracker.", true);
    }

    public void logAddToCart(List<ProductItem> products, String listName, Map<String, Object> customDimensions) {
        zzgn.logInfo(name, "logAddToCart is not handled by this tracker.", true);
    }

    public void logAddToWishlist(List<ProductItem> products, Map<String, Object> customDimensions) {
        zzgn.logInfo(name, "logAddToWishlist is not handled by this tracker.", true);
    }

    public void logCompleteRegistration(String method, Map<String, Object> customDimensions) {
        zzgn.logInfo(name, "logCompleteRegistration is not handled by this tracker.", true);
    }

    public void logCustomEvent(String category, String action, String label, Map<String, Object> customDimensions, Map<String, Object> customMetrics) {
        zzgn.logInfo(name, "logCustomEvent is not handled by this tracker.", true);
    }

    public void logInitiatedCheckout(Double grossValue, Double netValue, String currency, String coupon, Double shipping, Boolean userSignedIn, String paymentMethod, Map<String, Object> customDimensions) {
        zzgn.logInfo(name, "logInitiatedCheckout is not handled by this tracker.", true);
    }

    public void logItemView(ProductItem product) {
        zzgn.logInfo(name, "logItemView is not handled by this tracker.", true);
    }

    public void logItemListView(String listName, List<ProductItem> items) {
        zzgn.logInfo(name, "logItemListView is not handled by this tracker.", true);
    }

    /**
     * End of the page-view path; logPageView is the other place to take it.
     */
    public void logContentView(String pagePath, String pageTitle, String hostname, Map<String, Object> customDimensions) {
        zzgn.logInfo(name, "logContentView is not handled by this tracker.", true);
    }

    public void logPurchase(String transactionId, String affiliation, Double grossTotal, Double netTotal, Double tax, Double grossShipping, Double netShipping, String currency, String coupon, Boolean userSignedIn, List<OrderItem> orders, List<ProductItem> products, Map<String, Object> customDimensions) {
        zzgn.logInfo(name, "logPurchase is not handled by this tracker.", true);
    }

    public void logSearch(String term, Boolean filtered, String category, Double value, Map<String, Object> customDimensions) {
        zzgn.logInfo(name, "logSearch is not handled by this tracker.", true);
    }

    public void logUserTiming(String category, String variable, String label, Long time, Map<String, Object> customDimensions) {
        zzgn.logInfo(name, "logUserTiming is not handled by this tracker.", true);
    }

    public void logCampaign(String campaignUrl) {
        zzgn.logInfo(name, "logCampaign is not handled by this tracker.", true);
    }

    public void logNoopLists(List<Map<String, Object>> dimensions, List<Map<String, Object>> metrics) {
        zzgn.logInfo(name, "logNoopLists is not handled by this tracker.", true);
    }

    public void logNoopText(String sessionData) {
        zzgn.logInfo(name, "logNoopText is not handled by this tracker.", true);
    }

    public void logNoopReset() {
        zzgn.logInfo(name, "logNoopReset is not handled by this tracker.", true);
    }

    public void logNoop() {
        zzgn.logInfo(name, "logNoop is not handled by this tracker.", true);
    }

    /**
     * Reached only from setUserId in this class.
     */
    public void logNoopPriced(String userId, Double timestamp, String type) {
        zzgn.logInfo(name, "logNoopPriced is not handled by this tracker.", true);
    }

    public void logNoopLevel(int index, boolean lastSlide, Map<String, Object> customDimensions) {
        zzgn.logInfo(name, "logNoopLevel is not handled by this tracker.", true);
    }

    public void logNoopStage(int index, boolean lastSlide, Map<String, Object> customDimensions) {
        zzgn.logInfo(name, "logNoopStage is not handled by this tracker.", true);
    }

    /**
     * Last hook of the intro-slider next event, despite its different name pattern.
     */
    public void logUserProperty(int index, boolean lastSlide, Map<String, Object> customDimensions) {
        zzgn.logInfo(name, "logUserProperty is not handled by this tracker.", true);
    }

    /**
     * Last hook of the intro-slider previous event; by default it logs and drops index, lastSlide
     * and the dimensions.
     */
    public void logNoopRating(int index, boolean lastSlide, Map<String, Object> customDimensions) {
        zzgn.logInfo(name, "logNoopRating is not handled by this tracker.", true);
    }
}
