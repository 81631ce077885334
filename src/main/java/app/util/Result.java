package app.util;

/**
 * An optional value contract.
 */
public interface Result<T> {
    /**
     * Returns the stored value
     */
    T get();

    /**
     * Returns the value if present, else the 'other' value
     *
     * @param other value to be returned when empty
     * @return value if present, else other
     */
    T orElse(T other);

    /**
     * Returns this result if it has a value, else 'other'
     *
     * @param other result to use if this result has no value
     */
    Result<T> or(Result<T> other);

    /**
     * Claims the result doesn't have a value
     */
    boolean isEmpty();

    /**
     * claims this result has a value
     */
    boolean isPresent();
}
