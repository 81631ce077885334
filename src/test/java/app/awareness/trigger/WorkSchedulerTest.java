/*
 * Robolectric tests for WorkScheduler. setUp builds it on a freshly reset SDK with real Settings,
 * a dispatcher and a thread runner. It then swaps in an observer that records "check" on onStart
 * and "data update" on onStop in the shared jobs list. The tests drive the scheduler three ways:
 * start and the WorkManager and JobScheduler queues it fills, route with a work-trigger intent,
 * and a real WorkManager run that reaches the scheduler as a broadcast listener. tearDown resets
 * the SDK again so one test's state does not reach the next.
 */
package app.awareness.trigger;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import androidx.work.NetworkType;
import com.calravik.retail.android.SdkTestReset;
import start.AppProcess;
import org.robolectric.shadows.ShadowLooper;

import app.beacon.model.ExecutionContext;
import app.broadcast.Callback;
import app.data.store.DatabaseHelper;
import app.data.store.Settings;
import app.geo.sdk.core.SdkContainer;
import app.location3.ResetListener;
import app.matching.CallbackDispatcher;
import app.matching.DelayedExecutor;
import app.util.Result;
import plot.platform.device.Clock;

/**
 * WorkManager scheduling: start enqueues the named data-update works, and the worker's
 * "com.calravik.work-trigger" intent reaches the scheduler's observer as the named job.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkSchedulerTest {
    private Application app;
    private WorkScheduler scheduler;
    /**
     * Filled in call order by the observer below, and the assertions compare both its order and
     * its contents. JUnit creates a new instance for each test, so it starts empty every time.
     */
    private final List<String> jobs = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The reset comes before AppProcess.start, so the start runs without state left by an
        // earlier test.
        SdkTestReset.reset(app);
        AppProcess.start(app);
        DatabaseHelper database = new DatabaseHelper(app, "_plot");
        Settings settings = new Settings(database, null, app, "_plotSettings");
        GoogleThreadRunner runner = new GoogleThreadRunner(app, new DelayedExecutor(database, app));
        scheduler = new WorkScheduler(app, settings, new CallbackDispatcher(new Clock(), null, app), runner);
        // Replacing the observer after construction makes the job callbacks visible. Each callback
        // only appends a label, so a test can tell which of the two ran and in what order.
        scheduler.observer = new ResetListener() {
            @Override
            public void onStop(Callback callback, Result<ExecutionContext> sourceId) {
                jobs.add("data update");
            }

            @Override
            public void onStart(Callback callback, Result<ExecutionContext> sourceId) {
                jobs.add("check");
            }
        };
    }

    @After
    public void tearDown() {
        SdkTestReset.reset(app);
    }

    @Test
    public void startEnqueuesTheDataUpdateWorks() throws Exception {
        scheduler.start();
        for (String name : new String[]{"Plot-Efficient-Dataupdate", "Plot-Fallback-Dataupdate", "Plot-Refresh"}) {
            // getWorkInfosForUniqueWork returns a future, and get blocks until the list is read.
            // Each of the three names must hold exactly one work, and that work must be in the
            // ENQUEUED state.
            List<WorkInfo> works = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
            assertEquals(name, 1, works.size());
            assertEquals(WorkInfo.State.ENQUEUED, works.get(0).getState());
        }
        // the system's job scheduler holds them for WorkManager's job service, which the app declares
        List<JobInfo> pending = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        // Three pending system jobs, one for each unique work enqueued above.
        assertEquals(3, pending.size());
        for (JobInfo job : pending) {
            // getServiceInfo throws when the component is not declared in the manifest, so this
            // loop fails the test for any job whose service the app does not declare.
            app.getPackageManager().getServiceInfo(job.getService(), 0);
        }
    }

    @Test
    public void workTriggerRunsTheNamedJob() {
        Intent refresh = new Intent("com.calravik.work-trigger").putExtra("extra-work-name", "Plot-Refresh");
        // The null second argument is the same for both calls, so only the extra-work-name value
        // decides the job. "Plot-Refresh" leads to onStart ("check") and "Plot-Retry-Dataupdate"
        // to onStop ("data update").
        scheduler.route(refresh, null);
        Intent retry = new Intent("com.calravik.work-trigger").putExtra("extra-work-name", "Plot-Retry-Dataupdate");
        scheduler.route(retry, null);
        assertEquals(2, jobs.size());
        assertEquals("check", jobs.get(0));
        assertEquals("data update", jobs.get(1));
    }

    @Test
    public void workManagerRunsTheWorkerWhichHandsItsWorkNameToTheSdk() throws Exception {
        // getProvider builds the SDK container so that instance is set before the scheduler
        // registers as a broadcast listener. The worker's intent reaches the scheduler through
        // that registration.
        SdkContainer.getProvider(app);
        SdkContainer.instance.registerBroadcastListener(scheduler);
        scheduler.enqueueOneTime(WorkManager.getInstance(app), 0, NetworkType.NOT_REQUIRED, "Plot-Refresh");
        // Polls up to 300 rounds of about 10 ms each, roughly 3 s plus looper time. Each round
        // idles the main looper so posted work runs, then sleeps so WorkManager's background
        // threads can progress. The loop stops as soon as a job is recorded.
        for (int i = 0; i < 300 && jobs.isEmpty(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // Exactly one "check" entry: the refresh work ran once and no other job fired.
        assertEquals("[check]", jobs.toString());
    }

    @Test
    public void dwellCheckWorkWaitsTheGivenMilliseconds() throws Exception {
        scheduler.scheduleUpdate(90_000L);
        WorkInfo work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("Plot-Dwell-Check").get().get(0);
        // Room rejects queries on the main thread by default, so the DAO call runs on a separate
        // single-thread executor. initialDelay must equal the 90 000 ms passed to scheduleUpdate.
        assertEquals(90_000L, (long) Executors.newSingleThreadExecutor().submit(() -> WorkManagerImpl.getInstance(app)
                .getWorkDatabase().workSpecDao().getWorkSpec(work.getId().toString()).initialDelay).get());
    }
}
