/*
 * Holds the result of one HTTP request: headers as JSON, status code, body text and status
 * message, all set by the constructor.
 */
package app.webview.http;

import org.json.JSONObject;

/**
 * Response object for  HTTP requests.
 */
public class HttpResponse {

    public JSONObject getHeaders() {
        return headers;
    }

    /**
     * Null when the response headers could not be turned into JSON, so getHeaders can return null.
     */
    public JSONObject headers;

    public String body;

    public String message;

    public int statusCode;

    public HttpResponse(final JSONObject headers, final int statusCode, final String bodyContent, final String message) {
        this.headers = headers;
        this.statusCode = statusCode;
        this.body = bodyContent;
        this.message = message;
    }
}
