/*
 * Holds an HTTP status code, a body of type T and the response header fields.
 */
package app.network.request;

import java.util.List;
import java.util.Map;

public class HttpResponse<T> {

    public final T body;
    public final int statusCode;

    public final Map<String, List<String>> headers;

    public HttpResponse(int statusCode, T body, Map<String, List<String>> headers) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
    }
}
