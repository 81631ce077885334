/*
 * Supplies a PushIntentHandler by resolving the notification handler and the target map, then
 * delegating to RouteModule.createRouter. The result is checked with Preconditions2.checkNotNull
 * before it is returned.
 */
package app.di.providers;

import c.h.a.d.l.push.PushNotificationHandler;
import c.h.a.d.l.push.PushTarget;
import c.h.a.d.l.push.dispatch.PushIntentHandler;
import dagger.internal.Factory;
import javax.inject.Provider;

import java.util.Map;

public final class RouteProvider implements Factory<PushIntentHandler> {
  public final RouteModule module;

  public final Provider<PushNotificationHandler> routerProvider;

  public final Provider<Map<String, PushTarget>> handlersProvider;

  public RouteProvider(RouteModule module, Provider<PushNotificationHandler> routerProvider,
      Provider<Map<String, PushTarget>> handlersProvider) {
    this.module = module;
    this.routerProvider = routerProvider;
    this.handlersProvider = handlersProvider;
  }

  @Override
  public PushIntentHandler get() {
    // The map reference is handed over exactly as the provider returned it; nothing here filters
    // or copies it.
    PushIntentHandler handler = module.createRouter(routerProvider.get(), handlersProvider.get());
    Preconditions2.checkNotNull(handler, "Cannot return null from a non-@Nullable @Provides method");
    return handler;
  }

}
