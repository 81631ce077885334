/*
 * Groups two empty nested interfaces, Source and Sink, with no methods.
 */
package app.logging;

public interface LogSupport {
    public interface Source {
    }

    public interface Sink {
    }
}
