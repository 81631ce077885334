package app.webview.pool;

import com.telbero.android.lib.view.custom.SGWebView;

/**
 * A web view of the preview pool under its key (the page source).
 */
public class WebViewEntry {

    /**
     * The page source the web view is cached under. The web view may be null.
     */
    public final String key;
    public final SGWebView webView;

    public WebViewEntry(String key, SGWebView webView) {
        this.key = key;
        this.webView = webView;
    }

    public String getKey() {
        return key;
    }
}
