package app.webview.http.okhttp;

import com.google.android.gms.tagmanager.zzgn;
import app.webview.http.HttpResponse;
import app.webview.http.PendingRequest;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.net.ProtocolException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Runs requests on the wrapped client and turns responses into HttpResponse objects.
 */
public class OkHttpRequestClient implements RequestClient {

    public static final int MAX_FOLLOW_UPS = 20;

    public String tag = OkHttpRequestClient.class.getSimpleName();

    public OkHttpClient httpClient;



    /**
     * Constructor for OkHttpRequestClient.
     *
     * @param httpClient http client to use
     */
    public OkHttpRequestClient(final OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }


    /**
     * Executes the http request.
     *
     * @param url       the request url
     * @param method    the request method
     * @param headers   headers to send
     * @param bodyContent the request body
     * @param mimeString the mime time
     * @param pendingRequest contains all references needed for succesful retrieval
     */
    public void execute(
            final String url,
            final String method,
            final Map<String, String> headers,
            final String bodyContent,
            final String mimeString,
            final PendingRequest pendingRequest
    ) {
        // Runs asynchronously; the result reaches pendingRequest's listener, not the caller.
        new AsyncRequestTask(this, url, method, headers, bodyContent, mimeString, pendingRequest).execute();
    }

    /**
     * Builds and executes the request.
     *
     * @param url     the url to send the request to
     * @param method  the request method
     * @param headers headers to send
     * @param body    the body to send
     * @param mime  content type
     * @return the response
     */
    public final Response buildRequest(final String url, final String method, final Map<String, String> headers, final
        String body, final String mime) throws IOException {
        // A body is built only when both body and mime are given; otherwise the request carries no
        // body.
        Headers requestHeaders = null;
        if (headers != null) {
            requestHeaders = Headers.of(headers);
        }

        RequestBody requestBody = null;
        if (body != null && mime != null) {

            MediaType contentType = MediaType.parse(mime);
            Charset charset = StandardCharsets.UTF_8;
            // If the mime type declares no charset, UTF-8 is used and "; charset=utf-8" is added.
            // For example, "application/json" becomes "application/json; charset=utf-8". If the
            // mime type cannot be parsed, the body is encoded with the default charset and has no
            // content type.
            if (contentType != null) {
                charset = contentType.charset(null);
                if (charset == null) {
                    charset = StandardCharsets.UTF_8;
                    contentType = MediaType.parse(contentType + "; charset=utf-8");
                }
            }
            requestBody = RequestBody.create(contentType, body.getBytes(charset));
        }



        return buildCall(url, method, requestHeaders, requestBody, 0);
    }

    /**
     * Executes the okHttp call, following 307 and 308 redirects.
     *
     * @param url           url to  execute
     * @param requestMethod method to  use
     * @param headers       headers to  use
     * @param requestBody   bodyContent to send
     * @param followUps     redirects followed so far
     * @return okhttp response
     * @throws IOException error, also when more than 20 redirects follow each other
     */
    public final Response buildCall(
            final String url,
            final String requestMethod,
            final Headers headers,
            final RequestBody requestBody,
            final int followUps
    ) throws IOException {
        final Request.Builder requestBuilder = new Request.Builder().url(url);

        if (headers != null) {
            requestBuilder.headers(headers);
        }

        // POST and PUT are applied only when there is a body; without one they become the
        // builder's default GET. DELETE is applied with or without a body. An unknown method name
        // is logged and also falls back to the default.
        if (requestMethod != null && requestBody != null) {
            switch (requestMethod.toLowerCase()) {
                case "post":
                    requestBuilder.method("POST", requestBody);
                    break;

                case "put":
                    requestBuilder.method("PUT", requestBody);
                    break;

                case "delete":
                    requestBuilder.method("DELETE", requestBody);
                    break;

                default:
                    zzgn.logWarning(tag, "No method was found for: " + requestMethod.toLowerCase() + " request will be made as get.");
                    break;
            }
        } else if ("delete".equalsIgnoreCase(requestMethod)) {
            requestBuilder.method("DELETE", null);
        }

        final Request request = requestBuilder.build();
        final Response response = this.httpClient.newCall(request).execute();

        String newLocation = null;
        // 307 and 308 are followed here with the same method, headers and body, so a POST stays a
        // POST. Other 3xx codes are not handled here. As in OkHttp's own redirects, at most 20 are
        // followed.
        if (response != null && (response.code() == 307 || response.code() == 308)) {
            final String location = response.headers().get("location");
            if (location != null) {
                final HttpUrl resolved = response.request().url().resolve(location);
                if (resolved != null) {
                    newLocation = resolved.toString();
                    response.close();
                }
            }
        }

        // The redirect's response is closed before recursing.
        if (newLocation != null && followUps >= MAX_FOLLOW_UPS) {
            throw new ProtocolException("Too many follow-up requests: " + (followUps + 1));
        }
        return newLocation != null ? buildCall(newLocation, requestMethod, headers, requestBody, followUps + 1) : response;
    }

    /**
     * Converts a okhttp response to a http response.
     *
     * @param okHttpResponse okhttp result response
     * @return http response
     */
    public final HttpResponse toHttpResponse(final Response okHttpResponse) throws IOException {
        Headers headers = okHttpResponse.headers();

        JSONObject headerJson = null;
        try {
            // Several values for one header are joined with ", ". For example, two Set-Cookie
            // values become "a=1, b=2". Any exception leaves headerJson null, or leaves it partly
            // filled if the exception happens mid-loop.
            Map<String, List<String>> headerMap = headers.toMultimap();
            headerJson = new JSONObject();
            StringBuilder sb;
            for (Map.Entry<String, List<String>>  entry : headerMap.entrySet()) {
                sb = new StringBuilder();
                String key = entry.getKey();
                List<String> values = entry.getValue();
                for(int i = 0; i< values.size(); i++) {
                    sb.append(values.get(i));
                    if(i<values.size()-1) sb.append(", ");
                }
                headerJson.put(key, sb.toString());
            }

        } catch (Exception e) {
            zzgn.logVerbose(tag, "Parsing of response headers failed with " + e.getClass() + ". Headers will be null");
        }

        int status = okHttpResponse.code();
        // Reads the whole body into memory as one string.
        String bodyString = okHttpResponse.body().string();
        String message = okHttpResponse.message();

        return new HttpResponse(headerJson, status, bodyString, message);
    }
}
