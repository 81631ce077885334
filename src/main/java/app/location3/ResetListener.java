package app.location3;

import app.beacon.model.ExecutionContext;
import app.broadcast.Callback;
import app.util.Result;

import java.util.Collection;

/**
 * Start and stop notifications with a callback and an optional execution context.
 */
public interface ResetListener {
  void onStop(Callback callback, Result<ExecutionContext> sourceId);
  void onStart(Callback callback, Result<ExecutionContext> sourceId);

  /**
   * Forwards each notification to every observer in collection order. An exception from one
   * observer stops the rest, and an empty collection does nothing.
   */
  public static final class CompositeLocationObserver implements ResetListener {
    public final Collection<ResetListener> observers;

    public CompositeLocationObserver(Collection<ResetListener> observers) {
      this.observers = observers;
    }

    @Override
    public void onStop(Callback callback, Result<ExecutionContext> sourceId) {
      for (ResetListener observer : observers) {
        observer.onStop(callback, sourceId);
      }
    }

    @Override
    public void onStart(Callback callback, Result<ExecutionContext> sourceId) {
      for (ResetListener observer : observers) {
        observer.onStart(callback, sourceId);
      }
    }
  }
}
