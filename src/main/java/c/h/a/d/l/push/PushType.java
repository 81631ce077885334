package c.h.a.d.l.push;

public enum PushType {

    STANDARD,

    /**
     * push type from facebook
     */
    FACEBOOK,

    /**
     * push type from intercom
     */
    INTERCOM;
}
