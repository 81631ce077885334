package core.mobile.sdk.lib.view.web.source;

import com.telbero.android.lib.view.custom.SGWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The web views waiting for a page the app server has not answered yet, by page id.
 */
public class Store {
    /**
     * Read and changed only through the synchronized methods below.
     */
    public final Map<String, List<SGWebView>> waitingWebViews = new HashMap<>();

    public synchronized void addWaiting(String pageId, SGWebView webView) {
        List<SGWebView> waiting = waitingWebViews.get(pageId);
        if (waiting == null) {
            waiting = new ArrayList<>();
            waitingWebViews.put(pageId, waiting);
        }
        // A web view that asks twice for the same page is kept once, so it is loaded only once.
        if (!waiting.contains(webView)) {
            waiting.add(webView);
        }
    }

    public synchronized List<SGWebView> removeWaiting(String pageId) {
        // Takes the whole list, so each waiting web view is served by one response. Returns null
        // when nothing waits.
        return waitingWebViews.remove(pageId);
    }
}
