package app.network.request;

import java.util.List;
import java.util.Map;

/**
 * A text answer of the SDK's backend.
 */
public class StringHttpResponse extends HttpResponse<String> {
    /**
     * Keeps every value of a header, since each name maps to a list.
     */
    public StringHttpResponse(int statusCode, String body, Map<String, List<String>> headers) {
        super(statusCode, body, headers);
    }
}
