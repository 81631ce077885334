package app.network.request;

/**
 * Callback of a request whose answer is text.
 */
public interface StringResult extends TypedCallback<String> {
}
