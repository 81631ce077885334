package app.manager;

import com.client.core.activity.ActivityHolder;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.ArrayList;
import java.util.List;

import app.layer.impl.BaseLayer;
import app.listeners.LayerHost;

/**
 * Keeps the layers that are shown on top of the activity, newest last, and makes the web views of
 * notification layers.
 */
public class LayerManager implements LayerHost {

    /**
     * Created lazily in getInstance, under the class lock.
     */
    public static LayerManager instance;

    public final List<BaseLayer> layers = new ArrayList<>();

    public static synchronized LayerManager getInstance() {
        if (instance == null) {
            instance = new LayerManager();
        }
        return instance;
    }

    /**
     * A new content web view of the current activity for the given source, registered with the
     * activity's web views, so it is found and gets the host's events.
     */
    public SGWebView getWebView(String url) {
        return ActivityHolder.getActivity().getWebViewHelpers().registry.getWebView("content", url);
    }

    public synchronized void addLayer(BaseLayer layer) {
        // A layer is added only once; showing it again keeps its first place in the order.
        if (!layers.contains(layer)) {
            layers.add(layer);
        }
    }

    public synchronized void removeLayer(BaseLayer layer) {
        layers.remove(layer);
    }

    /**
     * Back pressed: dismisses the newest cancelable layer.
     *
     * @return true when a layer took the back press.
     */
    public synchronized boolean dismissTopLayer() {
        // Walks from newest to oldest. Non-cancelable layers above are skipped, and the first
        // cancelable one is dismissed.
        for (int n = layers.size() - 1; n >= 0; n--) {
            BaseLayer layer = layers.get(n);
            if (layer.isCancelable()) {
                // Returning at once means one back press dismisses at most one layer.
                layer.dismiss();
                return true;
            }
        }
        return false;
    }
}
