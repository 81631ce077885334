/*
 * Callbacks for a location update carrying a location plus two match lists, and for success or
 * failure.
 */
package app.location3;

import app.beacon.model.LocationWithAccuracy;
import app.beacon.model.PlotMatch;
import app.broadcast.Callback;
import app.util.Result;

import java.util.List;

public interface EventRecorder {

  void onLocationUpdate(Result<LocationWithAccuracy> madeGeofenceEntries, Result<List<PlotMatch>> madeGeofenceExits, Result<List<PlotMatch>> matchedBeacons, Callback queue);
  void onSuccess(ActionHandler insertedPendingRequests);
  void onFailure(Callback queue);
}
