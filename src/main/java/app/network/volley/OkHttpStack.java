package app.network.volley;

import app.network.http.NetworkConfig;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.google.android.gms.tagmanager.zzgn;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okio.Buffer;
import okio.BufferedSource;

import java.io.EOFException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class OkHttpStack implements Network {

    public NetworkConfig config;

    public OkHttpStack(NetworkConfig config) {
        this.config = config;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {

        int statusCode = -1000;
        Response response = null;
        byte[] body = null;
        PageRequestError pageRequestError;
        ServerPageRequest pageRequest = (ServerPageRequest) request;

        try {

            do {
                // The loop repeats the call while retry() asks for it; a retry-disabled request
                // runs once. A response that is retried is closed first.
                if (response != null) {
                    response.close();
                }
                response = config.execute(pageRequest.body.getBytes(), pageRequest.headers);
            } while (pageRequest.retry(response.code()));

            // A body is needed even for a successful status; otherwise the IOException path builds
            // the error.
            if (response.isSuccessful() && response.body() != null) {
                Map<String, String > headers = parseHeaders(response.headers());
                body = readResponseBody(response);
                return new NetworkResponse(response.code(), body, headers, false, 0L);

            } else {
                // Caught below, where the status of the last response becomes the error code.
                throw new IOException();
            }

        } catch (SocketTimeoutException e) {
            String message = "SocketTimeoutException:" + pageRequest.getUrl();
            // -999 marks a timeout apart from other failures, which use -1000 or the HTTP status.
            pageRequestError = new PageRequestError(message, e, -999);

        } catch (MalformedURLException e) {
            String message = "Bad URL " + pageRequest.getUrl();
            pageRequestError = new PageRequestError(message, e, -1000);

        } catch (IOException e) {
            if (response != null) {
                statusCode = response.code();
            }

            String message = "IO-Exception occurred in httpstack.";
            pageRequestError = new PageRequestError(message, e, statusCode);

        } finally {
            if (response != null && response.body() != null) {
                // Closing the body in finally frees the connection on success and on every error
                // path.
                response.body().close();
            }
        }

        // Reached only when an exception was caught, as the try block returns or throws.
        throw pageRequestError;
    }

    /**
     * Create a header Map from okhttp headers.
     * The header names will be set to lower case.
     *
     * @param httpHeaders the okhttp Headers of an Request
     *
     * @return String-Map with the headers in lower case
     */
    public final Map<String, String> parseHeaders(Headers httpHeaders) {
        Map<String, String> headerMap = new HashMap<>();

        for (String name : httpHeaders.names()) {
            String value = httpHeaders.get(name);

            // Lowercased names let lookups ignore header case; for repeated names one value wins.
            headerMap.put(name.toLowerCase(), value);
        }

        return headerMap;
    }

    /*
     * Read the body of given Response and transform it into a byte Array.
     * If the body is empty or not available, an empty array is returned.
     * If the content length is unequal to the number of bytes read, an IOException is thrown.
     */
    public static byte[] readResponseBody(Response response) throws IOException {

        boolean hasContent = false;
        byte[] responseBody = new byte[0];

        // Cautiously check if the response body has at least one byte before committing to
        // reading the rest of it.
        try {
            BufferedSource source = response.body().source();
            // Requires one byte, throwing EOFException on an empty body, which leaves hasContent
            // false.
            source.require(1L);

            Buffer bufferBytes = source.buffer().clone();

            // Trims the peeked copy to one byte so only that byte is checked for content.
            if (bufferBytes.size() > 1L) {
                Buffer buffer = new Buffer();
                buffer.write(bufferBytes, 1L);
                bufferBytes.clear();
                bufferBytes = buffer;
            }

            hasContent = !ResponseBody.create(response.body().contentType(), bufferBytes.size(), bufferBytes).string().isEmpty();
        } catch (EOFException e) {
            zzgn.logVerbose("c.h.a.d.m.c.a.a.c.b.d",
                    "Response body is not available. Response code is: " + response.code());
        }

        if (hasContent) {
            ResponseBody responseBodyData = response.body();
            long contentLength = responseBodyData.contentLength();
            // A byte array is indexed by int, so larger bodies cannot be read whole.
            if (contentLength > Integer.MAX_VALUE) {
                throw new IOException("Cannot buffer entire body for content length: " + contentLength);
            }
            BufferedSource source = responseBodyData.source();
            try {
                responseBody = source.readByteArray();
            } finally {
                Util.closeQuietly(source);
            }
            // -1 means unknown length and is not checked; any other mismatch means a truncated or
            // padded body.
            if (contentLength != -1 && contentLength != responseBody.length) {
                throw new IOException("Content-Length (" + contentLength + ") and stream length (" + responseBody.length + ") disagree");
            }
        }

        return responseBody;
    }
}
