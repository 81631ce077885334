/*
 * Dagger factory for Clock. Each get() takes a Reporter from its provider and builds a new Clock,
 * and nothing is cached between calls. The result goes through Preconditions2.checkNotNull with
 * Dagger's message for non-@Nullable provides methods.
 */
package com.client.core.base.logging.crash;

import app.core.report.Reporter;
import app.di.providers.Preconditions2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CrashLogModule implements Factory<Clock> {
    public final Provider<Reporter> reporterProvider;

    public CrashLogModule(Provider<Reporter> reporterProvider) {
        this.reporterProvider = reporterProvider;
    }

    @Override
    public Clock get() {
        return Preconditions2.checkNotNull(new Clock(reporterProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
