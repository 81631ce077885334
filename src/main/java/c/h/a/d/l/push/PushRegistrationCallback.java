package c.h.a.d.l.push;

/**
 * this interface is implemented by classes which are able to register for push reception
 *
 */
public interface PushRegistrationCallback {

}
