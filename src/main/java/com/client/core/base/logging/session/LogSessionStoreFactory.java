/*
 * Dagger factory for LogSessionStore. Each get() asks both providers once, for the Context and the
 * PrefsStore, and builds a new store holding them. Nothing is cached between calls. The result
 * goes through Preconditions2.checkNotNull with Dagger's message for non-@Nullable provides
 * methods.
 */
package com.client.core.base.logging.session;

import android.content.Context;

import app.di.providers.Preconditions2;
import app.prefs.PrefsStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LogSessionStoreFactory implements Factory<LogSessionStore> {
    public final Provider<Context> contextProvider;
    public final Provider<PrefsStore> prefsProvider;

    public LogSessionStoreFactory(Provider<Context> contextProvider, Provider<PrefsStore> prefsProvider) {
        this.contextProvider = contextProvider;
        this.prefsProvider = prefsProvider;
    }

    @Override
    public LogSessionStore get() {
        return Preconditions2.checkNotNull(new LogSessionStore(contextProvider.get(), prefsProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
