/*
 * Builds an OkHttp-backed RequestClient from a shared connection pool, an optional cookie jar and
 * one timeout applied to connecting, writing and reading.
 */
package app.webview.http;

import app.webview.http.okhttp.OkHttpRequestClient;
import app.webview.http.okhttp.RequestClient;

import okhttp3.ConnectionPool;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class HttpClientFactory {

    public RequestClient createClient(ConnectionPool config, CookieJar lifecycle, final int timeout, final boolean followRedirect, final boolean handleCookies) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The timeout is in milliseconds and applies to each of the three phases; for example,
        // 15000 gives each phase 15 seconds.
        builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.followRedirects(followRedirect);

        // A missing pool fails here with a named NullPointerException, before anything is built.
        if (config == null) {
            throw new NullPointerException("connectionPool == null");
        }
        builder.connectionPool(config);

        // The cookie jar is required and installed only when handleCookies is true; otherwise a
        // null jar is accepted and OkHttp keeps its default jar, which stores no cookies.
        if (handleCookies) {
            if (lifecycle == null) {
                throw new NullPointerException("cookieJar == null");
            }
            builder.cookieJar(lifecycle);
        }

        return new OkHttpRequestClient(builder.build());
    }
}
