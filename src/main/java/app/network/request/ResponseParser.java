package app.network.request;

import java.io.IOException;
import java.io.InputStream;

/**
 * Turns the body stream of a 2xx answer into its value.
 */
public interface ResponseParser<T> {
    ResponseParser<String> stringParser = StringParser.instance;

    /**
     * Called with the body of a 2xx answer only.
     */
    T parse(InputStream stream) throws IOException;
}
