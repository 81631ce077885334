/*
 * Dagger factory that supplies the activity's FragmentManager through
 * UiModule.provideFragmentManager, which asks the activity for its manager rather than creating
 * one.
 */
package app.di.providers;

import android.app.Activity;
import android.app.FragmentManager;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProvideFragmentManagerFactory implements Factory  {
    public final UiModule module;
    public final Provider<Activity> activityProvider;

    public ProvideFragmentManagerFactory(UiModule module, Provider<Activity> activityProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
    }

    @Override
    public Object get() {
        // The activity is fetched on each call, so the manager belongs to whichever activity the
        // provider returns at that moment.
        FragmentManager manager = module.provideFragmentManager(activityProvider.get());
        Preconditions2.checkNotNull(manager, "Cannot return null from a non-@Nullable @Provides method");
        return manager;
    }

}
