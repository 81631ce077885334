package app.network;

import i.i_2;
import i.l_2;
import i.v;

import java.util.concurrent.TimeUnit;

public class HttpClientHolder {
    public final l_2 cookieJar;

    public v client;

    public HttpClientHolder(l_2 cookieJar)
    {
        this.cookieJar = cookieJar;

        // Up to 5 idle connections, each kept for at most 15 seconds.
        i_2 connectionPool = new i_2(5, 15, TimeUnit.SECONDS);

        v.b_2 httpClientBuilder = new v.b_2();
        // All three client timeouts are 30 seconds.
        httpClientBuilder.a(30, TimeUnit.SECONDS);
        httpClientBuilder.c(30, TimeUnit.SECONDS);
        httpClientBuilder.b(30, TimeUnit.SECONDS);

        httpClientBuilder.a(connectionPool);
        // The jar links client cookies with the platform cookie store.
        httpClientBuilder.a(this.cookieJar);

        client = httpClientBuilder.a();
    }

    public v getClient() {
        return client;
    }
}
