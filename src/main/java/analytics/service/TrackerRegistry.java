/*
 * Keeps one tracker per analytics service for the lifetime of the registry and builds each on
 * demand. Firebase, Facebook and AppsFlyer trackers are stored in fields on the first init call
 * and returned again on later calls, which ignore their new arguments and only log. Google
 * Analytics is built afresh on every call. Each init method returns the tracker it built or found.
 */
package analytics.service;

import analytics.appsflyer.AppsFlyerTracker;
import app.tracking.facebook.FacebookTrackingService;
import app.client.android.modules.analytics.service.trackers.firebase.EnhancedFirebaseTracker;
import app.client.android.modules.analytics.service.trackers.firebase.FirebaseEventConverter;
import app.client.android.modules.analytics.service.trackers.firebase.FirebaseTracker;
import app.tracking.google.GoogleTrackingService;
import app.tracker.EventTrackerBase;
import client.mobile.core.lib.controller.tracking.firebase.param.FirebaseParamConverter;

import com.google.android.gms.tagmanager.zzgn;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.telbero.android.app.SGAbstractApplication;

import java.util.List;
import java.util.Map;

public class TrackerRegistry {

    /**
     * Declared as FirebaseTracker so that either variant built by initFirebase fits; it stays null
     * until the first initFirebase call.
     */
    public FirebaseTracker firebaseTracker;
    public EventTrackerBase facebookTracker;
    public EventTrackerBase appsFlyerTracker;

    public EventTrackerBase initFirebase(String identifier, Boolean enableAdsPersonalization, Map<String,
            Object> localStorageProvider, boolean enhancedEcommerceV2) {
        // The converters and the FirebaseAnalytics handle are only created on the first call,
        // where enhancedEcommerceV2 picks the class, e.g. true builds EnhancedFirebaseTracker.
        // Later calls return that first tracker even when they ask for the other variant.
        if (this.firebaseTracker == null) {
            zzgn.logDebug("c.h.a.d.l.h.a", "initialize firebase analytics:"
                    + (enhancedEcommerceV2 ? "SGTrackingServiceFirebaseEnhancedEcommerce":
                    "SGTrackingServiceFirebase") + ".", true);
            FirebaseParamConverter paramConverter = new FirebaseParamConverter();
            FirebaseEventConverter eventConverter = new FirebaseEventConverter();
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SGAbstractApplication.instance);

            this.firebaseTracker = enhancedEcommerceV2
                    ? new EnhancedFirebaseTracker(identifier, enableAdsPersonalization, localStorageProvider, firebaseAnalytics, paramConverter, eventConverter)
                    : new FirebaseTracker(identifier, enableAdsPersonalization, localStorageProvider, firebaseAnalytics, paramConverter, eventConverter);

            zzgn.logInfo("c.h.a.d.l.h.a", "A firebase tracker " +(enhancedEcommerceV2 ? "SGTrackingServiceFirebaseEnhancedEcommerce" : "SGTrackingServiceFirebase")
                    + " was initialized", true);
        } else {
            zzgn.logInfo("c.h.a.d.l.h.a", "A firebase tracker was initialized already", true);
        }
        return firebaseTracker;
    }

    public EventTrackerBase initFacebook(String identifier, Boolean enableAdsPersonalization, Map<String, Object> localStorageProvider) {
        zzgn.logDebug("a", "initialize facebook tracker.", true);

        if (this.facebookTracker == null) {
            // Created once per registry. Later calls log a warning and return the tracker from the
            // first call. The ads flag is no price flag: the tracker keeps its net-price default.
            this.facebookTracker = FacebookTrackingService.createInstance(identifier, null, localStorageProvider);
        } else {
            zzgn.logWarning("a", "FacebookTracker is initialized already. No new tracker will be initialized for identifier -> " + identifier,
                    true);
        }
        return this.facebookTracker;
    }

    /**
     * Not cached: every call builds a new GoogleTrackingService, so two calls give two trackers.
     * enableAdsPersonalization is inverted before it is passed on and null stays null, so true
     * sends false, false sends true.
     */
    public EventTrackerBase initGoogleAnalytics(String identifier,
                                                     String trackingId,
                                                     Boolean enableEEv2,
                                                     Double sampleRate,
                                                     Boolean enableAdsPersonalization,
                                                     Boolean newSessionEachDay,
                                                     List<Map<String, Object>> customDimensions,
                                                     List<Map<String, Object>> customMetrics,
                                                     Map<String, Object> localStorageProvider) {
        zzgn.logDebug("a", "initialize google analytics tracker.", true);

        // IPs are anonymized unless ads personalization is allowed.
        return new GoogleTrackingService(identifier, trackingId, enableEEv2, sampleRate,
                enableAdsPersonalization == null ? null : !enableAdsPersonalization,
                customDimensions, customMetrics, localStorageProvider);
    }

    /**
     * The field is filled only when AppsFlyerTracker.getInstance returns a tracker. That factory
     * is process-wide and returns null once any tracker exists, so if another registry built it
     * first, this field stays null and every call here returns null.
     */
    public EventTrackerBase initAppsFlyer(String identifier, String appsFlyerSecret, Boolean enableEEv2,
                                          Map<String, Object> localStorageProvider) {
        zzgn.logDebug("a", "initialize appsflyer tracker.", true);

        if (this.appsFlyerTracker == null) {
            this.appsFlyerTracker = AppsFlyerTracker.getInstance(identifier, appsFlyerSecret, enableEEv2, localStorageProvider);
        } else {
            zzgn.logWarning("a", "AppsFlyerTracker is initialized already. No new tracker will be initialized for identifier -> " + identifier,
                    true);
        }

        return this.appsFlyerTracker;
    }
}
