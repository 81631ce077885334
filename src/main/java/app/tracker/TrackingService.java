/*
 * Forwards the generic EventTrackerBase hooks to abstract methods that each concrete tracker
 * implements. Every override here is a single call that passes its arguments on unchanged and in
 * the same order. The class keeps no state of its own apart from useGrossPrices, and it imposes no
 * order of calls. The four int/boolean/map hooks pair off one to one: logNoopLevel goes to
 * logStatus, logNoopStage to logProgress, logUserProperty to logResult and logNoopRating to
 * logState.
 */
package app.tracker;

import java.util.List;
import java.util.Map;

/**
 * Base of the trackers that use the app-events names for their hooks (activate, logView,
 * setUserProperties, ...); the base hooks pass the events on to these. Prices are net unless
 * useGrossPrices is set.
 */
public abstract class TrackingService extends EventTrackerBase {

    /**
     * Public and mutable, so callers or subclasses set it; the forwarding methods in this class
     * never read it.
     */
    public boolean useGrossPrices;

    /**
     * The name and config are handed straight to EventTrackerBase; nothing here reads them.
     */
    public TrackingService(String name, Map<String, Object> config) {
        super(name, config);
    }

    public abstract void activate();

    public abstract void deactivate();

    /**
     * Receives the dimension and metric lists from logNoopLists, in that order, as config and
     * loaded.
     */
    public abstract void applyConfiguration(List<Map<String, Object>> config, List<Map<String, Object>> loaded);

    public abstract void setMerchantId(String merchantId);

    public abstract void logPushMessageOpen(Map<String, Object> parameters);

    public abstract void logView(String contentType, String contentId, String objectId, Map<String, Object> parameters);

    public abstract void setUserProperties(String userId, Double age, String gender);

    public abstract void logStatus(int value, boolean enabled, Map<String, Object> parameters);

    public abstract void logProgress(int value, boolean enabled, Map<String, Object> parameters);

    public abstract void logResult(int value, boolean enabled, Map<String, Object> parameters);

    public abstract void logState(int value, boolean enabled, Map<String, Object> parameters);

    /**
     * Turns the parameterless hook into a call to activate, so activation logic belongs only in
     * the subclass.
     */
    @Override
    public void logNoop() {
        activate();
    }

    @Override
    public void logNoopReset() {
        deactivate();
    }

    @Override
    public void logNoopLists(List<Map<String, Object>> dimensions, List<Map<String, Object>> metrics) {
        applyConfiguration(dimensions, metrics);
    }

    /**
     * The sessionData string reaches the subclass as its merchant id.
     */
    @Override
    public void logNoopText(String sessionData) {
        setMerchantId(sessionData);
    }

    @Override
    public void logPushOpened(Map<String, Object> customDimensions) {
        logPushMessageOpen(customDimensions);
    }

    @Override
    public void logContentView(String pagePath, String pageTitle, String hostname, Map<String, Object> customDimensions) {
        logView(pagePath, pageTitle, hostname, customDimensions);
    }

    /**
     * The three values go on by position, so the subclass gets timestamp as age and type as
     * gender.
     */
    @Override
    public void logNoopPriced(String userId, Double timestamp, String type) {
        setUserProperties(userId, timestamp, type);
    }

    /**
     * Keeps the index and lastSlide values as the value and enabled arguments, without checking or
     * changing them.
     */
    @Override
    public void logNoopLevel(int index, boolean lastSlide, Map<String, Object> customDimensions) {
        logStatus(index, lastSlide, customDimensions);
    }

    @Override
    public void logNoopStage(int index, boolean lastSlide, Map<String, Object> customDimensions) {
        logProgress(index, lastSlide, customDimensions);
    }

    @Override
    public void logUserProperty(int index, boolean lastSlide, Map<String, Object> customDimensions) {
        logResult(index, lastSlide, customDimensions);
    }

    @Override
    public void logNoopRating(int index, boolean lastSlide, Map<String, Object> customDimensions) {
        logState(index, lastSlide, customDimensions);
    }
}
