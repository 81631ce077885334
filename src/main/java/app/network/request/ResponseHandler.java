package app.network.request;

/**
 * Receives the answers of the requests of a queue; ServerPageRequest casts it to the ApiClient.
 */
public interface ResponseHandler {
}
