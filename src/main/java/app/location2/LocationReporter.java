package app.location2;

import android.Manifest;
import android.location.Location;
import android.os.CountDownTimer;

import app.bridge.AppLinkBridge;
import app.location.LocationCallbacks;
import app.location.LocationConnectionListener;
import app.location.PendingLocationRequest;
import app.permission.callback.PermissionCallback;
import app.permission.controller.AppPermissionController;
import app.permission.model.PermissionResult;
import core.mobile.sdk.lib.view.web.event.call.EventCallDispatcher;

import app.network.client.MeasurementClient;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The LocationReporter listens for location changes, sending the current location to the waiting webviews or to the
 * server when an accurate one is found or the timeout is reached.
 */

public class LocationReporter implements PendingLocationRequest, LocationListener, PermissionCallback {
	
	/**
	 * Accuracy in meters the provider needs to beat in order for the location to be reported.
	 * Leave at -1 to use first available location.
	 */
	public int minAccuracy = -1;
	
	/**
	 * Timeout in milliseconds after which the last or nonexistent location should be reported.
	 */
	public int timeoutMillis = 10000;
	
	/**
	 * Stores the last known location.
	 */
	public Location lastLocation = null;
	
	/**
	 * Kept so stopLocationUpdates can unregister from the same client.
	 */
	public GoogleApiClient apiClient;
	
	/**
	 * All webviews waiting for a location report.
	 * This list is used to control how the location should be reported (webview or server).
	 * Will be cleared after a location report to the webviews is made.
	 */
	public List<SGWebView> webViews;
	
	/**
	 * Will unregister location reporter after timeout.
	 */
	public CountDownTimer timeoutTimer;
	
	/**
	 * Used to send location off to server.
	 */
	public AppLinkBridge serverSender;
	public LocationCallbacks locationConnector;
	public AppPermissionController permissionManager;
	
	public String tag = LocationReporter.class.getSimpleName();
	
	public LocationReporter(LocationCallbacks locationConnector, AppLinkBridge serverSender, AppPermissionController permissionManager) {
		this.locationConnector = locationConnector;
		this.serverSender = serverSender;
		this.permissionManager = permissionManager;
		webViews = new ArrayList<>();
	}
	
	/**
	 * Start listening for location updates from Google Location API and start the timeout timer.
	 */
	@SuppressWarnings("MissingPermission")
	public void startLocationUpdates(GoogleApiClient apiClient) {
		this.apiClient = apiClient;
		LocationRequest locationRequest = new LocationRequest();
		locationRequest.setPriority(102);
		locationRequest.setInterval(1000L);
		locationRequest.setExpirationDuration(timeoutMillis);
		// Priority 102 with a 1000 ms interval and an expiry of timeoutMillis; updates end at the
		// same point the timer reports.
		LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
		
		//Start timer after which the last location will be sent off.
		timeoutTimer = new LocationTimeoutTimer(this, timeoutMillis, timeoutMillis + 1);
		timeoutTimer.start();
	}
	
	public final void stopLocationUpdates() {
		//Unregister from events.
		if (apiClient != null && apiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
		}
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
	}
	
	/**
	 * Dispatches the location to the appropriate backend (webview or server).
	 * If no location is known, a failure without coordinates is reported instead.
	 */
	public final void sendLocation() {
		// A non-empty list means the request came from webviews; otherwise the server gets the
		// location.
		if (webViews.size() > 0) {
			//Location call is from webview.
			zzgn.logWarning(tag, "Sending location as event");
			for (int i = 0; i < webViews.size(); i++) {
				SGWebView webView = webViews.get(i);
				if (lastLocation != null) {
					logLocation();
					((EventCallDispatcher) webView.getEventCallHelper()).dispatchLocation(true, lastLocation.getLongitude(), lastLocation.getLatitude(), lastLocation.getAccuracy());
				} else {
					zzgn.logWarning(tag, "sendLocationAsEvent/location is null.");
					((EventCallDispatcher) webView.getEventCallHelper()).dispatchLocation(false, 0, 0, 0);
				}
			}
			//The locations have been sent, the api client and webviews can be cleared now.
			webViews.clear();
			// Both branches stop updates, so each request produces at most one report unless
			// updates are restarted.
			stopLocationUpdates();
		} else {
			//Location call is from server.
			zzgn.logWarning(tag, "Sending location to server");
			if (lastLocation != null) {
				logLocation();
				((MeasurementClient) serverSender).sendLocation(true, lastLocation.getLongitude(), lastLocation.getLatitude(), lastLocation.getAccuracy());
			} else {
				zzgn.logDebug(tag, "sendLocationToServer/location is null.");
				((MeasurementClient) serverSender).sendLocation(false, 0, 0, 0);
			}
			stopLocationUpdates();
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			lastLocation = location;
			
			//sufficient accuracy if no accuracy has been specified (anything was ok) or if the current location is accurate enough.
			boolean sufficientAccuracy = minAccuracy == -1 ||
				lastLocation.getAccuracy() < minAccuracy;
			if (sufficientAccuracy) {
				// A fix that is not accurate enough is still kept in lastLocation, so the timeout
				// can report it.
				sendLocation();
			}
		}
	}
	
	public final void logLocation() {
		if (lastLocation != null) {
			zzgn.logWarning(tag, "latitude: " + lastLocation.getLatitude());
			zzgn.logWarning(tag, "longitude: " + lastLocation.getLongitude());
			zzgn.logWarning(tag, "accuracy: " + lastLocation.getAccuracy());
		}
	}
	
	@Override
	@SuppressWarnings("MissingPermission")
	public void onPermissionResult(String permission, PermissionResult result) {
		// Only a granted fine location permission restarts the request; denial and other
		// permissions are ignored.
		if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) && result == PermissionResult.GRANTED) {
			((LocationConnectionListener) locationConnector).runWhenConnected(this);
		}
	}
}
