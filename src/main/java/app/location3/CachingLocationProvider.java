/*
 * Wraps another RequestQueue so that location requests arriving close together share one
 * underlying fetch. The first request in a window creates a PendingLocationRequests and passes it
 * to the wrapped provider as its callback. Later callers in the same window either get the
 * finished result at once or join its waiter list and are notified when it completes. When the
 * service setting is off, callers get an absent result and nothing is fetched.
 */
package app.location3;

import android.content.Context;

import app.beacon.model.ExecutionContext;
import app.beacon.model.LocationWithAccuracy;
import app.data.store.Settings;
import app.logging.LogFilter;
import app.util.Absent;
import app.util.Result;
import plot.platform.device.Clock;

import com.google.android.gms.tagmanager.zzgn;

import java.util.ArrayList;
import java.util.List;

public final class CachingLocationProvider implements RequestQueue {
  public final Clock clock;
  public final LogFilter settings;
  public final RequestQueue delegate;
  public final Context context;

  public CachingLocationProvider(Clock clock, RequestQueue delegate, LogFilter settings, Context context) {
    this.clock = clock;
    this.delegate = delegate;
    this.settings = settings;
    this.context = context;
  }

  /**
   * Zero means no fetch has started yet, which forces the first request to fetch.
   */
  public long lastFetchTime = 0;
  public PendingLocationRequests cachedResult;

  // Location fetches started within this time span are shared instead of starting a new one.
  private static final long CACHE_VALIDITY_IN_MS = (10 * 1000);

  @Override
  public void requestLocation(MatchCallback delegate, Result<ExecutionContext> sourceId) {
    // An unset service flag counts as enabled.
    boolean isServiceEnabled = ((Settings) settings).isServiceEnabled().orElse(true);
    if (!isServiceEnabled) {
      zzgn.logSdk(context, sourceId, "CachingLocationDao",
          "There was request for location but Nimbus is disabled.");
      delegate.onLocationReady((Result) Absent.instance);
      return;
    }

    // get the current time that will be used for all calculations in this method
    long now = clock.now().getTime();

    // Math.abs also forces a new fetch if the clock moves backwards. Example: a fetch started at
    // 1000 is shared by a request at 5000 or 11000, while a request at 12000 (11000 apart) starts
    // a new one.
    boolean requiresUpdate = lastFetchTime == 0 || Math.abs(now - lastFetchTime) > CACHE_VALIDITY_IN_MS;
    if (requiresUpdate) {
      cachedResult = new PendingLocationRequests();
      // The parameter shadows the field, so this.delegate is the wrapped provider and the
      // parameter is the caller's callback.
      this.delegate.requestLocation(cachedResult, sourceId);
      lastFetchTime = now;
    }

    PendingLocationRequests result = cachedResult;
    // A result already delivered, even an absent one, is replayed to every later caller until the
    // window expires.
    if (result.completed) {
      delegate.onLocationReady(result.result);
    } else {
      // not yet ready, add to waiting list
      result.waiters.add(delegate);
    }
  }

  /**
   * Callback given to the wrapped provider; it stores the result, marks itself completed and
   * notifies the queued callbacks.
   */
  public static final class PendingLocationRequests implements MatchCallback {
    public List<MatchCallback> waiters = new ArrayList<>();
    public boolean completed;
    public Result<LocationWithAccuracy> result;

    @Override
    public void onLocationReady(Result<LocationWithAccuracy> result) {
      this.result = result;
      completed = true;
      for (MatchCallback waiter : waiters) {
        waiter.onLocationReady(result);
      }
      // After completion new callers take the completed branch, so the list is not refilled.
      waiters.clear();
    }
  }
}
