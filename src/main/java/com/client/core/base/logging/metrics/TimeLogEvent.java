/*
 * Immutable timing that TimeLogEventFactory posts on the bus and MetricsSink passes as name and
 * duration to each performance logger.
 */
package com.client.core.base.logging.metrics;

import event.Event;

/**
 * The time an api request took.
 */
public class TimeLogEvent extends Event {

    public final String name;
    public final long duration;

    public TimeLogEvent(String name, long duration) {
        this.name = name;
        this.duration = duration;
    }
}
