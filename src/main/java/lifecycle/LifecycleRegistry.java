/*
 * Keeps one list of listeners per lifecycle callback and fans each dispatched callback out to its
 * list in list order. Every dispatch loops over a copy of its list, so a listener that is added or
 * removed during the loop changes only later dispatches. Pause and trim-memory dispatch call no
 * interface methods. Instead they cast each entry to a concrete class, pausing every web view held
 * by a WebViewLookup or turning the system trim level into a SessionProvider trim call.
 */
package lifecycle;

import android.content.ComponentCallbacks2;
import android.content.Intent;

import app.session.SessionProvider;
import app.webview.WebViewLookup;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.view.custom.SGWebView;

import common.BundleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LifecycleRegistry implements LifecycleComponent {

    public List<ActivityResultListener> activityResultListeners = new ArrayList<>();
    public List<StartListener> startListeners = new ArrayList<>();
    public List<StopListener> stopListeners = new ArrayList<>();
    public List<ResumeListener> resumeListeners = new ArrayList<>();
    /**
     * Every entry must be a WebViewLookup, or dispatchPause fails with a ClassCastException.
     */
    public List<Pausable> pausables = new ArrayList<>();
    public List<DestroyListener> destroyListeners = new ArrayList<>();
    /**
     * Every entry must be a SessionProvider, because dispatchTrimMemory casts each one.
     */
    public List<TrimMemoryListener> trimMemoryListeners = new ArrayList<TrimMemoryListener>();

    /**
     * Passes the result arguments unchanged to each listener in list order.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data, boolean isTaskRoot) {
        for (ActivityResultListener dispatcher : new ArrayList<>(activityResultListeners)) {
            dispatcher.onActivityResult(requestCode, resultCode, data, isTaskRoot);
        }
    }

    public void dispatchPause() {
        for (Pausable pausable : new ArrayList<>(pausables)) {
            WebViewLookup webViewLookup = (WebViewLookup) pausable;
            zzgn.logInfo(webViewLookup.tag, BundleUtil.builderWith("onPause called. pauseWebViews, map size is: ")
                    .append(webViewLookup.webViews.size()).toString());
            // The web view map is copied too, so pausing a view that changes the map does not
            // break the loop; each value must be an SGWebView.
            for (Map.Entry<?, ?> entry : new HashMap<>(webViewLookup.webViews).entrySet()) {
                SGWebView webView = (SGWebView) entry.getValue();
                webView.onPause();
            }
        }
    }

    public void dispatchResume() {
        for (ResumeListener dispatcher : new ArrayList<>(resumeListeners)) {
            dispatcher.onResume();
        }
    }

    public void dispatchStart() {
        for (StartListener dispatcher : new ArrayList<>(startListeners)) {
            dispatcher.onStart();
        }
    }

    public void dispatchStop() {
        for (StopListener dispatcher : new ArrayList<>(stopListeners)) {
            dispatcher.onStop();
        }
    }

    public void dispatchDestroy() {
        for (DestroyListener dispatcher : new ArrayList<>(destroyListeners)) {
            dispatcher.onDestroy();
        }
    }

    public void dispatchTrimMemory(int level) {
        for (TrimMemoryListener dispatcher : new ArrayList<TrimMemoryListener>(trimMemoryListeners)) {
            SessionProvider sessionProvider = (SessionProvider) dispatcher;
            zzgn.logWarning(sessionProvider.logTag, "onTrimMemory called with level " + level);
            // Map the system trim level onto the provider's own scale.
            switch(level) {
                // For example, TRIM_MEMORY_UI_HIDDEN reaches trimMemory as 6 and
                // TRIM_MEMORY_COMPLETE as 3; each level leads to exactly one call.
                case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
                    sessionProvider.trimMemory(10);
                    break;
                case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                    sessionProvider.trimMemory(9);
                    break;
                case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                    sessionProvider.trimMemory(8);
                    break;
                case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                    sessionProvider.trimMemory(6);
                    break;
                case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
                    sessionProvider.trimMemory(5);
                    break;
                case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
                    sessionProvider.trimMemory(4);
                    break;
                case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                    sessionProvider.trimMemory(3);
                    break;
                // Any level not matched above, such as an unknown value, is passed on as 2.
                default:
                    sessionProvider.trimMemory(2);
                    break;
            }
        }
    }

}
