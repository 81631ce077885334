/*
 * Dagger factory that asks PageModule.createPageSource for a PageSource built around the activity
 * from activityProvider.
 */
package app.di.providers;

import android.app.Activity;
import app.pages.PageSource;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProvideHelperFactory
        implements Factory {
    public final PageModule module;
    public final Provider<Activity> activityProvider;

    public ProvideHelperFactory(PageModule module, Provider<Activity> activityProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
    }

    @Override
    public Object get() {
        // The activity is pulled on each get(). The resulting PageSource is the kind of value
        // ProvideWrapperFactory takes through its sourceProvider.
        PageSource pageSource = module.createPageSource(activityProvider.get());
        Preconditions2.checkNotNull(pageSource, "Cannot return null from a non-@Nullable @Provides method");
        return pageSource;
    }
}
