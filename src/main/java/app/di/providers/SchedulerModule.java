package app.di.providers;

import app.core.Dispatcher;
import app.webview.http.EventTarget;
import app.webview.http.HttpClientFactory;
import app.webview.http.WebViewEventDispatcher;
import cookie.CookieStore;
import i.i_2;
import i.l_2;
import java.util.concurrent.TimeUnit;

public class SchedulerModule {

    /**
     * The cache policy, clock, dispatcher, cookie store and client factory are passed through in
     * this order.
     */
    public EventTarget createSyncer(i_2 cachePolicy, l_2 clock, Dispatcher store, CookieStore cookieStore, HttpClientFactory syncBuffer){
        return new WebViewEventDispatcher(cachePolicy, clock, store, cookieStore, syncBuffer);
    }

    public HttpClientFactory createSyncBuffer(){
        return new HttpClientFactory();
    }

    public i_2 createCachePolicy(){
        // Constructed as (5, 5L, TimeUnit.MINUTES); the unit applies to the long value.
        return new i_2(5, 5L, TimeUnit.MINUTES);
    }

}
