/*
 * Requests a location and delivers it through the callback instead of returning it.
 */
package app.location3;

import app.beacon.model.ExecutionContext;
import app.util.Result;

public interface RequestQueue {
  void requestLocation(MatchCallback callback, Result<ExecutionContext> sourceId);
}
