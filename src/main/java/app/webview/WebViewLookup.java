package app.webview;

import android.app.Activity;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lifecycle.LifecycleComponent;
import lifecycle.LifecycleRegistry;
import lifecycle.Pausable;

/**
 * The registry of the activity's web views: creates and initialises them, finds them by unique
 * id, and lets the lifecycle pause them all.
 */
public class WebViewLookup implements Dispatcher, Pausable {
    public String tag = WebViewLookup.class.getSimpleName();
    public final Activity activity;
    /**
     * Keyed by each view's unique id, so a view with an id already present replaces the earlier
     * one. The concurrent map lets lookups run from other threads.
     */
    public final Map<Long, SGWebView> webViews = new ConcurrentHashMap<>();

    public WebViewLookup(Activity activity, LifecycleComponent lifecycle) {
        this.activity = activity;
        // Only a LifecycleRegistry gets this registry as a pausable. With any other lifecycle,
        // these web views are never paused from here.
        if (lifecycle instanceof LifecycleRegistry) {
            ((LifecycleRegistry) lifecycle).pausables.add(this);
        }
    }

    /**
     * Initialises the web view as the given type and source and registers it.
     */
    public void registerWebView(SGWebView webView, String type, String source) {
        // Initialised before it is stored, so findWebView never returns a view that has not been
        // initialised.
        webView.initialize(type, source);
        webViews.put(webView.getUniqueId(), webView);
        // the host's app-wide events (push, sign-in, ...) go to its registered pages
        if (activity instanceof SGActivityAbstract && ((SGActivityAbstract) activity).eventBridge != null) {
            ((SGActivityAbstract) activity).eventBridge.addTarget(webView.getEventCallHelper());
        }
        zzgn.logDebug(tag, "registered " + type + " web view " + webView.getWebViewIdentifier());
    }

    /**
     * Creates, initialises and registers a new web view of the given type.
     */
    public SGWebView getWebView(String type, String source) {
        SGWebView webView = new SGWebView(activity);
        registerWebView(webView, type, source);
        return webView;
    }

    /**
     * Null when no web view with this id is registered.
     */
    public SGWebView findWebView(long uniqueId) {
        return webViews.get(uniqueId);
    }

    public void unregister(SGWebView webView) {
        // Null is ignored. The bridge target is removed only while the host activity still has an
        // event bridge.
        if (webView != null) {
            webViews.remove(webView.getUniqueId());
            if (activity instanceof SGActivityAbstract && ((SGActivityAbstract) activity).eventBridge != null) {
                ((SGActivityAbstract) activity).eventBridge.removeTarget(webView.getEventCallHelper());
            }
        }
    }
}
