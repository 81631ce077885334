package app.network.error;

import app.util.Result;

/**
 * An error answer of the SDK's backend: its message, or its error name (or code) and its
 * description (or HTTP status).
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }

    public ApiException(Result<String> name, Result<String> description) {
        // An absent name or description is written as "unknown".
        super("Acme error: " + name.orElse("unknown") + " - " + description.orElse("unknown"));
    }
}
