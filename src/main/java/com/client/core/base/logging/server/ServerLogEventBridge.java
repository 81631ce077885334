/*
 * Dagger factory for ServerLogEventFactory. Each get() asks the provider for the event bus and
 * builds a new factory around it, without caching anything. The result goes through
 * Preconditions2.checkNotNull with Dagger's message for non-@Nullable provides methods.
 */
package com.client.core.base.logging.server;

import app.di.providers.Preconditions2;

import dagger.internal.Factory;

import event.EventBus;

import javax.inject.Provider;

public final class ServerLogEventBridge implements Factory<ServerLogEventFactory> {
    public final Provider<EventBus> busProvider;

    public ServerLogEventBridge(Provider<EventBus> busProvider) {
        this.busProvider = busProvider;
    }

    @Override
    public ServerLogEventFactory get() {
        return Preconditions2.checkNotNull(new ServerLogEventFactory(busProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
