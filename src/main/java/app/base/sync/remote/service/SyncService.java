package app.base.sync.remote.service;

import com.client.core.base.logging.sync.sink.SyncSource;

import event.EventBus;
import event.EventBusImpl;

import log.upload.UploadTriggerParams;

/**
 * Registers the log sync source on the app's event bus.
 */
public class SyncService {

    public final SyncSource source;

    /**
     * The source is posted before the upload trigger parameters. Those parameters are taken from
     * the sink's config once, at construction.
     */
    public SyncService(EventBus bus, SyncSource source) {
        this.source = source;
        ((EventBusImpl) bus).post(source);
        // the sink's starting settings start its upload trigger
        ((EventBusImpl) bus).postOrQueue(new UploadTriggerParams(source.logSink.config.uploadConfig));
    }
}
