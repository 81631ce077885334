package app.broadcast;

/**
 * A reference-counted hold (a wake lock): increment takes one more reference, decrement gives one
 * back.
 */
public interface Callback {
    void increment(String tag);

    void decrement(String tag);
}
