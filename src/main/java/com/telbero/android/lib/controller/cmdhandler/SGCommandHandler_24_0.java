package com.telbero.android.lib.controller.cmdhandler;

import android.Manifest;

import app.location.LocationConnectionListener;
import app.location2.LocationReporter;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Level 24.0 of the command handler: the location reporter, set by the activity graph. Its command
 * asks for the device's location: a page gets it as its location event; for a server answer (no
 * page) it goes to the server as setLocation. Without the location permission, it is asked first.
 */
public class SGCommandHandler_24_0 extends SGCommandHandler_23_0 {
    public LocationReporter locationReporter;

    public void runWhenConnected(String command, Map<String, Object> params, SGWebView originWebView) {
        // A server answer has no page. Nothing is added then, so the location goes only to the
        // server.
        if (originWebView != null) {
            // The page is added before the permission check, so it is already listed whether
            // location comes at once or after the request.
            locationReporter.webViews.add(originWebView);
        }
        if (locationReporter.permissionManager.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            ((LocationConnectionListener) locationReporter.locationConnector).runWhenConnected(locationReporter);
        } else {
            // The reporter is passed as the receiver of the result of permission request 1.
            locationReporter.permissionManager.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, 1, locationReporter);
        }
    }

    public Object runWhenConnected_spec(String command) {
        return new HashMap<String, Object>();
    }
}
