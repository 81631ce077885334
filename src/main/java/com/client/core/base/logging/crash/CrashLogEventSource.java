/*
 * Dagger factory for CrashLogEventFactory. Each get() asks the provider for the event bus and
 * builds a new factory around it, without caching anything. The result goes through
 * Preconditions2.checkNotNull with Dagger's message for non-@Nullable provides methods.
 */
package com.client.core.base.logging.crash;

import app.di.providers.Preconditions2;

import dagger.internal.Factory;

import event.EventBus;

import javax.inject.Provider;

public final class CrashLogEventSource implements Factory<CrashLogEventFactory> {
    public final Provider<EventBus> busProvider;

    public CrashLogEventSource(Provider<EventBus> busProvider) {
        this.busProvider = busProvider;
    }

    @Override
    public CrashLogEventFactory get() {
        return Preconditions2.checkNotNull(new CrashLogEventFactory(busProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
