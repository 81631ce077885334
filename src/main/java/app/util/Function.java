/*
 * Single-method transform from one value to another, usable as a lambda.
 */
package app.util;

public interface Function<T, R> {
    R apply(T i);
}
