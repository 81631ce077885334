/*
 * Buffers a whole response body into a byte array and wraps it as a RootTable; one shared instance
 * serves every call.
 */
package app.network.binary;

import app.network.request.ResponseParser;

import data.table.RootTable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Reads the binary answer of storeEventsAndLoadNotifications into its root table.
 */
public final class BinaryParser implements ResponseParser<RootTable> {
    public static final BinaryParser instance = new BinaryParser();

    @Override
    public RootTable parse(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        // Copies the stream in 8 KB chunks until the end of the stream; the stream is not closed
        // here.
        while ((read = stream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return RootTable.wrap(ByteBuffer.wrap(out.toByteArray()));
    }
}
