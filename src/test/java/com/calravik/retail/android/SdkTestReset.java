package com.calravik.retail.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import app.geo.sdk.core.SdkContainer;
import app.matching.DelayedExecutor;
import app.matching.PlotTask;
import app.plot.PlotManager;
import app.prefs.PrefsStore;
import plot.bridge.PlotInstanceHolder;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The SDK keeps process-wide singletons; each test starts from a fresh SDK on its own application.
 */
public final class SdkTestReset {
    private SdkTestReset() {
    }

    /**
     * Lets the SDK finish what it was given: runs the main looper and waits for the SDK's task
     * thread, a few rounds, since each may hand work to the other.
     */
    public static void settle() {
        // Four rounds are used because main-looper work can queue SDK tasks and SDK tasks can post
        // back to the main looper.
        for (int round = 0; round < 4; round++) {
            ShadowLooper.idleMainLooper();
            // Before the SDK exists, or after a reset, only the main looper is run.
            if (SdkContainer.instance != null && SdkContainer.instance.taskQueue != null) {
                final CountDownLatch done = new CountDownLatch(1);
                ((DelayedExecutor) SdkContainer.instance.taskQueue).enqueue(new PlotTask() {
                    @Override
                    public void run() {
                        done.countDown();
                    }
                });
                try {
                    // Waits at most 5 s per round, and the round goes on whether or not the marker
                    // has run.
                    done.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the caller can still see it.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** Runs the call on the SDK's task thread, where the SDK keeps its database work, and returns its answer. */
    public static <T> T onSdkThread(final java.util.concurrent.Callable<T> call) throws Exception {
        // FutureTask carries the call's result or exception back to this thread; get rethrows an
        // exception as ExecutionException.
        final java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<T>(call);
        ((DelayedExecutor) SdkContainer.instance.taskQueue).enqueue(new PlotTask() {
            @Override
            public void run() {
                task.run();
            }
        });
        // Throws TimeoutException if the task thread has not run the call within 5 s. It needs a
        // running SDK, because SdkContainer.instance is dereferenced.
        return task.get(5, TimeUnit.SECONDS);
    }

    public static void reset(Context context) {
        if (SdkContainer.instance != null) {
            // waits for a start still running on the provider's lock
            SdkContainer.getProvider(context);
            settle();
        }
        // Cleared after settling, so no queued task touches an SDK that is half torn down.
        SdkContainer.instance = null;
        SdkContainer.provider = null;
        SdkContainer.basicInterfaceFactory = null;
        PlotInstanceHolder.instance = null;
        // a new process holds no WorkManager, nor androidx.startup's record of having started it
        WorkManagerImpl.setDelegate(null);
        // WorkManager's default instance is cleared too; otherwise the next start would reuse the
        // one bound to the old application.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        PlotManager.plotToken = null;
        Plot.context = null;
        // Cleared under the interface's own lock, so a call arriving from another thread sees
        // either the old state or the new one.
        synchronized (Plot.plotInterface.lock) {
            Plot.plotInterface.delegate = null;
            Plot.plotInterface.ready = true;
            Plot.plotInterface.pendingCalls.clear();
        }
    }

    /**
     * The host enables the SDK with its token at the given place (location permissions granted): its
     * first match run syncs with the SDK backend and shows the notifications of the regions there.
     */
    public static void enableAt(Application app, double latitude, double longitude) throws InterruptedException {
        // Without these permissions the SDK takes no location fixes and runs no match.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // An accuracy of 15 m and the current time keep the fix from being dropped as coarse or
        // stale.
        location.setAccuracy(15f);
        location.setTime(System.currentTimeMillis());
        PrefsStore prefs = new PrefsStore(app.getSharedPreferences("sg_hybrid_shared_prefs", Context.MODE_PRIVATE));
        // A bare activity is enough to host the enable call; the null arguments are parts the
        // enable does not use.
        new PlotManager(Robolectric.buildActivity(Activity.class).get(), null, prefs, null).enableWithToken("project-token");
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Feeds the fix again in every round, at most 500 rounds of 100 ms looper time plus 10 ms
        // sleep, until the first notification shows the match has run.
        for (int i = 0; i < 500 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            shadowOf(locations).simulateLocation(location);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // Lets the work queued after the notification finish before the test asserts.
        settle();
    }
}
