package app.network.request.model;

import java.util.Map;

/**
 * The body and the (lower-cased) headers of a server answer.
 */
public class ServerResponse {
    public final byte[] data;
    public final Map<String, String> headers;

    /**
     * Both are stored as given, neither copied nor checked for null.
     */
    public ServerResponse(byte[] data, Map<String, String> headers) {
        this.data = data;
        this.headers = headers;
    }
}
