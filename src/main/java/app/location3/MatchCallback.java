/*
 * Callback for a single location result. The nested timer gathers location batches until one is
 * accurate enough or a deadline passes, then hands the best result to the listener and runs a
 * completion task.
 */
package app.location3;

import android.location.Location;

import app.beacon.model.LocationWithAccuracy;
import app.broadcast.SdkTaskQueue;
import app.matching.DelayedExecutor;
import app.matching.PlotTask;
import app.util.Absent;
import app.util.Result;

import com.google.android.gms.tagmanager.zzgn;

import java.util.List;

public interface MatchCallback {
  void onLocationReady(Result<LocationWithAccuracy> result);

  /**
   * Every field initializer runs before the constructor body, so results and lock exist before the
   * timeout is posted.
   */
  public static final class LocationRequestTimer {
    public final LocationSelector selector;
    public final SdkTaskQueue scheduler;
    public MatchCallback listener;
    public Runnable completion;
    public final Object lock = new Object();
    public final PlotTask timeoutCallback = new PlotTask() {
      @Override
      public void run() {
        deliverResult();
      }
    };

    public LocationRequestTimer(LocationSelector selector, SdkTaskQueue scheduler,
                         MatchCallback listener, Runnable completion, int maxWaitTimeInMillis) {
      if (selector == null) {
        throw new NullPointerException();
      }
      if (listener == null) {
        throw new NullPointerException();
      }
      if (completion == null) {
        throw new NullPointerException();
      }
      this.selector = selector;
      this.listener = listener;
      this.completion = completion;
      this.scheduler = scheduler;

      // ensure we have a consuming notification scheduled even if no location updates will ever come back
      ((DelayedExecutor) scheduler).postDelayed(timeoutCallback, maxWaitTimeInMillis);
    }

    public Result<LocationWithAccuracy> lastResult = (Result<LocationWithAccuracy>) (Result) Absent.instance;
    public Result<LocationWithAccuracy> currentResult = lastResult;

    public void onLocationsUpdated(List<Location> newLocations) {
      // ignore if client was already consumed
      if (listener == null) return;

      zzgn.logText(newLocations);
      // The best result so far feeds back in as the threshold, so accuracy can only improve across
      // updates.
      currentResult = selector.selectBestLocation(newLocations, currentResult);

      // if can apply instantly -> return immediately (and cancel the timeout callback)
      if (!currentResult.isEmpty() && currentResult.get().accuracy <= selector.minSamples) {
        deliverResult();
      }
    }

    public void deliverResult() {
      // ignore if client was already consumed
      if (listener == null) return;

      // we could either time out waiting for locations or received locations
      ((DelayedExecutor) scheduler).cancel(timeoutCallback);

      MatchCallback listener = null;
      Runnable completion = null;
      // Only the caller that finds a non-null listener under the lock clears it and notifies it,
      // so concurrent timeout and update paths do not notify the same listener twice.
      synchronized (lock) {
        if (this.listener != null) {
          listener = this.listener;
          this.listener = null;
        }

        if (this.completion != null) {
          completion = this.completion;
        }
      }

      if (listener != null) {
        // Falls back to lastResult when no accepted location arrived before the deadline.
        listener.onLocationReady(currentResult.or(lastResult));
      }

      if (completion != null) {
        completion.run();
      }
    }
  }
}
