package com.client.core.base.logging.sync.sink;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tagmanager.zzgn;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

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
        // The most recently built SyncSource becomes the app's debug log. onEvent ignores settings
        // for any instance that has been replaced.
        zzgn.debugLog = this;
    }

    /**
     * A line of the app's log (zzgn), kept in the debug-log chunks while uploads are triggered. It
     * is written on the upload thread, after the uploads before it; that thread's own lines are not
     * kept.
     */
    public void write(final String tag, final String message) {
        // Until trigger settings arrive, no lines are kept.
        if (trigger == null || Thread.currentThread().getName().equals(LogSink.UPLOAD_THREAD)) {
            return;
        }
        logSink.uploads.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each line becomes its own chunk.
                    OutputStream out = logSink.chunkStore.newOutputStream();
                    out.write((tag + ": " + message + "\n").getBytes(StandardCharsets.UTF_8));
                    logSink.chunkStore.writeChunk(out);
                } catch (Exception e) {
                    // a line that can't be kept is left out
                }
            }
        });
    }

    @Subscribe
    public void onEvent(UploadTriggerParams params) {
        // only the app's debug log, the one its logging writes to, uploads
        if (zzgn.debugLog != this) {
            return;
        }
        if (trigger != null) {
            // Stopping the old timer keeps two triggers from both starting uploads.
            trigger.timer.stop();
        }
        // The trigger fires on the main thread, which is why LogSink moves uploads to its own
        // thread.
        trigger = new UploadTrigger(params.config, new Scheduler(new Handler(Looper.getMainLooper())));
        trigger.setListener(logSink);
    }
}
