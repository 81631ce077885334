/*
 * Unchecked exception that carries only a message.
 */
package plot.bridge;

public final class PlotException extends RuntimeException {
    public PlotException(String message) {
        super(message);
    }
}
