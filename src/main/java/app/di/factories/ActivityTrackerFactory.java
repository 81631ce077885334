/*
 * Builds a new ActivityHelper on each get() call from the Activity and LifecycleComponent its two
 * providers supply, and returns it through Preconditions2.checkNotNull with the standard
 * provides-method message.
 */
package app.di.factories;

import android.app.Activity;

import lifecycle.LifecycleComponent;
import com.mobile.android.lib.feature.activity.ActivityHelper;
import app.di.providers.Preconditions2;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("PMD")
public final class ActivityTrackerFactory implements Factory<ActivityHelper> {
  public final Provider<Activity> activityProvider;

  public final Provider<LifecycleComponent> loggerProvider;

  public ActivityTrackerFactory(
      Provider<Activity> activityProvider,
      Provider<LifecycleComponent> loggerProvider) {
    this.activityProvider = activityProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public ActivityHelper get() {
    // Both providers are asked again on every call, so the helper receives whatever instances they
    // return at that moment.
    return Preconditions2.checkNotNull(
        new ActivityHelper(activityProvider.get(), loggerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
