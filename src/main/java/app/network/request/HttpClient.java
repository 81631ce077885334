/*
 * Runs blocking HTTP requests over HttpURLConnection in execute and wraps them in AsyncTasks for
 * executeAsync and executeRawAsync. Each AsyncTask is started through a main-looper Handler and
 * delivers its result to the callback in onPostExecute. Every request gets a user-agent, a version
 * header, "connection: close", the request's own headers, optional Basic auth and an optional JSON
 * body. 2xx responses are parsed by the supplied ResponseParser; other codes become an
 * ApiException built from error headers and up to 1024 characters of the error body. Outcomes are
 * packed into HttpResult, and a Firebase HttpMetric per request is kept in metrics.httpMetrics,
 * keyed by the request.
 */
package app.network.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import app.awareness.trigger.PerformanceTracer;
import app.network.error.ApiException;
import app.util.Absent;
import app.util.Present;
import app.util.Result;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.HttpMetric;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * Wrapper around standard java http connection.
 */
public final class HttpClient implements HttpTransport {
    private static final String BASE64_UTF8 = "UTF-8";
    private static final String BASIC_AUTH_FORMAT = "Basic %s";
    private static final String USERNAME_PASSWORD_FORMAT = "%s:%s";

    private static final String HTTP_CONNECTION_HEADER = "connection";

    private static final String HEADER_AUTHORIZATION = "Authorization";
    private static final String HEADER_USER_AGENT = "user-agent";
    private static final String HEADER_PLOT_VERSION = "x-plot-version";

    /**
     * Combined by buildUserAgent into a string such as "MyProduct/1.2 AcmeAndroid/30 (my.app; 2.0;
     * 7)".
     */
    private static final String HEADER_AGENT_PRODUCT_FORMAT = "%s/%s";
    private static final String HEADER_AGENT_PLATFORM_FORMAT = "AcmeAndroid/%s";
    private static final String HEADER_AGENT_APP_FORMAT = "%s; %s; %s";
    private static final String HEADER_AGENT_FULL_FORMAT = "%s %s (%s)";

    /**
     * Timeouts are stored in seconds and multiplied by 1000 when applied to the connection.
     */
    public final int readTimeoutSeconds;
    public final int connectTimeoutSeconds;
    public final Context context;
    public final String plotVersion;
    public final String productName;
    /**
     * Shared tracer whose httpMetrics map links each in-flight request to its HttpMetric.
     */
    public final PerformanceTracer metrics;

    public HttpClient(Context context,
               String plotVersion, String productName,
               PerformanceTracer metrics) {
        this.context = context;

        readTimeoutSeconds = 20;
        connectTimeoutSeconds = 10;

        this.plotVersion = plotVersion;
        this.productName = productName;
        this.metrics = metrics;

    }

    /**
     * Built fresh for every request. Characters that could break the header are stripped from the
     * version strings, and unknown parts fall back to "unknown" or "-1".
     */
    public final String buildUserAgent() {
        String productNameVersionText = String.format(
                HEADER_AGENT_PRODUCT_FORMAT,
                productName,
                plotVersion.replaceAll("[^A-Za-z0-9.]", ""));

        String platformText = String.format(
                HEADER_AGENT_PLATFORM_FORMAT,
                String.valueOf(Build.VERSION.SDK_INT));

        String packageText = null;
        String versionText = null;
        String versionCodeText = null;
        try {
            packageText = context.getPackageName();
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    packageText, 0);
            versionText = pi.versionName;

            versionCodeText = Integer.toString(pi.versionCode);
        } catch (Exception e) {
            // If the package lookup fails, the package name is kept when it was already read, the
            // version name becomes "unknown" and the code becomes "-1".
            versionCodeText = "-1";
        }

        packageText = packageText == null ? "unknown" : packageText;

        // Hyphens are also kept here; for example, "2.0-rc1 (x)" becomes "2.0-rc1x".
        versionText = (versionText == null ? "unknown" : versionText)
                .replaceAll("[^A-Za-z0-9\\-.]", "");

        String appText = String.format(HEADER_AGENT_APP_FORMAT,
                packageText, versionText, versionCodeText);

        return String.format(HEADER_AGENT_FULL_FORMAT,
                productNameVersionText, platformText, appText);
    }

    /**
     * On success the callback's onResponse receives the parsed response; otherwise onComplete gets
     * the absent response and the error. Both are called from onPostExecute on the main thread.
     */
    public final <T> void executeAsync(final HttpRequest request,
                                  final TypedCallback<T> callback,
                                  final ResponseParser<T> parser) {

        final AsyncTask execTask = new AsyncTask<Void, Void, HttpResult<T>>() {
            @Override
            protected HttpResult<T> doInBackground(Void... params) {
                // Runs the blocking request on the AsyncTask's background thread.
                return HttpClient.this.execute(request, parser);
            }

            @Override
            protected void onPostExecute(HttpResult<T> result) {
                if (result.success) {
                    callback.onResponse(result.response.get());
                } else {
                    callback.onComplete(result.response, result.error);
                }
            }
        };

        // Start the task from the main thread.
        Looper looper = Looper.getMainLooper();
        Handler handler = new Handler(looper);
        // The Handler is bound to the main looper, so the runnable that starts the task runs there
        // whatever thread calls this method.
        handler.post(new AsyncTaskRunnable(this, execTask, handler, looper));
    }

    /**
     * Allows for raw responses to be gathered.
     * @param request request to be executed.
     * @param callback raw callback to provide up the stack.
     */
    public final void executeRawAsync(final HttpRequest request,
                         final StringResult callback) {
        final AsyncTask execTask = new AsyncTask<Void, Void, HttpResult<String>>() {
            @Override
            protected HttpResult<String> doInBackground(Void... params) {
                // Reads the 2xx body as a plain string, then rewraps the response as a
                // StringHttpResponse.
                HttpResult<String> parsedHttpResult = HttpClient.this.execute(request, ResponseParser.stringParser);
                if (parsedHttpResult.response.isEmpty()) {
                    HttpResult<String> res = new HttpResult<String>(
                            parsedHttpResult.success,
                            Absent.instance,
                            parsedHttpResult.error);
                    return res;
                } else {
                    // Copies status, body and headers into an StringHttpResponse. An absent response
                    // stays absent.
                    HttpResponse<String> response =
                            new StringHttpResponse(parsedHttpResult.response.get().statusCode,
                                    parsedHttpResult.response.get().body,
                                    parsedHttpResult.response.get().headers);
                    HttpResult<String> res = new HttpResult<String>(
                            parsedHttpResult.success,
                            new Present<>(response),
                            parsedHttpResult.error);
                    return res;
                }
            }

            @Override
            protected void onPostExecute(HttpResult<String> result) {
                if (result.success) {
                    callback.onResponse(result.response.get());
                } else {
                    callback.onComplete(result.response, result.error);
                }
            }
        };

        // Start the task from the main thread.
        Looper looper = Looper.getMainLooper();
        Handler handler = new Handler(looper);
        handler.post(new AsyncTaskRunnable(this, execTask, handler, looper));
    }

    /**
     * Blocking. Steps run in order: start the metric, open the connection, set headers, write the
     * body, then read the status, which sends the request. Every outcome is returned as an
     * HttpResult rather than thrown.
     */
    public final <T> HttpResult<T> execute(HttpRequest request, ResponseParser<T> parser) {
        try {
            // Metric setup errors are swallowed so that tracing cannot block the request.
            if (metrics.enabled) {
                HttpMetric metric = FirebasePerformance.getInstance().newHttpMetric(
                        request.uri.toURL(), request.method.name());
                metric.start();
                metrics.httpMetrics.put(request, metric);
            }
        } catch (Exception e) {
            e.getMessage();
        }

        HttpURLConnection connection;
        try {

            connection = (HttpURLConnection) request.uri
                    .toURL().openConnection();
        } catch (IOException e) {
            // Opening the connection failed, so the metric is closed without a response and
            // nothing needs disconnecting.
            metrics.finishHttpMetric(request, Absent.instance);
            return failedResult(e);
        }

        try {
            connection.setRequestMethod(request.method.toString());
            // For example, 20 seconds becomes 20000 ms for reading and 10 seconds becomes 10000 ms
            // for connecting.
            connection.setReadTimeout(readTimeoutSeconds * 1000);
            connection.setConnectTimeout(connectTimeoutSeconds * 1000);

            connection.setRequestProperty(HEADER_USER_AGENT,
                    buildUserAgent());

            String plotVersionText = plotVersion;
            connection.setRequestProperty(HEADER_PLOT_VERSION,
                    plotVersionText);

            // Ask the server to close the connection; failures here are ignored.
            try {
                connection.setRequestProperty(HTTP_CONNECTION_HEADER, "close");
            } catch (Exception e) {
            }

            // Request headers are set after the defaults, and setRequestProperty replaces existing
            // values, so a request can override user-agent or version.
            for (Map.Entry<String, String> header :
                    request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }

            // For example, an empty username and password "k" encode ":k" to "Oms=", giving "Basic
            // Oms="; NO_WRAP keeps a newline out of the header value.
            if (!request.auth.isEmpty()) {
                HttpRequest.Credentials credentials = request.auth.get();
                String usernamePassword = String.format(
                        USERNAME_PASSWORD_FORMAT, credentials.username, credentials.password);
                String base64Text = Base64.encodeToString(usernamePassword.getBytes(BASE64_UTF8),
                        Base64.NO_WRAP);
                String basicAuthValue = String.format(BASIC_AUTH_FORMAT, base64Text);

                connection.setRequestProperty(
                        HEADER_AUTHORIZATION,
                        basicAuthValue);
            }
            // Every body is labelled as JSON. The streaming length is the UTF-8 byte count, not
            // the character count, so multi-byte text is sized correctly, and it must be set
            // before getOutputStream.
            if (!request.body.isEmpty()) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-type", "application/json");
                byte[] body = request.body.get().getBytes("UTF-8");
                connection.setFixedLengthStreamingMode(body.length);
                connection.getOutputStream().write(body);
            }

            // Reading the code sends the request and waits for the reply; network errors surface
            // here and are caught below.
            int responseCode = connection.getResponseCode();
            Map<String, List<String>> headers = connection.getHeaderFields();
            if (200 <= responseCode && responseCode < 300) {
                InputStream responseBodyStream = connection.getInputStream();
                HttpResponse<T> response = new HttpResponse<>(responseCode,
                        parser.parse(responseBodyStream), headers);
                metrics.finishHttpMetric(request, new Present<>(response));
                return successResult(response);
            } else {
                InputStream errorStream = connection.getErrorStream();
                // Both error headers must be present to form the error message; otherwise it falls
                // back to the status, as in "HTTP code: 503".
                String errorCode = connection.getHeaderField("X-Plot-ErrorCode");
                String errorMessage = connection.getHeaderField("X-Plot-ErrorMessage");
                String exceptionMessage = (errorCode != null && errorMessage != null)
                        ? ("Acme error: " + errorCode + " - "
                        + errorMessage)
                        : ("HTTP code: "
                        + connection.getResponseCode());
                String responseBody = StringParser.instance.parse(errorStream);
                // The error body is cut to its first 1024 characters before being appended after a
                // newline.
                String body = responseBody.length() > 1024 ?
                        responseBody.substring(0, 1024) : responseBody;
                ApiException exception = new ApiException(exceptionMessage + "\n" + body);
                try {
                    if (metrics.enabled) {
                        // Removing the metric from the map closes it here with the status code and
                        // message, so finishHttpMetric is not used on this path.
                        HttpMetric metric = metrics.httpMetrics.remove(request);
                        if (metric != null) {
                            metric.setHttpResponseCode(responseCode);
                            metric.putAttribute("exception", exception.getMessage());
                            metric.stop();
                        }
                    }
                } catch (Exception e1) {
                    e1.getMessage();
                }
                return failedResult(exception);
            }
        } catch (Exception e) {
            // Any failure after opening, including exceptions from the parser, closes the metric
            // without a response.
            metrics.finishHttpMetric(request, Absent.instance);
            return failedResult(e);
        } finally {
            // Runs on every path after a successful open, including the early returns above.
            connection.disconnect();
        }
    }

    private <T> HttpResult<T> successResult(HttpResponse<T> response) {
        return new HttpResult<>(true, new Present<>(response), Absent.instance);
    }

    private <T> HttpResult<T> failedResult(Exception e) {
        return new HttpResult<>(false, Absent.instance, new Present<>(e));
    }

    /**
     * Invariant: a failed result always carries an error, while a successful one has a response
     * and no error.
     */
    public static final class HttpResult<T> {

        public final Result<HttpResponse<T>> response;
        public final Result<Exception> error;
        public final boolean success;

        private HttpResult(boolean success, Result<HttpResponse<T>> response, Result<Exception> e) {
            // Rejects a failure without an exception, so failure callbacks can rely on the error
            // being present.
            if (!success &&  e.isEmpty()) {
                throw new IllegalArgumentException("Exception must be set on failure");
            }
            this.success = success;
            this.response = response;
            this.error = e;
        }
    }

}
