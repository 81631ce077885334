package c.h.a.d.l.push;

/**
 * target for an intent
 */
public interface PushTarget {

}
