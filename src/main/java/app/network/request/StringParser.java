/*
 * Drains the response body into memory in 4096-byte chunks and decodes the collected bytes as
 * UTF-8 text. The parser keeps no per-call state, so the single shared instance can serve every
 * caller.
 */
package app.network.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a body as UTF-8 text; a missing stream gives an empty text.
 */
public final class StringParser implements ResponseParser<String> {
    public static final StringParser instance = new StringParser();

    @Override
    public String parse(InputStream stream) throws IOException {
        if (stream == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // A return of -1 is the only way out of the loop. The stream is not closed here, so it
        // stays with the caller.
        while ((read = stream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toString("UTF-8");
    }
}
