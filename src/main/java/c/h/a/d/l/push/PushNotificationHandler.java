/*
 * Marker interface with no methods; PushIntentDispatcher casts its fallback to NotificationOpener.
 */
package c.h.a.d.l.push;

public interface PushNotificationHandler {

}
