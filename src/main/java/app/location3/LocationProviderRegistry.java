/*
 * Gives access to the location components: permission source, strategy, provider, cache entries
 * and settings-related handlers. Those wrapped in Result may be absent.
 */
package app.location3;

import app.awareness.trigger.GeofenceTaskHandler;
import app.broadcast.IntentRouter;
import app.data.store.DatabaseHelper;
import app.util.Result;

import java.util.Collection;

public interface LocationProviderRegistry {
  PermissionStatusSource getPermissionSource();

  EventRecorder getRequestHandler(DatabaseHelper helper);

  GeofenceTaskHandler getConfig();

  BaseScheduler getLocationStrategy();

  Result<MatchSource> getLocationStatus();

  RequestQueue getProvider();

  Result<LocationSink> getLocationSink();

  Collection<IntentRouter> getLocationsFor(DatabaseHelper helper);

  SlcScheduler findCacheEntry(DatabaseHelper cacheUpdater);

  Result<Integer> getCacheSize();
}
