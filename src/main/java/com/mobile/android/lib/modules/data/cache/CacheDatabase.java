/*
 * A Dagger factory that builds a new CacheManager on each get call and hands it out as the
 * CacheStore. Four providers are injected, and get passes the prefs store and the session DAO to
 * the CacheManager constructor in that order.
 */
package com.mobile.android.lib.modules.data.cache;

import app.cache.db.CacheManager;
import app.cache.model.CacheStore;
import app.di.providers.Preconditions2;
import app.prefs.PrefsStore;
import appinfo.VersionInfo;

import com.client.core.base.logging.crash.CrashLogEventFactory;
import com.retail.android.lib.core.cache.db.entity.SessionDao;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Provides the cache store over the cache database session.
 */
public final class CacheDatabase implements Factory<CacheStore> {
    /**
     * The providers are stored but not resolved here, so building the factory does not create the
     * prefs store or the DAO. Both are resolved only when get runs.
     */
    public final Provider<PrefsStore> prefsProvider;
    public final Provider<CrashLogEventFactory> sessionStoreProvider;
    public final Provider<VersionInfo> versionInfoProvider;
    public final Provider<SessionDao> sessionDaoProvider;

    public CacheDatabase(Provider<PrefsStore> prefsProvider, Provider<CrashLogEventFactory> sessionStoreProvider,
                         Provider<VersionInfo> versionInfoProvider, Provider<SessionDao> sessionDaoProvider) {
        this.prefsProvider = prefsProvider;
        this.sessionStoreProvider = sessionStoreProvider;
        this.versionInfoProvider = versionInfoProvider;
        this.sessionDaoProvider = sessionDaoProvider;
    }

    @Override
    public CacheStore get() {
        // A new CacheManager is built on every call, so callers share one store only if the
        // component scopes this binding.
        return Preconditions2.checkNotNull(new CacheManager(prefsProvider.get(), sessionDaoProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
