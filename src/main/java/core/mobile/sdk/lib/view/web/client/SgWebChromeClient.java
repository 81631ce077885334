/*
 * Keeps the helpers handed to it and overrides two WebChromeClient callbacks. Load progress is
 * passed on to the SGWebView it was built for. Each geolocation request opens a dialog on the held
 * activity. The user's answer goes back through the callback that WebView supplied with the
 * request.
 */
package core.mobile.sdk.lib.view.web.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.media.MediaFileHelper;
import app.webview.WebViewLookup;

import com.telbero.android.lib.controller.cmdhandler.SGCommandHandlerHelper;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * Reports load progress to the web view's listeners and asks the user before granting the page's geolocation requests.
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
        // WebView gives progress as 0 to 100. It is passed on unscaled as a float, so 42 becomes
        // 42.0.
        webView.dispatchContentZoom((float) newProgress);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // The dialog is built on chromeHelper, the Activity, because showing a dialog needs an
        // activity context.
        new AlertDialog.Builder(chromeHelper)
                .setMessage(origin + " wants to use your location.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Grants access. The false retain flag keeps the grant from outliving the
                        // current page, so a later page from this origin prompts again.
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Denies, again without retaining the answer.
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the dialog, for example with back, also denies, so the
                        // pending request still gets an answer.
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }
}
