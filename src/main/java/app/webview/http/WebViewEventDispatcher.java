package app.webview.http;

import cookie.CookieStore;
import com.mobile.android.lib.view.bridge.WebViewHolder;
import com.mobile.android.lib.view.bridge.events.calls.EventCallDispatcher;
import com.telbero.android.lib.view.custom.SGWebView;

import i.i_2;
import i.l_2;

/**
 * Dispatches request results as events to web views.
 */
public class WebViewEventDispatcher implements EventTarget {

    /**
     * Carries the shared dependencies for request handling and sends results to a web view's event
     * helper.
     */
    public final l_2 lifecycle;
    public CookieStore viewTracker;
    public WebViewHolder webViewProvider;
    public i_2 appConfig;
    public HttpClientFactory clientFactory;

    public WebViewEventDispatcher(i_2 appConfig, l_2 lifecycle, WebViewHolder webViewProvider, CookieStore viewTracker, HttpClientFactory clientFactory) {
        this.appConfig = appConfig;
        this.lifecycle = lifecycle;
        this.webViewProvider = webViewProvider;
        this.viewTracker = viewTracker;
        this.clientFactory = clientFactory;
    }

    /**
     * Target and data are passed through unchanged. A null view throws NullPointerException before
     * anything is dispatched.
     */
    public final void dispatchEvent(final SGWebView view, final Object target, final String eventName, final Object data) {
        ((EventCallDispatcher) view.getEventCallHelper()).dispatch(
                target,
                eventName,
                data);
    }
}
