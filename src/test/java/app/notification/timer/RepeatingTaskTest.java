/*
 * Checks that a task which reposts itself on a main-looper handler runs once per scheduler
 * interval, and stops reposting once the scheduler is stopped. Robolectric's controllable looper
 * clock stands in for real time.
 */
package app.notification.timer;

import com.telbero.android.app.SGApplication;
import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class RepeatingTaskTest {

    @Test
    public void aRepeatingTaskRunsOncePerIntervalUntilStopped() {
        Scheduler scheduler = new Scheduler(new Handler(Looper.getMainLooper()));
        scheduler.interval = 1000;
        final AtomicInteger runs = new AtomicInteger();
        RepeatingTask task = new RepeatingTask(scheduler, new Runnable() {
            @Override
            public void run() {
                runs.incrementAndGet();
            }
        });
        // The test posts only this first run, so three runs in 3.5 s show that the task reposts
        // itself. The scheduler object serves as the message token.
        scheduler.handler.postAtTime(task, scheduler, scheduler.nextRunTime());

        ShadowLooper.idleMainLooper(3500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(3, runs.get());

        scheduler.stop();
        // Five more seconds of looper time after stop() add no run.
        ShadowLooper.idleMainLooper(5000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(3, runs.get());
    }
}
