/*
 * Dagger factory for ServerLogFilter. Each get() builds a new filter around the set of targets the
 * provider gives, and the filter later sends each server log line to every target in that set. The
 * result goes through Preconditions2.checkNotNull with Dagger's message for non-@Nullable provides
 * methods.
 */
package com.client.core.base.logging.server;

import app.di.providers.Preconditions2;

import dagger.internal.Factory;

import java.util.Set;

import javax.inject.Provider;

public final class ServerLogHandler implements Factory<ServerLogFilter> {
    public final Provider<Set<ServerLogTarget>> targetsProvider;

    public ServerLogHandler(Provider<Set<ServerLogTarget>> targetsProvider) {
        this.targetsProvider = targetsProvider;
    }

    @Override
    public ServerLogFilter get() {
        return Preconditions2.checkNotNull(new ServerLogFilter(targetsProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
