/*
 * Picks the most accurate recent location from a batch of fixes.
 */
package app.location3;

import android.location.Location;

import app.beacon.model.LocationWithAccuracy;
import app.util.Absent;
import app.util.Present;
import app.util.Result;
import plot.platform.device.Clock;

import java.util.Collection;

public final class LocationSelector {
  public final Clock clock;
  public final boolean ignoreAge;
  public final int minSamples;
  public final int maxAgeMillis;

  /**
   * Age filtering is always on here, and minSamples is fixed at 100.
   */
  public LocationSelector(Clock clock, int maxAgeMillis) {
    this.clock = clock;
    this.ignoreAge = false;
    this.minSamples = 100;
    this.maxAgeMillis = maxAgeMillis;
  }

  /**
   * The previous result's accuracy becomes the threshold, so a new fix replaces it only if it is
   * at least as accurate. Example: previous 30 m, batch of 25 m and 40 m gives 25 m, while a batch
   * of only 40 m keeps the previous result.
   */
  public Result<LocationWithAccuracy> selectBestLocation(Collection<Location> locations,
                                                         Result<LocationWithAccuracy> previousResult) {
    Result<LocationWithAccuracy> result = selectLocationWithinAccuracy(locations,
        previousResult.isEmpty() ? Float.MAX_VALUE : previousResult.get().accuracy);
    return result.or(previousResult);
  }

  public Result<LocationWithAccuracy> selectLocationWithinAccuracy(Collection<Location> locations,
                                                                   float expectedAccuracyInMeters) {
    // An empty batch yields absent, and selectBestLocation then falls back to the previous result.
    if (locations.isEmpty()) {
      return (Result<LocationWithAccuracy>) (Result) Absent.instance;
    }

    Location bestLocation = null;
    long now = clock.utcCalendar().getTimeInMillis();
    for (Location location : locations) {
      if (location == null) {
        continue;
      }

      boolean ignore = false;

      // If asked, ignore old points
      if (!ignoreAge) {
        // abs makes fixes timestamped in the future count as old too, once they lie beyond
        // maxAgeMillis from now.
        long age = Math.abs(location.getTime() - now);
        if (age > maxAgeMillis) {
          ignore = true;
        }
      }

      if (!ignore) {
        if (location.getAccuracy() > expectedAccuracyInMeters) {
          // too inaccurate, skip
        } else if (bestLocation == null || bestLocation.getAccuracy() > location.getAccuracy()) {
          bestLocation = location;
        }
      }
    }

    if (bestLocation == null) {
      return (Result<LocationWithAccuracy>) (Result) Absent.instance;
    } else {
      return new Present<>(new LocationWithAccuracy(
          bestLocation.getLatitude(),
          bestLocation.getLongitude(),
          bestLocation.getAccuracy()));
    }
  }
}
