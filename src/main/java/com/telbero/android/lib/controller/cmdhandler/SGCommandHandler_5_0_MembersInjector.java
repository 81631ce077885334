package com.telbero.android.lib.controller.cmdhandler;

import analytics.service.TrackerRegistry;
import app.tracker.TrackingServiceManager;

/**
 * Sets the members that SGCommandHandler_5_0 declares; the injectors of the levels above call these.
 */
public final class SGCommandHandler_5_0_MembersInjector {

    /**
     * Only assigns the field. A null argument is stored as given, and no other member is touched.
     */
    public static void injectTrackingServiceManager(SGCommandHandler_5_0 instance, TrackingServiceManager trackingServiceManager) {
        instance.trackingServiceManager = trackingServiceManager;
    }

    /**
     * A TrackerRegistry is stored in the field named trackingServiceFactory; no conversion
     * happens.
     */
    public static void injectTrackingServiceFactory(SGCommandHandler_5_0 instance, TrackerRegistry trackingServiceFactory) {
        instance.trackingServiceFactory = trackingServiceFactory;
    }
}
