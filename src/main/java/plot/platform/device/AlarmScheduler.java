/*
 * Schedules wake-up alarms against the injected Clock's boot-relative time. It converts second
 * counts to milliseconds and hands them to AlarmManager, either as a single alarm or as an inexact
 * repeating one.
 */
package plot.platform.device;

import android.app.AlarmManager;
import android.app.PendingIntent;

public final class AlarmScheduler {
    public final Clock clock;
    public final AlarmManager alarmManager;

    public AlarmScheduler(AlarmManager alarmManager, Clock clock) {
        this.alarmManager = alarmManager;
        this.clock = clock;
    }

    public void scheduleOnce(long delayInSeconds, PendingIntent pendingReceiverIntent) {
        long now = clock.elapsedRealtime();
        // The delay is in seconds, so 30 becomes 30000 ms added to the current elapsed time.
        long when = now + delayInSeconds*1000;
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, when, pendingReceiverIntent);
    }

  public void scheduleRepeating(long everyXSeconds, PendingIntent pendingReceiverIntent) {
    long intervalMillis = everyXSeconds * 1000;
    long now = clock.elapsedRealtime();
    // The first trigger comes one full interval from now, not immediately.
    long triggerAt = now + intervalMillis;
    alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt,
        intervalMillis, pendingReceiverIntent);
  }
}
