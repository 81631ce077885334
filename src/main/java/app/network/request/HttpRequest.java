/*
 * Immutable description of one backend request: URI, GET or POST, optional basic-auth credentials,
 * a header map and an optional JSON body, with Result marking the optional parts.
 */
package app.network.request;

import app.util.Result;

import java.net.URI;
import java.util.Map;

/**
 * A request of the SDK's backend client: where, how, with which basic-auth credentials, headers
 * and JSON body.
 */
public final class HttpRequest {

    public enum HttpMethod {
        GET,
        POST
    }

    public static final class Credentials {
        public final String username;
        public final String password;

        public Credentials(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }

    public final URI uri;
    public final HttpMethod method;
    public final Result<Credentials> auth;
    public final Map<String, String> headers;
    /**
     * An absent body is an empty Result rather than null; the headers map is stored as passed.
     */
    public final Result<String> body;

    public HttpRequest(URI uri, HttpMethod method, Result<Credentials> auth, Map<String, String> headers, Result<String> body) {
        this.uri = uri;
        this.method = method;
        this.auth = auth;
        this.headers = headers;
        this.body = body;
    }
}
