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
 * buffered so far to it.
 */
public class SGCommandHandler_5_0 extends SGCommandHandler_2_0 {
    public TrackingServiceManager trackingServiceManager;
    public TrackerRegistry trackingServiceFactory;

    public void initFirebase(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).registerTracker(trackingServiceFactory.initFirebase(
                (String) params.get("identifier"), (Boolean) params.get("enableAdsPersonalization"),
                (Map<String, Object>) params.get("localStorageProvider"), Boolean.TRUE.equals(params.get("enhancedEcommerceV2"))));
    }

    public Object initFirebase_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("identifier", String.class);
        spec.put("+enableAdsPersonalization", Boolean.class);
        spec.put("+localStorageProvider", Map.class);
        spec.put("+enhancedEcommerceV2", Boolean.class);
        return spec;
    }

    public void initFacebook(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).registerTracker(trackingServiceFactory.initFacebook(
                (String) params.get("identifier"), (Boolean) params.get("enableAdsPersonalization"),
                (Map<String, Object>) params.get("localStorageProvider")));
    }

    public Object initFacebook_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("identifier", String.class);
        spec.put("+enableAdsPersonalization", Boolean.class);
        spec.put("+localStorageProvider", Map.class);
        return spec;
    }

    public void initGoogleAnalytics(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).registerTracker(trackingServiceFactory.initGoogleAnalytics(
                (String) params.get("identifier"), (String) params.get("trackingId"), (Boolean) params.get("enableEEv2"),
                (Double) params.get("sampleRate"), (Boolean) params.get("enableAdsPersonalization"),
                (Boolean) params.get("newSessionEachDay"), (List<Map<String, Object>>) params.get("customDimensions"),
                (List<Map<String, Object>>) params.get("customMetrics"), (Map<String, Object>) params.get("localStorageProvider")));
    }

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

    public void initAppsFlyer(String command, Map<String, Object> params, SGWebView originWebView) {
        ((EventDispatcher) trackingServiceManager).registerTracker(trackingServiceFactory.initAppsFlyer(
                (String) params.get("identifier"), (String) params.get("appsFlyerSecret"), (Boolean) params.get("enableEEv2"),
                (Map<String, Object>) params.get("localStorageProvider")));
    }

    public Object initAppsFlyer_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("identifier", String.class);
        spec.put("appsFlyerSecret", String.class);
        spec.put("+enableEEv2", Boolean.class);
        spec.put("+localStorageProvider", Map.class);
        return spec;
    }
}
