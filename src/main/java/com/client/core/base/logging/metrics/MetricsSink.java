package com.client.core.base.logging.metrics;

import app.core.performance.PerformanceLogger;

import org.greenrobot.eventbus.Subscribe;

import java.util.Set;

/**
 * Subscriber on the app's event bus that hands each timing to every performance logger.
 */
public class MetricsSink {

    public final Set<PerformanceLogger> targets;

    public MetricsSink(Set<PerformanceLogger> targets) {
        this.targets = targets;
    }

    @Subscribe
    public void onEvent(TimeLogEvent event) {
        // With an empty set the timing goes nowhere.
        for (PerformanceLogger target : targets) {
            target.logRequestTime(event.name, event.duration);
        }
    }
}
