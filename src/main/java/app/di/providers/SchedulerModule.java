/*
 * Builds the webview HTTP pieces: an HTTP client factory, an OkHttp connection pool, and a
 * WebViewEventDispatcher that combines them with a cookie jar, a dispatcher and a cookie store.
 */
package app.di.providers;

import app.webview.Dispatcher;
import app.webview.http.EventTarget;
import app.webview.http.HttpClientFactory;
import app.webview.http.WebViewEventDispatcher;
import cookie.CookieStore;
import okhttp3.ConnectionPool;
import okhttp3.CookieJar;
import java.util.concurrent.TimeUnit;

public class SchedulerModule {

    public EventTarget createSyncer(ConnectionPool cachePolicy, CookieJar clock, Dispatcher store, CookieStore cookieStore, HttpClientFactory syncBuffer){
        return new WebViewEventDispatcher(cachePolicy, clock, store, cookieStore, syncBuffer);
    }

    public HttpClientFactory createSyncBuffer(){
        return new HttpClientFactory();
    }

    public ConnectionPool createCachePolicy(){
        // OkHttp keeps at most 5 idle connections in this pool and evicts each one after 5 idle
        // minutes. Every call makes a separate pool.
        return new ConnectionPool(5, 5L, TimeUnit.MINUTES);
    }

}
