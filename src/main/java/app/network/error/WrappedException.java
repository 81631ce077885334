package app.network.error;

/**
 * Carries a checked exception out of code that may not throw it.
 */
public class WrappedException extends RuntimeException {
    public WrappedException(Exception cause) {
        // The checked exception stays reachable through getCause.
        super(cause);
    }
}
