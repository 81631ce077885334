package core.mobile.sdk.lib.view.listener;

import com.telbero.android.lib.view.custom.SGWebView;

/**
 * Told when a web view's content is ready to be shown.
 */
public interface SgMainContentListener {
    void onContentReady(SGWebView webView);
}
