/*
 * Receives a location once it is ready and records it as a location event stamped with the
 * handler's clock, together with the held result. Then it expires the contexts tied to that same
 * result.
 */
package app.plot.geofence;

import app.beacon.model.LocationWithAccuracy;
import app.data.store.SqliteEventStore;
import app.location3.MatchCallback;
import app.matching.CallbackDispatcher;
import app.util.Result;

public final class GeofenceResultCallback implements MatchCallback {
    public final Result result;
    public final MatchHandler outer;

    public GeofenceResultCallback(MatchHandler outer, Result result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public final void onLocationReady(Result<LocationWithAccuracy> location) {
        ((SqliteEventStore) outer.analytics).insertLocationEvent(outer.clock.now(), location, result);
        ((CallbackDispatcher) outer.taskFactory).expireContexts(result);
    }
}
