/*
 * Abstract scheduler that subclasses enable, start, stop and use to schedule updates.
 */
package app.location3;

public abstract class BaseScheduler {
  public ResetListener observer;

  public abstract void setEnabled(boolean enabled);

  public abstract void scheduleUpdate(long deltaInMillis);

  public abstract void start();

  public abstract void stop();
}
