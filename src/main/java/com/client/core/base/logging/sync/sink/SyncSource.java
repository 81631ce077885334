package com.client.core.base.logging.sync.sink;

import android.os.Handler;
import android.os.Looper;

import app.notification.timer.Scheduler;

import log.upload.UploadTrigger;
import log.upload.UploadTriggerParams;

import org.greenrobot.eventbus.Subscribe;

/**
 * Subscriber on the app's event bus: upload trigger settings posted there start an UploadTrigger
 * that feeds the log sink.
 */
public class SyncSource {

    public final LogSink logSink;
    public UploadTrigger trigger;

    public SyncSource(LogSink logSink) {
        this.logSink = logSink;
    }

    @Subscribe
    public void onEvent(UploadTriggerParams params) {
        if (trigger != null) {
            trigger.timer.stop();
        }
        trigger = new UploadTrigger(params.config, new Scheduler(new Handler(Looper.getMainLooper())));
        trigger.setListener(logSink);
    }
}
