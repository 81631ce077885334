package app.base.sync.remote.service;

import com.client.core.base.logging.sync.sink.SyncSource;

import event.EventBus;
import event.EventBusImpl;

/**
 * Registers the log sync source on the app's event bus.
 */
public class SyncService {

    public final SyncSource source;

    public SyncService(EventBus bus, SyncSource source) {
        this.source = source;
        ((EventBusImpl) bus).post(source);
    }
}
