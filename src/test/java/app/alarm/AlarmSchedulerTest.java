/*
 * Builds an AlarmScheduler on the shadowed system AlarmManager and checks the alarms it leaves
 * behind. setUp creates a fresh scheduler for each test. The first test compares the trigger time
 * with the elapsed realtime read just before scheduling. The second counts alarms across start,
 * scheduleUpdate, stop and a second start.
 */
package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.matching.CallbackDispatcher;
import plot.platform.device.Clock;

/**
 * The fallback scheduler's alarms: delays given in milliseconds fire after that many
 * milliseconds, and stop cancels the alarms that were set.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {
    private ShadowAlarmManager alarms;
    private AlarmScheduler scheduler;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        alarms = shadowOf(alarmManager);
        scheduler = new AlarmScheduler(app, new plot.platform.device.AlarmScheduler(alarmManager, new Clock()),
                new CallbackDispatcher(new Clock(), null, app));
    }

    @Test
    public void dwellCheckFiresAfterTheGivenMilliseconds() {
        long now = SystemClock.elapsedRealtime();
        scheduler.scheduleUpdate(90_000L);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Exact equality holds because the Robolectric clock does not move between reading now and
        // scheduling: now 1,000 gives 91,000.
        assertEquals(now + 90_000L, alarm.triggerAtTime);
        assertEquals("com.calravik.job.dwell", shadowOf(alarm.operation).getSavedIntent().getAction());
    }

    @Test
    public void stopCancelsTheDataUpdateAndDwellAlarms() {
        scheduler.start();
        scheduler.scheduleUpdate(60_000L);
        // start sets one alarm and scheduleUpdate adds the dwell alarm, so there are two.
        assertEquals(2, alarms.getScheduledAlarms().size());
        scheduler.stop();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        scheduler.start();
        // A second start sets only its own alarm, so stop's cancelled dwell alarm is not set
        // again.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
