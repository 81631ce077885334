package app.matching;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tagmanager.zzgn;

import app.beacon.model.ExecutionContext;
import app.beacon.model.TriggerReason;
import app.data.store.SqliteEventStore;
import app.logging.LogLevel;
import plot.platform.device.Clock;
import app.util.Absent;
import app.util.Present;
import app.util.Result;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides the mechanism to reference a {@link ExecutionContext} by its uuid string.
 */
public final class CallbackDispatcher implements LifecycleCallbacks {

  /**
   * 180000 ms is 3 minutes. Older contexts are removed only when some context's usage count drops
   * to zero.
   */
  public final int timeoutMillis;
  public final Clock clock;
  public final LogLevel eventLogger;
  public final Context context;

  /**
   * Key = ExecutionContext as String, Value = the ExecutionContext.
   */
  public final Map<String, ExecutionContext> contexts;

  /**
   * Guards changes to the usage count of the contexts.
   */
  public final Object contextLock = new Object();

  public CallbackDispatcher(Clock clock, LogLevel eventLogger, Context context) {
    this.clock = clock;
    this.eventLogger = eventLogger;
    // Keyed by the uuid string, which is the only value carried in intents.
    this.contexts = Collections.synchronizedMap(new HashMap<String, ExecutionContext>());
    this.context = context;
    this.timeoutMillis = 180000;
  }

  /**
   * @param intent
   *        intent to extract plotContext from
   *
   * @return the {@link ExecutionContext} extracted, else Absent
   */
  public Result<ExecutionContext> getContextFromIntent(Intent intent) {
    // This is the uuid string written by putContextExtra. A missing extra is logged and gives
    // Absent.
    String contextId = intent.getStringExtra("CONTEXT_INTENT_ID");
    if (contextId == null) {
      zzgn.logSdk(
          context, (Result) Absent.instance, "PlotContext",
          "Intent doesn't contain plotContext key");
      return (Result<ExecutionContext>) (Result) Absent.instance;
    }

    // A uuid that was released or timed out gives Absent.
    if (contexts.containsKey(contextId)) {
      return new Present<>(contexts.get(contextId));
    } else {
      return (Result<ExecutionContext>) (Result) Absent.instance;
    }
  }

  /**
   * Acquires the context. If you are waiting for more than one callback, you must acquire and
   * release for each callback received.
   *
   * @param executionContext
   *        the execution context to acquire
   */
  public void acquireContext(Result<ExecutionContext> executionContext) {
    // Absent or already removed contexts are ignored, so acquiring after removal has no effect.
    if (!isContextValid(executionContext)) {
      return;
    }

    if (contexts.containsKey(executionContext.get().uuid.toString())) {
      adjustUsageCount(executionContext.get(), true);
    }
  }

  /**
   * @param executionContext
   *        the {@link ExecutionContext} to check
   *
   * @return true if the {@link ExecutionContext} is present and has not been already removed from
   *         existing contexts.
   */
  public boolean isContextValid(Result<ExecutionContext> executionContext) {
    if (executionContext.isEmpty()) {
      return false;
    } else if (!contexts.containsKey(executionContext.get().uuid.toString())) {
      new StringBuilder("Context was already removed. PlotContext: ").append(executionContext.get().toString());
      return false;
    }

    return true;
  }

  /**
   * @param intent
   *        the {@link Intent} to insert plotContext into
   * @param executionContext
   *        the {@link ExecutionContext} to insert
   */
  public void putContextExtra(Intent intent, Result<ExecutionContext> executionContext) {
    // An absent context leaves the intent unchanged, so getContextFromIntent will later return
    // Absent.
    if (!executionContext.isEmpty()) {
      intent.putExtra(
          "CONTEXT_INTENT_ID", executionContext.get().uuid.toString());
    }
  }

  public Result<ExecutionContext> createContext(TriggerReason triggerReason,
      Class<?> runnableClass) {
    return createNamedContext(triggerReason, "", runnableClass);
  }

  public Result<ExecutionContext> createNamedContext(TriggerReason triggerReason, String taskName,
      Class<?> runnableClass) {
    ExecutionContext executionContext =
        new ExecutionContext(triggerReason, taskName, runnableClass, clock.now());
    // Registered before returning, so its uuid can be looked up at once.
    contexts.put(executionContext.uuid.toString(), executionContext);
    return new Present<>(executionContext);
  }

  /**
   * Releases the context. Once it is no longer in use it is removed, together with all contexts
   * that have timed out.
   *
   * @param executionContext
   *        the {@link ExecutionContext} to release.
   */
  public void expireContexts(Result<ExecutionContext> executionContext) {
    // Each acquireContext must be matched by one call here. The context is removed only when its
    // count reaches zero.
    if (!isContextValid(executionContext)) {
      return;
    }

    adjustUsageCount(executionContext.get(), false);
    if (executionContext.get().lock == 0) {
      removeContext(executionContext.get());

      // Expired contexts are collected first and removed after the loop. Removing from the map
      // while iterating its entrySet would throw ConcurrentModificationException.
      List<ExecutionContext> expiredContexts = new ArrayList<>();
      Calendar calendar = clock.utcCalendar();
      synchronized (contexts) {
        for (Map.Entry<String, ExecutionContext> entry : contexts.entrySet()) {
          ExecutionContext context = entry.getValue();
          calendar.setTime(context.creationDate);
          // A context created at time t expires once now is after t + 180000 ms.
          calendar.add(Calendar.MILLISECOND, timeoutMillis);
          if (clock.now().after(calendar.getTime())) {
            expiredContexts.add(context);
            zzgn.logSdk(
                this.context, Absent.instance, "PlotContext",
                "PlotContext timeout: %s", context.toString());
          }
        }
      }

      for (ExecutionContext expired : expiredContexts) {
        removeContext(expired);
      }
    }
  }

  /**
   * Increases or decreases the lock of a given {@link ExecutionContext}, which keeps track of how
   * many time an {@link ExecutionContext} was locked
   *
   * @param executionContext
   *        the {@link ExecutionContext} to edit
   * @param increase
   *        whether the lock has to be increased (by one) or not
   */
  public void adjustUsageCount(ExecutionContext executionContext, boolean increase) {
    // += and -= are read-modify-write, so the lock keeps concurrent acquire and release calls from
    // losing counts.
    synchronized (contextLock) {
      if (increase) {
        executionContext.lock += 1;
      } else {
        executionContext.lock -= 1;
      }
    }
  }

  public void removeContext(ExecutionContext executionContext) {
    // With debug logging on, the collected contents are saved as a "debuglog_entry" event before
    // the context leaves the map.
    if (executionContext.logContext.hasContent()) {
      Map<String, String> contextLog = new HashMap<>();
      contextLog.put("contents", executionContext.logContext.getContent());
      ((SqliteEventStore) eventLogger).insertEventWithContext(
          "debuglog_entry", clock.now(), contextLog, new Present<>(executionContext));
    }
    contexts.remove(executionContext.uuid.toString());
  }
}
