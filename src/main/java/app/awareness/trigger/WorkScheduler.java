/*
 * Schedules the same job roles through WorkManager as unique named requests for PlotWorker, each
 * tagged "plotwork" and carrying its name as input data. start enqueues three periodic jobs with
 * KEEP, while the dwell and retry jobs are one-time with REPLACE. route handles trigger intents by
 * work name: it bumps the failure count for retries, calls the inherited observer's onStop or
 * onStart inside a dispatcher context, and enqueues the fallback job again. observeEnqueue checks
 * every enqueue or cancel operation and logs failures.
 */
package app.awareness.trigger;

import android.content.Context;
import android.content.Intent;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Operation;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.broadcast.Callback;
import app.broadcast.IntentRouter;
import app.logging.LogFilter;
import app.matching.CallbackDispatcher;
import app.matching.LifecycleCallbacks;
import app.beacon.model.ExecutionContext;
import app.beacon.model.TriggerReason;
import app.location3.BaseScheduler;
import app.data.store.Settings;
import app.util.Result;
import app.util.ResultCallback;

import com.google.android.gms.tagmanager.zzgn;
import com.google.common.util.concurrent.ListenableFuture;
import com.calravik.retail.android.PlotWorker;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class WorkScheduler extends BaseScheduler implements IntentRouter {
    /**
     * Used as the flex window, in seconds, for both data-update jobs.
     */
    private static final long THIRTY_MINUTES = 1800;

    /**
     * Periods in seconds: 3 hours for the efficient job, 8 hours for the fallback job and 1 hour
     * for the refresh job.
     */
    private static final long EFFICIENCY_DELAY = 10800;
    private static final long FALLBACK_DELAY = 28800;
    private static final long FORCED_REFRESH_DELAY = 3600;

    private static final String TAG = "AndroidXWorkScheduler";
    /**
     * Input-data key under which each request stores its own work name.
     */
    private static final String WORK_NAME = "work-name";
    private static final String TAG_PLOT_WORK = "plotwork";

    public final Context context;
    public final LogFilter settings;
    public final LifecycleCallbacks dispatcher;
    public final GoogleThreadRunner config;

    public WorkScheduler(Context context, LogFilter settings, LifecycleCallbacks dispatcher, GoogleThreadRunner config) {
        this.context = context;
        this.settings = settings;
        this.dispatcher = dispatcher;
        this.config = config;
    }

    @Override
    public final void scheduleUpdate(long deltaInMillis) {
        // Integer division drops the remainder, so any delta under 1000 ms cancels the dwell check
        // instead of scheduling it.
        long delaySeconds = deltaInMillis / 1000;
        if (delaySeconds <= 0) {
            cancelWork("Plot-Dwell-Check");
        } else {
            enqueueOneTime(WorkManager.getInstance(), delaySeconds, NetworkType.NOT_REQUIRED, "Plot-Dwell-Check");
        }
    }

    @Override
    public final void start() {
        WorkManager workManager = WorkManager.getInstance();
        // The efficient update needs an unmetered network and charging, the fallback update any
        // connection, and the refresh (flex 600 s) no network at all.
        enqueuePeriodic(workManager, EFFICIENCY_DELAY, THIRTY_MINUTES, NetworkType.UNMETERED, true, "Plot-Efficient-Dataupdate");
        enqueuePeriodic(workManager, FALLBACK_DELAY, THIRTY_MINUTES, NetworkType.CONNECTED, false, "Plot-Fallback-Dataupdate");
        enqueuePeriodic(workManager, FORCED_REFRESH_DELAY, 600, NetworkType.NOT_REQUIRED, false, "Plot-Refresh");
    }

    @Override
    public final void setEnabled(boolean betweenTwoHoursAndFourHours) {
        if (!betweenTwoHoursAndFourHours) {
            cancelWork("Plot-Retry-Dataupdate");
            return;
        }
        int retry = (Integer) ((Settings) settings).getIntSetting("PLOT_NOTIFICATION_FAILURE_COUNT").orElse(0);
        // The delay grows by a minute for each recorded failure. A count of 3 waits 180 s, and a
        // count of 0 runs with no delay.
        int delay = (retry * 60);
        WorkManager workManager = WorkManager.getInstance();
        enqueueOneTime(workManager, delay, NetworkType.CONNECTED, "Plot-Retry-Dataupdate");
    }

    @Override
    public final void stop() {
        // Cancelling by tag stops the periodic and one-time jobs together, since every request
        // here carries this tag.
        WorkManager.getInstance().cancelAllWorkByTag(TAG_PLOT_WORK);
    }

    @Override
    public final Collection<String> getActions() {
        return Arrays.asList("com.calravik.work-trigger", "com.calravik.work-initialize");
    }

    @Override
    public final void route(Intent intent, Callback callback) {
        if ("com.calravik.work-trigger".equals(intent.getAction())) {
            // If the extra is missing, no name branch matches, but a context is still created and
            // then expired.
            String workName = intent.getStringExtra("extra-work-name");

            Result<ExecutionContext> res = ((CallbackDispatcher) dispatcher).createContext(TriggerReason.TRIGGER_JOB, getClass());
            zzgn.logSdk(context, res, TAG, "Starting in background for task: %s", workName);

            if ("Plot-Retry-Dataupdate".equals(workName)) {
                // The failure count is raised before dispatch, so the next setEnabled(true) waits
                // one more minute.
                int retry = (Integer) ((Settings) settings).getIntSetting("PLOT_NOTIFICATION_FAILURE_COUNT").orElse(0);
                ((Settings) settings).putIntSetting("PLOT_NOTIFICATION_FAILURE_COUNT", retry + 1);
            }

            if ("Plot-Efficient-Dataupdate".equals(workName) ||
                    "Plot-Fallback-Dataupdate".equals(workName) ||
                    "Plot-Retry-Dataupdate".equals(workName)) {
                observer.onStop(callback, res);
                WorkManager workManager = WorkManager.getInstance();
                // With KEEP this leaves an existing fallback schedule as it is and only recreates
                // the job if it was cancelled or is missing.
                enqueuePeriodic(workManager, FALLBACK_DELAY, THIRTY_MINUTES, NetworkType.CONNECTED, false, "Plot-Fallback-Dataupdate");
            } else if ("Plot-Refresh".equals(workName)) {
                observer.onStart(callback, res);
            } else if ("Plot-Dwell-Check".equals(workName)) {
                observer.onStart(callback, res);
            }

            ((CallbackDispatcher) dispatcher).expireContexts(res);
        } else if ("com.calravik.work-initialize".equals(intent.getAction())) {
            // Calling start again does no harm because KEEP keeps jobs that are already enqueued.
            start();
        }
    }

    public final void cancelWork(String name) {
        try {
            WorkManager workManager = WorkManager.getInstance();
            Operation op = workManager.cancelUniqueWork(name);
            observeEnqueue(op, name);
        } catch (Exception e) {
            // Exceptions thrown while getting WorkManager or cancelling are logged and not
            // rethrown.
            zzgn.logSdk(context, TAG, "Failed to cancel task", e);
        }
    }

    public final void enqueueOneTime(WorkManager workManager, long delaySeconds, NetworkType networkType, final String workName) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(PlotWorker.class)
                .setConstraints(new Constraints.Builder()
                        .setRequiredNetworkType(networkType)
                        .setRequiresCharging(false)
                        .build())
                .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
                .addTag(TAG_PLOT_WORK)
                .setInputData(new Data.Builder()
                        .putString(WORK_NAME, workName)
                        .build())
                .build();

        // REPLACE drops any pending request with the same name, so each new scheduleUpdate call
        // moves the dwell check rather than adding another.
        Operation op = workManager.enqueueUniqueWork(workName, ExistingWorkPolicy.REPLACE, request);
        observeEnqueue(op, workName);
    }

    public final void enqueuePeriodic(WorkManager workManager, long delay, long flex, NetworkType networkType, boolean chargingRequired, final String workName) {
        // Both the repeat interval and the flex window are given in seconds.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(PlotWorker.class, delay, TimeUnit.SECONDS, flex, TimeUnit.SECONDS)
                .setConstraints(new Constraints.Builder()
                        .setRequiredNetworkType(networkType)
                        .setRequiresCharging(chargingRequired)
                        .build())
                .addTag(TAG_PLOT_WORK)
                .setInputData(new Data.Builder()
                        .putString(WORK_NAME, workName)
                        .build())
                .build();

        Operation op = workManager.enqueueUniquePeriodicWork(workName, ExistingPeriodicWorkPolicy.KEEP, request);
        observeEnqueue(op, workName);
    }

    public final void observeEnqueue(Operation op, final String workName) {
        GoogleThreadRunner workConfig = config;
        ListenableFuture<Operation.State.SUCCESS> result = op.getResult();
        ResultCallback callback = new ResultCallback() {
            @Override
            public final void accept(Object value) {
                Future future = (ListenableFuture) value;
                try {
                    // get rethrows a failed operation as an exception, which is logged with the
                    // work name.
                    future.get();
                } catch (Exception e) {
                    zzgn.logSdk(context, TAG, "Failed to register for: " + workName, e);
                }
            }
        };
        // In synchronous mode this thread blocks on the result. The finally block runs the
        // callback even when get throws and the catch returns, so a failure is still logged.
        if (workConfig.synchronous) {
            try {
                result.get();
            } catch (Exception e) {
                return;
            } finally {
                callback.accept(result);
            }
            return;
        }
        // Otherwise the check is deferred to a listener that runs on an executor built from
        // config.
        result.addListener(new TaskResultRunnable(workConfig, callback, result), new ThreadRunnerExecutor(workConfig));
    }
}
