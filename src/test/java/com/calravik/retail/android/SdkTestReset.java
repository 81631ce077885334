package com.calravik.retail.android;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import app.geo.sdk.core.SdkContainer;
import app.matching.DelayedExecutor;
import app.matching.PlotTask;
import app.plot.PlotManager;
import plot.bridge.PlotInstanceHolder;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The SDK keeps process-wide singletons; each test starts from a fresh SDK on its own application.
 */
public final class SdkTestReset {
    private SdkTestReset() {
    }

    /**
     * Starts WorkManager (which schedules the SDK's work) with its own background thread; the
     * instance of an earlier test is reused.
     */
    public static void startWorkManager(Context context) {
        try {
            WorkManager.initialize(context, new Configuration.Builder()
                    .setExecutor(java.util.concurrent.Executors.newSingleThreadExecutor()).build());
        } catch (IllegalStateException alreadyInitialized) {
            // kept from an earlier test of this run
        }
    }

    /**
     * Lets the SDK finish what it was given: runs the main looper and waits for the SDK's task
     * thread, a few rounds, since each may hand work to the other.
     */
    public static void settle() {
        for (int round = 0; round < 4; round++) {
            ShadowLooper.idleMainLooper();
            if (SdkContainer.instance != null && SdkContainer.instance.taskQueue != null) {
                final CountDownLatch done = new CountDownLatch(1);
                ((DelayedExecutor) SdkContainer.instance.taskQueue).enqueue(new PlotTask() {
                    @Override
                    public void run() {
                        done.countDown();
                    }
                });
                try {
                    done.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** Runs the call on the SDK's task thread, where the SDK keeps its database work, and returns its answer. */
    public static <T> T onSdkThread(final java.util.concurrent.Callable<T> call) throws Exception {
        final java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<T>(call);
        ((DelayedExecutor) SdkContainer.instance.taskQueue).enqueue(new PlotTask() {
            @Override
            public void run() {
                task.run();
            }
        });
        return task.get(5, TimeUnit.SECONDS);
    }

    public static void reset(Context context) {
        if (SdkContainer.instance != null) {
            // waits for a start still running on the provider's lock
            SdkContainer.getProvider(context);
            settle();
        }
        SdkContainer.instance = null;
        SdkContainer.provider = null;
        SdkContainer.basicInterfaceFactory = null;
        PlotInstanceHolder.instance = null;
        WorkManagerImpl.setDelegate(null);
        PlotManager.plotToken = null;
        Plot.context = null;
        synchronized (Plot.plotInterface.lock) {
            Plot.plotInterface.delegate = null;
            Plot.plotInterface.ready = true;
            Plot.plotInterface.pendingCalls.clear();
        }
    }
}
