package app.notification.timer;

import android.os.Handler;
import android.os.SystemClock;

public class Scheduler {
    public final Handler handler;
    /**
     * Added to uptime in currentTime, so the scheduler's clock can be shifted without touching the
     * system clock.
     */
    public long timeOffset = 0;
    public boolean active = true;
    /**
     * Delay between two runs of a repeating task.
     */
    public long interval;

    /**
     * Creates a new Scheduler object.
     *
     * @param handler the {@link android.os.Handler} to use to execute the tasks (must not be null)
     */
    public Scheduler(final Handler handler) {
        if (handler == null)
            throw new IllegalArgumentException("Handler cannot be null");

        this.handler = handler;
    }

    public final long currentTime() {
        return SystemClock.uptimeMillis() + timeOffset;
    }

    public final long nextRunTime() {
        return currentTime() + interval;
    }

    /**
     * Clearing active first stops a running task from re-posting; removing by token drops every
     * pending post that uses this scheduler.
     */
    public void stop() {
        active = false;
        handler.removeCallbacksAndMessages(this);
    }
}
