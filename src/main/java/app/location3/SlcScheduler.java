/*
 * Abstract base that holds context, settings and lifecycle callbacks for subclasses reacting to
 * status events and requests.
 */
package app.location3;

import android.content.Context;

import app.broadcast.Callback;
import app.broadcast.IntentRouter;
import app.logging.LogFilter;
import app.matching.LifecycleCallbacks;

public abstract class SlcScheduler implements IntentRouter {
  public final Context context;
  public final LogFilter settings;
  public LifecycleCallbacks scheduler;
  public ForcedTriggerListener callback;

  /**
   * Null arguments fail immediately; the callback field is left unset here.
   */
  public SlcScheduler(Context context, LogFilter settings, LifecycleCallbacks scheduler) {
    if (context == null) {
      throw new NullPointerException();
    }
    if (settings == null) {
      throw new NullPointerException();
    }
    if (scheduler == null) {
      throw new NullPointerException();
    }
    this.context = context;
    this.settings = settings;
    this.scheduler = scheduler;
  }

  public abstract void onStatus(int event, Callback sqcallback);

  public abstract void onRequest(Callback sqcallback);
}
