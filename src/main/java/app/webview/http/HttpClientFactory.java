package app.webview.http;

import app.webview.http.okhttp.OkHttpRequestClient;
import app.webview.http.okhttp.RequestClient;

import i.i_2;
import i.l_2;
import i.v;

import java.util.concurrent.TimeUnit;

public class HttpClientFactory {

    /**
     * Builds a client whose three timeouts all take the same value, in milliseconds. config is
     * required; lifecycle is only required when handleCookies is true, and is not set otherwise.
     */
    public RequestClient createClient(i_2 config, l_2 lifecycle, final int timeout, final boolean followRedirect, final boolean handleCookies) {
        final v.b_2 builder = new v.b_2();
        builder.y = i.h0.c_2.a("timeout", timeout, TimeUnit.MILLISECONDS);
        builder.A = i.h0.c_2.a("timeout", timeout, TimeUnit.MILLISECONDS);
        builder.z = i.h0.c_2.a("timeout", timeout, TimeUnit.MILLISECONDS);
        builder.v_2 = followRedirect;

        if (config == null) {
            throw new NullPointerException("connectionPool == null");
        }
        builder.s = config;

        if (handleCookies) {
            if (lifecycle == null) {
                throw new NullPointerException("cookieJar == null");
            }
            builder.i_3 = lifecycle;
        }

        return new OkHttpRequestClient(new v(builder));
    }
}
