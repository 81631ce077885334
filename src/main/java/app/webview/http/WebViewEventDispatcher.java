/*
 * Holds the shared HTTP setup (connection pool, cookie jar, client factory), the web-view lookup
 * and the cookie store that request tasks use. It delivers each request's outcome to a web view as
 * an event call.
 */
package app.webview.http;

import cookie.CookieStore;
import app.webview.Dispatcher;
import core.mobile.sdk.lib.view.web.event.call.EventCallDispatcher;

import org.json.JSONArray;
import com.telbero.android.lib.view.custom.SGWebView;

import okhttp3.ConnectionPool;
import okhttp3.CookieJar;

/**
 * Dispatches request results as events to web views.
 */
public class WebViewEventDispatcher implements EventTarget {

    /**
     * The cookie jar and the connection pool below fit the first two arguments of
     * HttpClientFactory.createClient.
     */
    public final CookieJar lifecycle;
    /**
     * AsyncRequestTask calls enableThirdPartyCookies on this store for the target view before it
     * dispatches a success.
     */
    public CookieStore viewTracker;
    /**
     * Read as WebViewLookup by PendingRequest and AsyncRequestTask to map callback ids to views.
     */
    public Dispatcher webViewProvider;
    public ConnectionPool appConfig;
    public HttpClientFactory clientFactory;

    public WebViewEventDispatcher(ConnectionPool appConfig, CookieJar lifecycle, Dispatcher webViewProvider, CookieStore viewTracker, HttpClientFactory clientFactory) {
        this.appConfig = appConfig;
        this.lifecycle = lifecycle;
        this.webViewProvider = webViewProvider;
        this.viewTracker = viewTracker;
        this.clientFactory = clientFactory;
    }

    /**
     * The view must be non-null, and its event-call helper is cast to EventCallDispatcher. A
     * success arrives as [null, result] and a failure as [error, null].
     */
    public final void dispatchEvent(final SGWebView view, final Object target, final String eventName, final Object data) {
        // the event is called with (error, result): target holds the error, data the result
        ((EventCallDispatcher) view.getEventCallHelper()).callEvent(
                eventName,
                new JSONArray().put(target).put(data));
    }
}
