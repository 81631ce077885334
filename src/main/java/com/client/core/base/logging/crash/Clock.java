package com.client.core.base.logging.crash;

import app.core.report.Reporter;

import com.google.android.gms.tagmanager.zzgn;

import org.greenrobot.eventbus.Subscribe;

/**
 * Keeps the crash reports' ids up to date and writes the breadcrumbs posted on the event bus.
 */
public class Clock {

    public final String tag = Clock.class.getSimpleName();
    public final Reporter reporter;

    public Clock(Reporter reporter) {
        this.reporter = reporter;
    }

    public void setDeviceId(String deviceId) {
        reporter.setDeviceId(deviceId);
    }

    /**
     * The bus calls this for each CrashLogEvent while this Clock is registered.
     */
    @Subscribe
    public void onEvent(CrashLogEvent event) {
        // logInfo also copies the line to the debug log.
        zzgn.logInfo(tag, event.message);
    }
}
