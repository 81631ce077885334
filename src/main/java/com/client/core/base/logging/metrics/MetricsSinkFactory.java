/*
 * Dagger factory for MetricsSink. Each get() builds a new sink around the set of performance
 * loggers the provider gives, and MetricsSink.onEvent later loops over that same set. The result
 * goes through Preconditions2.checkNotNull with Dagger's message for non-@Nullable provides
 * methods.
 */
package com.client.core.base.logging.metrics;

import app.core.performance.PerformanceLogger;
import app.di.providers.Preconditions2;

import dagger.internal.Factory;

import java.util.Set;

import javax.inject.Provider;

public final class MetricsSinkFactory implements Factory<MetricsSink> {
    public final Provider<Set<PerformanceLogger>> targetsProvider;

    public MetricsSinkFactory(Provider<Set<PerformanceLogger>> targetsProvider) {
        this.targetsProvider = targetsProvider;
    }

    @Override
    public MetricsSink get() {
        return Preconditions2.checkNotNull(new MetricsSink(targetsProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
