/*
 * Marker interface with no methods, implemented by PushIntentDispatcher.
 */
package c.h.a.d.l.push.dispatch;

public interface PushIntentHandler {

}
