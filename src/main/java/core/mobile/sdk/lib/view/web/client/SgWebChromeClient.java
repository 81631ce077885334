package core.mobile.sdk.lib.view.web.client;

import android.app.Activity;
import android.content.Context;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.media.MediaFileHelper;
import app.webview.WebViewLookup;

import com.telbero.android.lib.controller.cmdhandler.SGCommandHandlerHelper;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * Reports load progress to the web view's listeners and grants the page's geolocation requests.
 */
public class SgWebChromeClient extends WebChromeClient {
    public final Context context;
    public final SGWebView webView;
    public final SGCommandHandlerHelper commandHandlerHelper;
    public final Activity chromeHelper;
    public final MediaFileHelper fileChooserHelper;
    public final WebViewLookup eventHelper;

    public SgWebChromeClient(Context context, SGWebView webView, SGCommandHandlerHelper commandHandlerHelper,
                             Activity chromeHelper, MediaFileHelper fileChooserHelper, WebViewLookup eventHelper) {
        this.context = context;
        this.webView = webView;
        this.commandHandlerHelper = commandHandlerHelper;
        this.chromeHelper = chromeHelper;
        this.fileChooserHelper = fileChooserHelper;
        this.eventHelper = eventHelper;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        webView.dispatchContentZoom((float) newProgress);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, true, false);
    }
}
