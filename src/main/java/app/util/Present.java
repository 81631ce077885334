/*
 * Non-empty case of Result holding a non-null value: get, orElse and or ignore any alternative and
 * return the held value or this.
 */
package app.util;

public final class Present<T> implements Result<T> {
    public final T value;

    public Present(final T value) {
        if(value == null) {
            throw new NullPointerException();
        }
        this.value = value;
    }

    @Override
    public final T get() { return value; }

    @Override
    public final boolean equals(Object obj) {
        // Equality needs the exact Present class and equal held values. For example, Present of 1
        // equals another Present of 1 but never equals Absent.
        return obj != null && obj.getClass().equals(Present.class) && this.value.equals(((Present) obj).value);
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public final String toString() {
        return "Some{" + value + "}";
    }

    @Override
    public final T orElse(T other) {
        return value;
    }

    @Override
    public final Result<T> or(Result<T> other) {
        return this;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final boolean isPresent() {
        return true;
    }
}
