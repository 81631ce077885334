package app.webview.pool;

import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Web views kept ready under their source, shown as a preview while a page loads.
 */
public class PreviewViewProvider implements ViewProvider {
    /**
     * A plain HashMap with no locking, unlike the concurrent registry of WebViewLookup.
     */
    public final Map<String, SGWebView> webViewCache = new HashMap<>();

    public SGWebView getPreviewWebView(String source) {
        return webViewCache.get(source);
    }

    /**
     * Always a new entry. Its web view is null when nothing is cached under the source.
     */
    public WebViewEntry getEntry(String source) {
        return new WebViewEntry(source, webViewCache.get(source));
    }
}
