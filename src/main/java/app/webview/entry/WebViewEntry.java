package app.webview.entry;

import app.core.screen.ScreenBrightnessController;

import com.telbero.android.lib.view.custom.SGWebView;

/**
 * WebViewEntry is a model class holding a web view together with its settings.
 */
public class WebViewEntry {

    /**
     * Holds the web view together with its brightness controller so both can be handled as one
     * entry.
     */
    public SGWebView webView;

    public ScreenBrightnessController settings;

    public WebViewEntry(SGWebView sgWebView, ScreenBrightnessController settings) {
        this.webView = sgWebView;
        this.settings = settings;
    }
}
