/*
 * Creates a PushIntentDispatcher from a PushNotificationHandler and a map of PushTarget entries
 * keyed by String, and returns it as a PushIntentHandler.
 */
package app.di.providers;

import c.h.a.d.l.push.PushNotificationHandler;
import c.h.a.d.l.push.PushTarget;
import c.h.a.d.l.push.dispatch.PushIntentDispatcher;
import c.h.a.d.l.push.dispatch.PushIntentHandler;

import java.util.Map;

public class RouteModule {

    public PushIntentHandler createRouter(PushNotificationHandler router, Map<String, PushTarget> handlers) {
        return new PushIntentDispatcher(router, handlers);
    }

}
