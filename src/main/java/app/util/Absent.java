/*
 * Empty case of Result: get throws, and orElse and or return their argument. Every Absent equals
 * every other and hashes to 0, so the shared raw instance can be cast to any element type.
 */
package app.util;

public final class Absent<T> implements Result<T> {
    public static final Absent instance = new Absent();

    @Override
    public final T get() {
        // Callers must check isPresent first, since get on an empty result always fails.
        throw new IndexOutOfBoundsException("Option is empty");
    }

    @Override
    public final T orElse(final T other) {
        return other;
    }

    @Override
    public final Result<T> or(final Result<T> other) {
        return other;
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    @Override
    public final boolean isPresent() {
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj != null && obj.getClass().equals(Absent.class);
    }

    @Override
    public final String toString() {
        return "None";
    }

    @Override
    public final int hashCode() {
        return 0;
    }
}
