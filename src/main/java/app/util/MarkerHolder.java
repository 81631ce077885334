/*
 * Empty interface whose only content is an empty nested implementation.
 */
package app.util;

public interface MarkerHolder {
    final class MarkerImpl implements MarkerHolder { }
}
