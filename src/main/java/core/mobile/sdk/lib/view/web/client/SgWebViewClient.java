/*
 * Turns WebViewClient callbacks into SGWebView calls. Each finished page triggers an asynchronous
 * typeof check, and its result reaches SGWebView.onLibDefinedChanged. Navigations to sgapi: are
 * taken over and handed to PageSourceLoaderImpl.loadSource. All other navigations are left to
 * WebView.
 */
package core.mobile.sdk.lib.view.web.client;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.media.MediaFileHelper;
import app.webview.WebViewLookup;

import com.telbero.android.lib.controller.cmdhandler.SGCommandHandlerHelper;
import com.telbero.android.lib.view.custom.SGWebView;

import core.mobile.sdk.lib.url.UrlHelper;
import core.mobile.sdk.lib.view.web.source.PageSourceLoaderImpl;

/**
 * Reports page starts and ends to the web view's listeners, asks the page whether its library
 * (SGEvent) is defined, and loads "sgapi:" links through the page source loader.
 */
public class SgWebViewClient extends WebViewClient {
    /**
     * The expression evaluates to a boolean, so evaluateJavascript hands back the JSON text "true"
     * or "false".
     */
    public static final String LIB_DEFINED_SCRIPT = "typeof SGEvent !== 'undefined'";

    public final SGWebView webView;
    public final PageSourceLoaderImpl clientHelper;
    public final WebViewLookup eventHelper;
    public final MediaFileHelper fileHelper;
    public final SGCommandHandlerHelper bridgeHelper;
    public final SGCommandHandlerHelper commandHandlerHelper;

    public SgWebViewClient(SGWebView webView, PageSourceLoaderImpl clientHelper, WebViewLookup eventHelper,
                           MediaFileHelper fileHelper, SGCommandHandlerHelper bridgeHelper,
                           SGCommandHandlerHelper commandHandlerHelper) {
        this.webView = webView;
        this.clientHelper = clientHelper;
        this.eventHelper = eventHelper;
        this.fileHelper = fileHelper;
        this.bridgeHelper = bridgeHelper;
        this.commandHandlerHelper = commandHandlerHelper;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Passes the url with the flags true and false. The favicon is not passed on.
        webView.dispatchContentEvent(url, true, false);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The change notice goes out first. The library check's answer only arrives later, in the
        // callback below.
        webView.notifyContentChanged(url);
        // No script is evaluated on a web view that is already deallocated.
        if (!webView.isDeAllocated()) {
            webView.evaluateJavascript(LIB_DEFINED_SCRIPT, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // Any value other than "true", such as "null" from a failed evaluation,
                    // reports the library as undefined.
                    webView.onLibDefinedChanged("true".equals(value));
                }
            });
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // The scheme is matched case-insensitively, so SGAPI:start also counts.
        if (UrlHelper.isSgUrl(url)) {
            clientHelper.loadSource(webView, url, false);
            // Returning true stops WebView from loading the URL itself. The loader gets the full
            // URL, scheme included, with the flag false.
            return true;
        }
        return false;
    }
}
