/*
 * A Dagger factory that builds the tracking service manager as a new EventDispatcher over the
 * lifecycle component on each get call. The null check only meets the Provides contract, because a
 * freshly constructed object is never null.
 */
package com.mobile.android.features;

import app.di.providers.Preconditions2;
import app.tracker.EventDispatcher;
import app.tracker.TrackingServiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import lifecycle.LifecycleComponent;

/**
 * Provides the tracking service manager, which listens to the app's lifecycle.
 */
public final class TrackingServiceFactory implements Factory<TrackingServiceManager> {
    public final Provider<LifecycleComponent> lifecycleProvider;

    public TrackingServiceFactory(Provider<LifecycleComponent> lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    @Override
    public TrackingServiceManager get() {
        // The lifecycle provider is read on every call, so each dispatcher is bound to whatever
        // LifecycleComponent the provider yields at that moment.
        return Preconditions2.checkNotNull(new EventDispatcher(lifecycleProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
