package core.mobile.sdk.lib.view.web.navigation;

import com.telbero.android.lib.view.custom.SGWebView;

/**
 * Holds the web view whose history SGWebView's back navigation reads.
 */
public class NavigationHelper {
    /**
     * Final, so the helper stays tied to the one web view it was built with.
     */
    public final SGWebView webView;
    public String logTag = NavigationHelper.class.getSimpleName();

    public NavigationHelper(SGWebView webView) {
        this.webView = webView;
    }
}
