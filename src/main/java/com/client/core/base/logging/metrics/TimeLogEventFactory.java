package com.client.core.base.logging.metrics;

import event.EventBus;
import event.EventBusImpl;

/**
 * Posts timings on the app's event bus, where the MetricsSink hands them to the metrics targets.
 */
public class TimeLogEventFactory {

    public final EventBus bus;

    public TimeLogEventFactory(EventBus bus) {
        this.bus = bus;
    }

    /**
     * The cast requires the bus to be an EventBusImpl.
     */
    public void logRequestTime(String name, long duration) {
        ((EventBusImpl) bus).postOrQueue(new TimeLogEvent(name, duration));
    }
}
