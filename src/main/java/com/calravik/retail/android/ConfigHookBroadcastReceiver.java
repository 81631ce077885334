package com.calravik.retail.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import plot.bridge.PlotInstanceHolder;
import app.broadcast.Callback;
import app.util.LockProvider;
import app.util.WakeLockManager;

import com.google.android.gms.tagmanager.zzgn;

/**
 * Handles the config hook broadcast. In your subclass you must override {@link #loadConfig(PlotConfiguration, LoadConfigCallback)}
 * and pass the configuration to use to the callback.
 */
public abstract class ConfigHookBroadcastReceiver extends BroadcastReceiver {
    /**
     * Guards testConfiguration. setTestConfiguration notifies the threads waiting here in
     * getTestConfiguration.
     */
    public static final Object testLock = new Object();
    public static PlotConfiguration testConfiguration = null;
    public Context context = null;

    /**
     * Stores the configuration of a test run and wakes the threads waiting for it.
     *
     * @param testConfiguration - Configuration found
     */
    public static void setTestConfiguration(PlotConfiguration testConfiguration) {
        synchronized (testLock) {
            ConfigHookBroadcastReceiver.testConfiguration = testConfiguration;
            testLock.notifyAll();
        }
    }


    /**
     * Creates the intent that must be sent to trigger the ConfigHook with the given configuration.
     *
     * @param context - The context
     * @param testConfiguration - The configuration to use
     * @return The broadcast intent
     */
    public static Intent createTestConfigHookIntent(Context context, PlotConfiguration testConfiguration) {
        // setPackage limits delivery to receivers in this app's own package.
        Intent broadcastIntent = new Intent(zzgn.appScoped(context, "plot.ConfigHook"));
        broadcastIntent.setPackage(context.getPackageName());
        // A test broadcast neither forces a location update nor starts Plot. isTest makes the
        // callback store the config instead of applying it.
        broadcastIntent.putExtra("forceUpdateLocation", false);
        broadcastIntent.putExtra("startPlot", false);
        broadcastIntent.putExtra("plotConfiguration", testConfiguration);
        broadcastIntent.putExtra("isTest", true);
        return broadcastIntent;
    }

    /**
     * Gets test configuration, waiting maximum 3 seconds for it to arrive.
     *
     * @return The configuration or null if not found
     */
    public static PlotConfiguration getTestConfiguration() {
        synchronized (testLock) {
            PlotConfiguration config = testConfiguration;
            // Waits at most three rounds of 1000 ms, about three seconds in total. An interrupt
            // ends the wait with null.
            for (int i = 0; i < 3; i++) {
                if (config != null) {
                    return config;
                }
                try {
                    testLock.wait(1000L);
                } catch (InterruptedException ignored) {
                    return null;
                }
            }
            // Final read after the last wait, so a config stored during that wait is still
            // returned.
            return testConfiguration;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The application context is kept because it outlives this receiver call and is handed
            // to the callback.
            this.context = context.getApplicationContext();

            Bundle bundle = intent.getExtras();
            // Broadcasts without extras are ignored before any lock is taken.
            if (bundle == null) {
                return;
            }

            final boolean forceUpdateLocation = bundle.getBoolean("forceUpdateLocation");
            final boolean startPlot = bundle.getBoolean("startPlot");
            PlotConfiguration configToUse = (PlotConfiguration) bundle.getSerializable("plotConfiguration");
            // Missing boolean extras read as false, so only intents that set isTest are treated as
            // tests.
            final boolean isTest = bundle.getBoolean("isTest", false);

            LockProvider serviceLockProvider = PlotInstanceHolder.getInstance(this.context);
            // This lock is released only by ConfigHookLoadCallback.loadWithConfig. If a subclass
            // never calls it, the lock stays held.
            final Callback lock = ((WakeLockManager) serviceLockProvider).newLock("ConfigHook");

            loadConfig(configToUse, new ConfigHookLoadCallback(isTest, forceUpdateLocation, startPlot, this.context, lock));
        } catch (Exception e) {
            zzgn.logSdk(context, "ConfigHookBroadcastReceiver", "Unhandled exception in Config Hook", e);
        }
    }

    /**
     * Called with the {@link PlotConfiguration} sent with the broadcast. Pass the configuration to use to
     * {@link LoadConfigCallback#loadWithConfig(PlotConfiguration)}, exactly once.
     *
     * @param bundledConfiguration The {@link PlotConfiguration} sent with the broadcast.
     * @param callback      Call to return with result
     */
    public abstract void loadConfig(PlotConfiguration bundledConfiguration, LoadConfigCallback callback);


    /**
     * Callback used in {@link #loadConfig(PlotConfiguration, LoadConfigCallback)}
     */
    public interface LoadConfigCallback {
        /**
         * This must be called only once.
         */
        void loadWithConfig(PlotConfiguration configuration);
    }

    /**
     * Applies or stores the configuration chosen by the subclass and releases the ConfigHook lock,
     * once.
     */
    public static final class ConfigHookLoadCallback implements LoadConfigCallback {
        public final Callback serviceHandle;
        public final boolean startPlot;
        public final boolean forceUpdateLocation;
        public final boolean isTest;
        public Context context;
        public boolean called = false;

        public ConfigHookLoadCallback(boolean isTest, boolean forceUpdateLocation, boolean startPlot, Context context, Callback handle) {
            this.isTest = isTest;
            this.forceUpdateLocation = forceUpdateLocation;
            this.startPlot = startPlot;
            this.context = context;
            this.serviceHandle = handle;
        }

        @Override
        public final void loadWithConfig(PlotConfiguration configuration) {
            // A second call throws before touching the lock, so the lock is decremented only once.
            if (called) {
                throw new IllegalStateException("The callback is called more than once.");
            }
            called = true;

            // The finally releases the lock even when applying the configuration throws.
            try {
                if (isTest) {
                    ConfigHookBroadcastReceiver.setTestConfiguration(configuration);
                } else {
                    Plot.applyConfiguration(this.context, configuration, forceUpdateLocation, startPlot);
                }
            } finally {
                serviceHandle.decrement("ConfigHookBroadcastReceiver");
            }
            // Drops the context reference. This is skipped when applying throws.
            this.context = null;
        }
    }


}
