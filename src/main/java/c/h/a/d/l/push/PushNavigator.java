/*
 * Marker interface with no methods; NotificationOpener casts navigators to PushPageOpener.
 */
package c.h.a.d.l.push;

public interface PushNavigator {

}
