package app.network.request;

/**
 * Interface for http network transports.
 */
public interface HttpTransport {
}
