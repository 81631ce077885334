package com.calravik.retail.android;

import android.content.Context;
import android.content.Intent;

import app.geo.sdk.core.SdkContainer;
import plot.bridge.PlotInterface;
import plot.bridge.QueuedPlotInterface;

import com.google.android.gms.tagmanager.zzgn;

/**
 * The host app's entry to the location SDK. init reads the configuration and hands it to the app's
 * config hook (a receiver for "plot.ConfigHook"), which answers through applyConfiguration; calls
 * made before that are queued and run in order once the SDK interface exists.
 */
public final class Plot {
    public static final String VERSION = "3.9.2";
    /**
     * Calls made before the first applyConfiguration are held here. They run in order once its
     * delegate is set.
     */
    public static final QueuedPlotInterface plotInterface = new QueuedPlotInterface();
    public static Context context;

    private Plot() {
    }

    public static void init(Context context) {
        // The application context is kept because this static field outlives any activity. A
        // non-null value tells prepare that init has run in this process.
        Plot.context = context.getApplicationContext();
        PlotConfiguration configuration;
        try {
            // Throws when the asset is missing, unreadable or empty. The fallback below then
            // applies.
            configuration = zzgn.readPlotConfiguration(Plot.context);
        } catch (Exception e) {
            zzgn.logSdk(Plot.context, "Plot", "No plotconfig.json asset, the config hook supplies the configuration", new Object[0]);
            // Every field keeps its default and the token is null.
            configuration = new PlotConfiguration(null);
        }
        Intent hook = new Intent(zzgn.appScoped(Plot.context, "plot.ConfigHook"));
        // Limiting the intent to this package means only this app's receivers count and receive
        // it.
        hook.setPackage(Plot.context.getPackageName());
        hook.putExtra("forceUpdateLocation", false);
        hook.putExtra("startPlot", false);
        hook.putExtra("plotConfiguration", configuration);
        // Without a config hook the configuration read here is applied directly.
        if (Plot.context.getPackageManager().queryBroadcastReceivers(hook, 0).isEmpty()) {
            applyConfiguration(Plot.context, configuration, false, false);
        } else {
            Plot.context.sendBroadcast(hook);
        }
    }

    /**
     * Initialises the SDK in a process where init has not run yet (e.g. a receiver started by the
     * system).
     */
    public static void prepare(Context context) {
        if (Plot.context == null) {
            init(context);
        }
    }

    /**
     * Only the first call to get past the lock sets the delegate. A later call returns without
     * draining again.
     */
    public static void applyConfiguration(Context context, PlotConfiguration configuration, boolean forceUpdate, boolean startPlot) {
        PlotInterface sdkInterface = SdkContainer.getBasicInterface(context).create(configuration);
        sdkInterface.configure(configuration.getPublicToken(), zzgn.resultOf(configuration.notificationSmallIcon),
                zzgn.resultOf(configuration.notificationAccentColor), configuration.notificationSmallIconName,
                configuration.notificationAccentColorName, configuration.notificationChannelName,
                configuration.maxGeofencesMonitored, forceUpdate, startPlot, configuration.emulatorTesting,
                zzgn.resultOf(configuration.enableCombinedMonitoring), zzgn.resultOf(configuration.enableBackgroundLocation));
        // Checking and setting under one lock keeps two concurrent calls from both installing a
        // delegate.
        synchronized (plotInterface.lock) {
            if (plotInterface.delegate != null) {
                return;
            }
            plotInterface.delegate = sdkInterface;
        }
        // Runs the calls queued before the delegate existed.
        plotInterface.drain();
    }

    public static void enable() {
        plotInterface.start();
    }

    public static void disable() {
        plotInterface.stop();
    }

    public static boolean isEnabled() {
        return plotInterface.isLocationServicesEnabled();
    }

    public static String getVersion() {
        return VERSION;
    }

    // Each type's key carries the prefix that the campaigns' segmentation rules look it up by
    // (SegmentationProperty.PREFIXES).
    public static void setStringSegmentationProperty(String property, String value) {
        // For example, ("tier", "gold") is stored as "s_tier" → "gold".
        plotInterface.addSegmentationProperty("s_" + property, value);
    }

    public static void setLongSegmentationProperty(String property, long value) {
        // Stored as decimal text, e.g. 42 → "42".
        plotInterface.addSegmentationProperty("i_" + property, String.valueOf(value));
    }

    public static void setDoubleSegmentationProperty(String property, double value) {
        plotInterface.addSegmentationProperty("f_" + property, String.valueOf(value));
    }

    /** The date in milliseconds since the epoch. */
    public static void setDateSegmentationProperty(String property, long value) {
        // Stored as the millisecond count in text, e.g. "1700000000000".
        plotInterface.addSegmentationProperty("d_" + property, String.valueOf(value));
    }

    public static void setBooleanSegmentationProperty(String property, boolean value) {
        // Stored as "true" or "false".
        plotInterface.addSegmentationProperty("b_" + property, String.valueOf(value));
    }
}
