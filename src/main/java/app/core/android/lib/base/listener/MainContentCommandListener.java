package app.core.android.lib.base.listener;

import org.json.JSONObject;

/**
 * Receives the commands a page's main web view (SGMainWebView) forwards to its container.
 */
public interface MainContentCommandListener {
    void onNavigationBarParamsChanged(String title, JSONObject params);

    void setRefreshEnabled(boolean enabled);

    /**
     * Passes a navigation request from the main web view, along with the page's title and
     * parameters, to the container.
     */
    void forwardNavigation(String src, String previewSource, String viewTitle, JSONObject navigationBarParams,
                           JSONObject params, boolean cached);
}
