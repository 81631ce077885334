/*
 * Runs one foreground-trigger preview. It takes a wake lock and a new execution context from the
 * settings service's collaborators and passes both to the intent handler's onPreview. A finally
 * block then decrements the lock and releases the context, even when onPreview throws.
 */
package app.matching;

import app.beacon.model.ExecutionContext;
import app.beacon.model.TriggerReason;
import app.broadcast.Callback;
import app.util.Result;
import app.util.WakeLockManager;

public final class ForegroundTriggerTask implements Runnable {
  public final SettingsService settingsService;

  public ForegroundTriggerTask(SettingsService settingsService) {
    this.settingsService = settingsService;
  }

  @Override
  public void run() {
    Callback wakeLock =
        ((WakeLockManager) settingsService.resultCallback).newLock("EmulatorTesting");

    Result<ExecutionContext> executionContext =
        ((CallbackDispatcher) settingsService.taskRegistry).createContext(
            TriggerReason.TRIGGER_FOREGROUND, ForegroundTriggerTask.class);

    try {
      settingsService.intentHandler.onPreview(wakeLock, executionContext);
    } finally {
      ((WakeLockManager.ServiceCallbackSink) wakeLock).decrement("SettingsService");
      ((CallbackDispatcher) settingsService.taskRegistry).expireContexts(executionContext);
    }
  }
}
