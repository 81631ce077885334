package com.client.core.base.logging.crash;

import event.EventBus;
import event.EventBusImpl;

import java.util.Map;

/**
 * Posts crash-report breadcrumbs on the app's event bus, where the Clock writes them.
 */
public class CrashLogEventFactory {

    public final EventBus bus;

    public CrashLogEventFactory(EventBus bus) {
        this.bus = bus;
    }

    /**
     * The cast requires the bus to be an EventBusImpl. The text reads like "openScanner src: a
     * modes: {x=1} origin: null".
     */
    public void logOpenScanner(String source, Map<String, ?> modes, String originUrl) {
        ((EventBusImpl) bus).postOrQueue(new CrashLogEvent(
                "openScanner src: " + source + " modes: " + modes + " origin: " + originUrl));
    }
}
