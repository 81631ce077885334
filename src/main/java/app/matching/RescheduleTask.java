/*
 * Repeats an action every 5000 ms. Each run first posts a fresh copy of itself to the manager's
 * scheduler, so the chain keeps going even while the service is disabled. The action runs only
 * when the state provider reports the service as enabled, and an absent answer counts as disabled.
 */
package app.matching;

import plot.platform.device.ContextProvider;

public final class RescheduleTask implements PlotTask {
  public final StickyNotificationManager manager;
  public final Runnable action;

  public RescheduleTask(StickyNotificationManager manager, Runnable action) {
    this.manager = manager;
    this.action = action;
  }

  /** Schedules itself again and runs the action while the service is enabled. */
  @Override public void run() {
    ((DelayedExecutor) manager.scheduler).postDelayed(new RescheduleTask(manager, action), 5000);
    if ((Boolean) ((ContextProvider) manager.stateProvider).isServiceEnabled().orElse(false)) {
      action.run();
    }
  }

}
