package app.location3;

import app.util.ResultCallback;

/**
 * Reports location permission changes as LocationPermission values to registered callbacks.
 */
public interface PermissionStatusSource {
  // get a callback when the status updates
  void addStatusListener(ResultCallback<LocationPermission> callback);
}
