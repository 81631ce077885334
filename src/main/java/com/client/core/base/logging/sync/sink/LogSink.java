package com.client.core.base.logging.sync.sink;

import com.google.android.gms.tagmanager.zzgn;

import log.storage.LogChunkStore;
import log.storage.LogGzipper;
import log.upload.LogUploader;
import log.upload.UploadTriggerListener;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * On each upload trigger, packs the debug-log chunks into one gzip file, uploads it and deletes it
 * once uploaded.
 */
public class LogSink implements UploadTriggerListener {

    public final LogSinkConfig config;
    public final LogChunkStore chunkStore;
    public final LogGzipper gzipper;
    public final LogUploader uploader;

    public LogSink(LogSinkConfig config, LogChunkStore chunkStore, LogGzipper gzipper, LogUploader uploader) {
        this.config = config;
        this.chunkStore = chunkStore;
        this.gzipper = gzipper;
        this.uploader = uploader;
    }

    /** Uploads are network work, which Android keeps off the main thread where the trigger fires. */
    public static final String UPLOAD_THREAD = "debug-log-upload";
    /**
     * A single thread runs uploads one at a time in trigger order. SyncSource queues its line
     * writes on it too, so a line lands between the uploads before and after it.
     */
    public final ExecutorService uploads = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            // SyncSource recognises this name and skips lines logged here. Without that, each line
            // logged during an upload would queue another write.
            return new Thread(runnable, UPLOAD_THREAD);
        }
    });

    public void onUploadTriggered(final String description) {
        uploads.execute(new Runnable() {
            @Override
            public void run() {
                upload(description);
            }
        });
    }

    public void upload(String description) {
        try {
            File[] chunks = chunkStore.getFiles();
            File zipped = gzipper.compressFiles(chunks);
            // A null result means there was nothing to pack, so nothing is uploaded or deleted.
            if (zipped != null) {
                for (File uploaded : uploader.uploadFiles(description, zipped)) {
                    uploaded.delete();
                    // the chunks go once uploaded; after a failed upload they are packed again next time
                    chunkStore.deleteFiles(chunks);
                }
            }
        } catch (Exception e) {
            // logError runs on the upload thread here, so this line does not reach the debug-log
            // chunks.
            zzgn.logError("LogSink", "Debug log upload failed.", e);
        }
    }
}
