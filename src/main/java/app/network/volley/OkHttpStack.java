package app.network.volley;

import app.network.http.NetworkConfig;
import app.network.http.okhttp.OkHttpExecutor;
import c.a.b.g_2;
import c.a.b.i_2;
import c.a.b.j_2;
import c.a.b.n;

import com.google.android.gms.tagmanager.zzgn;

import i.c0;
import i.d0;
import i.h0.c_2;
import i.r;

import java.io.EOFException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class OkHttpStack implements g_2 {

    public NetworkConfig config;

    public OkHttpStack(NetworkConfig config) {
        this.config = config;
    }

    @Override
    public i_2 a(j_2<?> request) throws n {

        int statusCode = -1000;
        c0 response = null;
        byte[] body = null;
        PageRequestError pageRequestError;
        ServerPageRequest pageRequest = (ServerPageRequest) request;

        try {

            do {
                // The loop repeats the call while retry() asks for it; a retry-disabled request
                // runs once.
                response = ((OkHttpExecutor) config).execute(pageRequest.body.getBytes(), pageRequest.headers);
            } while (pageRequest.retry(response.i));

            // A body is needed even for a successful status; otherwise the IOException path builds
            // the error.
            if (response.a() && response.m != null) {
                Map<String, String > headers = parseHeaders(response.l);
                body = readResponseBody(response);
                return new i_2(response.i, body, headers, false, 0L);

            } else {
                // Caught below, where the status of the last response becomes the error code.
                throw new IOException();
            }

        } catch (SocketTimeoutException e) {
            String message = "SocketTimeoutException:" + pageRequest.i;
            // -999 marks a timeout apart from other failures, which use -1000 or the HTTP status.
            pageRequestError = new PageRequestError(message, e, -999);

        } catch (MalformedURLException e) {
            String message = "Bad URL " + pageRequest.i;
            pageRequestError = new PageRequestError(message, e, -1000);

        } catch (IOException e) {
            if (response != null) {
                statusCode = response.i;
            }

            String message = "IO-Exception occurred in httpstack.";
            pageRequestError = new PageRequestError(message, e, statusCode);

        } finally {
            if (response != null && response.m != null) {
                // Closing the body in finally frees the connection on success and on every error
                // path.
                response.m.close();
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
    public final Map<String, String> parseHeaders(r httpHeaders) {
        Map<String, String> headerMap = new HashMap<>();

        for (String name : httpHeaders.a()) {
            String value = httpHeaders.a(name);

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
    public static byte[] readResponseBody(c0 response) throws IOException {

        boolean hasContent = false;
        byte[] responseBody = new byte[0];

        // Cautiously check if the response body has at least one byte before committing to
        // reading the rest of it.
        try {
            j.g_2 source = response.m.c();
            // Requires one byte, throwing EOFException on an empty body, which leaves hasContent
            // false.
            source.c(1L);

            j.e_2 bufferBytes = source.s().clone();

            // Trims the peeked copy to one byte so only that byte is checked for content.
            if (bufferBytes.h > 1L) {
                j.e_2 buffer = new j.e_2();
                buffer.a(bufferBytes, 1L);
                bufferBytes.b();
                bufferBytes = buffer;
            }

            hasContent = !d0.a(response.m.b(), bufferBytes.h, bufferBytes).d().isEmpty();
        } catch (EOFException e) {
            zzgn.f("c.h.a.d.m.c.a.a.c.b.d",
                    "Response body is not available. Response code is: " + response.i);
        }

        if (hasContent) {
            d0 responseBodyData = response.m;
            long contentLength = responseBodyData.a();
            // A byte array is indexed by int, so larger bodies cannot be read whole.
            if (contentLength > Integer.MAX_VALUE) {
                throw new IOException("Cannot buffer entire body for content length: " + contentLength);
            }
            j.g_2 source = responseBodyData.c();
            try {
                responseBody = source.readByteArray();
            } finally {
                c_2.a(source);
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
