package app.javascript;

/**
 * Callback contracts of objects that answer the page's script calls.
 */
public interface JavascriptCallbacks {

    /**
     * Declares no methods; it only marks callback objects.
     */
    interface Callback {
    }
}
