package app.di.providers;

import app.bridge.AppLinkBridge;
import app.location.LocationCallbacks;
import app.location2.LocationReporter;
import app.permission.controller.AppPermissionController;

/**
 * Module that binds the LocationReporter to the location connector, the server link and the
 * permission controller.
 */
public class LocationModule {
    /**
     * Builds a new reporter on each call, from the location connector, the server link and the
     * permission controller.
     */
    public LocationReporter createLocationReporter(LocationCallbacks locationConnector, AppLinkBridge serverSender,
                                                   AppPermissionController permissionManager) {
        return new LocationReporter(locationConnector, serverSender, permissionManager);
    }
}
