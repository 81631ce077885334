/*
 * Builds one OkHttpClient in the constructor and keeps it for reuse. The client routes cookies
 * through the given jar, allows 30 seconds each to connect, read and write, and pools connections.
 */
package app.network;

import okhttp3.ConnectionPool;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class HttpClientHolder {
    public final CookieJar cookieJar;

    public OkHttpClient client;

    public HttpClientHolder(CookieJar cookieJar)
    {
        this.cookieJar = cookieJar;

        // Keeps at most 5 idle connections, each evicted after 15 seconds idle.
        ConnectionPool connectionPool = new ConnectionPool(5, 15, TimeUnit.SECONDS);

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(30, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(30, TimeUnit.SECONDS);

        httpClientBuilder.connectionPool(connectionPool);
        // The client saves response cookies to this jar and asks it for cookies on every request.
        httpClientBuilder.cookieJar(this.cookieJar);

        client = httpClientBuilder.build();
    }

    public OkHttpClient getClient() {
        return client;
    }
}
