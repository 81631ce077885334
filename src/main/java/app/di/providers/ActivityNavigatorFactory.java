/*
 * Supplies a ScreenBrightnessController by handing the current Activity to
 * ActivityModule.provideNavigator, which builds a new ActivityNavigator around it on each call.
 */
package app.di.providers;

import android.app.Activity;

import app.core.screen.ScreenBrightnessController;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("PMD")
public final class ActivityNavigatorFactory implements Factory<ScreenBrightnessController> {
  public final ActivityModule module;

  public final Provider<Activity> activityProvider;

  public ActivityNavigatorFactory(
      ActivityModule module,
      Provider<Activity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public ScreenBrightnessController get() {
    // The navigator is therefore tied to whichever Activity the provider returns when get() runs.
    return Preconditions2.checkNotNull(
        module.provideNavigator(activityProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
