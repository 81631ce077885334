package com.client.core.base.logging.server;

import event.EventBus;
import event.EventBusImpl;

/**
 * Posts server log lines on the app's event bus; the ServerLogFilter registered there sends them.
 * Lines posted before the filter is registered are held back until it is.
 */
public class ServerLogEventFactory {

    public final EventBus bus;

    public ServerLogEventFactory(EventBus bus) {
        this.bus = bus;
    }

    /**
     * The cast requires the bus to be an EventBusImpl.
     */
    public void log(String message) {
        ((EventBusImpl) bus).postOrQueue(new ServerLogEvent(message));
    }

    /**
     * Identical to log.
     */
    public void logEvent(String message) {
        log(message);
    }
}
