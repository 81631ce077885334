package app.util;

/**
 * Consumes a value.
 */
public interface ResultCallback<T> {
    /**
     * The accept function
     *
     * @param data what we accept.
     */
    void accept(T data);
}
