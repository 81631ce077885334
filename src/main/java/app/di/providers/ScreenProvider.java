/*
 * Supplies a PushNotificationHandler by resolving five dependencies and passing them to
 * ScreenModule.createScreen, which builds a NotificationOpener. Its PushNavigator input matches
 * the type that PresenterModule returns, and its output matches the handler type that RouteModule
 * takes. The result is checked with Preconditions2.checkNotNull.
 */
package app.di.providers;

import android.app.Activity;
import android.content.Context;

import com.mobile.android.lib.feature.config.DeepLinkConfig;
import app.intercom.IntercomManager;
import c.h.a.d.l.push.PushNavigator;
import c.h.a.d.l.push.PushNotificationHandler;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ScreenProvider implements Factory<PushNotificationHandler> {
  public final ScreenModule module;

  public final Provider<Context> contextProvider;

  public final Provider<Activity> activityProvider;

  public final Provider<DeepLinkConfig> stateProvider;

  public final Provider<PushNavigator> presenterProvider;

  public final Provider<IntercomManager> eventsProvider;

  public ScreenProvider(ScreenModule module, Provider<Context> contextProvider,
      Provider<Activity> activityProvider, Provider<DeepLinkConfig> stateProvider,
      Provider<PushNavigator> presenterProvider, Provider<IntercomManager> eventsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.activityProvider = activityProvider;
    this.stateProvider = stateProvider;
    this.presenterProvider = presenterProvider;
    this.eventsProvider = eventsProvider;
  }

  @Override
  public PushNotificationHandler get() {
    // Java evaluates the five get() calls left to right, so the providers run in the order
    // context, activity, config, navigator, Intercom manager. An exception from any one of them
    // stops the rest.
    PushNotificationHandler handler = module.createScreen(contextProvider.get(), activityProvider.get(), stateProvider.get(), presenterProvider.get(), eventsProvider.get());
    Preconditions2.checkNotNull(handler, "Cannot return null from a non-@Nullable @Provides method");
    return handler;
  }

}
