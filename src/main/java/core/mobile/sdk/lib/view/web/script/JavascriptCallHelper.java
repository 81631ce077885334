package core.mobile.sdk.lib.view.web.script;

import com.telbero.android.lib.view.custom.SGWebView;

import core.mobile.sdk.lib.view.web.event.call.EventCallDispatcher;

/**
 * Runs the fixed scripts of a web view and tells the page when it was loaded into a bar.
 */
public class JavascriptCallHelper implements JavascriptCallContract {
    public final SGWebView webView;
    public final WebViewHost host;
    public String logTag = JavascriptCallHelper.class.getSimpleName();

    public JavascriptCallHelper(SGWebView webView, WebViewHost host) {
        this.webView = webView;
        this.host = host;
    }

    /**
     * Sends "pageLoaded" with no payload. The cast needs getEventCallHelper to return an
     * EventCallDispatcher; otherwise it throws ClassCastException.
     */
    public void sendPageLoaded() {
        ((EventCallDispatcher) webView.getEventCallHelper()).callEvent("pageLoaded", null);
    }

    public void sendPageReady() {
        ((EventCallDispatcher) webView.getEventCallHelper()).callEvent("pageReady", null);
    }

    /**
     * Tells the page it was loaded into a bar, by sending the "menuBarLoaded" event.
     */
    public void sendMenuBarLoaded() {
        ((EventCallDispatcher) webView.getEventCallHelper()).callEvent("menuBarLoaded", null);
    }
}
