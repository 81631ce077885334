package com.calravik.retail.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import plot.bridge.PlotInstanceHolder;
import app.geo.sdk.core.SdkContainer;
import app.broadcast.Callback;
import app.matching.CallbackDispatcher;
import app.matching.LifecycleCallbacks;
import app.beacon.model.ExecutionContext;
import app.util.LockProvider;
import app.util.Present;
import app.util.Result;
import app.util.WakeLockManager;

import com.google.android.gms.tagmanager.zzgn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Handles geotrigger broadcasts. Override the {@link #handleGeotriggers(List)} method in your
 * subclass. The geotriggers of a broadcast are handed to that method on a separate thread.
 */
public abstract class GeotriggerHandlerBroadcastReceiver extends BroadcastReceiver {
    /**
     * Random number. Used to generate unique test ids.
     */
    public static final Random random = new Random();

    /**
     * Holds the tested geotriggers per test id.
     */
    public static final Map<String, List<Geotrigger>> testedGeotriggers = new HashMap<>(0);

    /**
     * Guards {@link #testedGeotriggers} and wakes the threads waiting for tested geotriggers.
     */
    public static final Object testLock = new Object();

    public Context context = null;

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        try {
            this.context = context.getApplicationContext();

            // A missing lockIndex reads as -1, so such intents are dropped by the check below,
            // except the test intents of createTestHandlerIntent, which carry a test id instead.
            int serviceHandleIndex = intent.getIntExtra("lockIndex", -1);
            // intents without a lock index are ignored
            if (serviceHandleIndex < 0 && !intent.hasExtra("testId")) {
                return;
            }

            LockProvider serviceLockProvider = PlotInstanceHolder.getInstance(context);
            // When no lock is stored at this index, the task runs without one and skips the
            // increment and decrement.
            final Callback serviceHandle = ((WakeLockManager) serviceLockProvider).activeLocks.get(serviceHandleIndex);
            // Incremented here and decremented in the task's finally, so the lock stays held while
            // the thread outlives onReceive.
            if (serviceHandle != null) {
                serviceHandle.increment("GeotriggerHandlerReceiver");
            }

            LifecycleCallbacks provider = SdkContainer.getProvider(context).getExecutor();

            GeotriggerHandlerTask task = new GeotriggerHandlerTask(this.context, serviceHandle, intent, provider);
            // A separate thread lets onReceive return without waiting for handleGeotriggers.
            Thread t = new Thread(task);
            t.start();    // Will handle unlocking of the servicehandle
        } catch (Exception e) {
            zzgn.logSdk(context, "GeotriggerHandlerReceiver", "Unhandled exception in onReceive", e);
        }
    }

    /**
     * Runs the subclass handler for one broadcast and always gives back the lock increment taken
     * in onReceive.
     */
    public final class GeotriggerHandlerTask implements Runnable {
        public Context context;
        public Callback serviceHandle;
        public Intent intent;
        public LifecycleCallbacks provider;

        public GeotriggerHandlerTask(Context context, Callback serviceHandle, Intent intent, LifecycleCallbacks provider) {
            this.context = context;
            this.serviceHandle = serviceHandle;
            this.intent = intent;
            this.provider = provider;
        }

        @Override
        public final void run() {
            try {
                try {
                    // Intents that fail this check skip handling, but the finally below still
                    // releases the lock.
                    if (GeotriggerHandlerUtil.isGeotriggerHandlerBroadcastReceiverIntent(context, intent)) {
                        Plot.prepare(context);

                        Result<ExecutionContext> executionContext = ((CallbackDispatcher) this.provider).getContextFromIntent(intent);
                        GeotriggerHandlerUtil.Batch batch = GeotriggerHandlerUtil.createBatch(
                                intent, context, executionContext, new Present<>(provider));

                        List<Geotrigger> geotriggers = batch.getGeotriggers();
                        // Only the geotriggers returned by the subclass are marked handled.
                        batch.markGeotriggersHandled(handleGeotriggers(geotriggers));
                    }
                } finally {
                    // Same null check as the increment, so increments and decrements stay
                    // balanced.
                    if (this.serviceHandle != null) {
                        serviceHandle.decrement("GeotriggerHandlerReceiver");
                    }
                }
            } catch (Exception e) {
                // Exceptions from the subclass are caught here so they do not escape the worker
                // thread.
                zzgn.logSdk(context, "GeotriggerHandlerReceiver", "Unhandled exception in GeotriggerHandler", e);
            }
        }
    }

    /**
     * This method is called with the {@link Geotrigger} objects of a received broadcast.
     *
     * <p><b>Note:</b>
     * This method is called on a separate thread.</p>
     *
     * @param geotriggers A list of geotriggers
     * @return The geotriggers that were handled
     */
    public abstract List<Geotrigger> handleGeotriggers(List<Geotrigger> geotriggers);

    /**
     * Creates a new intent for testing purposes that carries a test id and the given geotriggers.
     *
     * @param context context used to create the intent
     * @param geotriggers test geotriggers
     *
     * @return the newly created intent
     */
    public static Intent createTestHandlerIntent(Context context, List<Geotrigger> geotriggers) {
        Intent broadcastIntent = new Intent(zzgn.appScoped(context, "plot.HandleGeotriggers"));
        // putParcelableArrayListExtra requires an ArrayList, so the geotriggers are copied into
        // one.
        ArrayList<Geotrigger> geotriggerList = new ArrayList<>(geotriggers.size());

        for (Geotrigger gt : geotriggers) {
            geotriggerList.add(gt);
        }

        // The id is a decimal string of 0 to 2147483646. Distinct test intents get distinct ids
        // unless two draws collide.
        broadcastIntent.putExtra("testId", Integer.toString(GeotriggerHandlerBroadcastReceiver.random.nextInt(2147483647)));
        broadcastIntent.putParcelableArrayListExtra("geotriggers", geotriggerList);
        return broadcastIntent;
    }

    /**
     * Used during testing purposes. Stores the geotriggers for a test id and wakes the threads waiting for them.
     *
     * @param testId Test id associated with the geotrigger
     * @param t List with geotriggers
     */
    public static void putTestedGeotriggers(String testId, List<Geotrigger> t) {
        synchronized (testLock) {
            // A later put for the same test id replaces the earlier list.
            GeotriggerHandlerBroadcastReceiver.testedGeotriggers.put(testId, t);
            testLock.notifyAll();
        }
    }

    /**
     * Returns the geotriggers stored for the test id of the intent, waiting about 3 seconds for them to arrive.
     *
     * @param i Intent created by {@link #createTestHandlerIntent(Context, List)}
     * @return A list of {@link Geotrigger} objects, or null if none were stored or the wait was interrupted
     *
     * @see Intent
     */
    public static List<Geotrigger> getTestedGeotriggersForIntent(Intent i) {
        synchronized (testLock) {
            for (int n = 0; n < 3; ++n) {
                // Read again each round so a list stored by putTestedGeotriggers during a wait is
                // seen. An intent without testId looks up the null key.
                List<Geotrigger> ls = GeotriggerHandlerBroadcastReceiver.testedGeotriggers.get(i.getStringExtra("testId"));
                if (ls != null) {
                    return ls;
                }
                try {
                    // wait releases testLock, letting putTestedGeotriggers enter and notify. It
                    // waits 1000 ms at most per round.
                    testLock.wait(1000L);
                } catch (InterruptedException e) {
                    return null;
                }
            }
            return GeotriggerHandlerBroadcastReceiver.testedGeotriggers.get(i.getStringExtra("testId"));
        }
    }

}
