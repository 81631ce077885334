/*
 * Controls the Plot library and keeps its project token across launches under the
 * "plotProjectToken" key. The constructor restores a saved token, initializes Plot and then
 * disables it, while enableWithToken initializes, enables and saves the token.
 */
package app.plot;

import android.app.Activity;

import app.json.Serializer;
import app.prefs.PrefsStore;
import app.webview.event.ConfigStore;
import c.h.a.d.l.push.PushTarget;

import com.calravik.retail.android.Plot;

public class PlotManager implements PlotCallback, PushTarget {

    public Activity activity;
    public PrefsStore keyValueStore;
    public Serializer cacheStore;
    public boolean initialized;
    public ConfigStore eventSink;

    /**
     * Static, so the last token set is seen by every instance.
     */
    public static String plotToken;

    public String tag = PlotManager.class.getSimpleName();

    public PlotManager(final Activity activity, final Serializer cacheStore,
                       final PrefsStore keyValueStore, final ConfigStore eventSink) {
        this.activity = activity;
        this.cacheStore = cacheStore;
        this.keyValueStore = keyValueStore;
        this.eventSink = eventSink;

        initialized = false;

        String plotProjectToken = this.keyValueStore.getString("plotProjectToken", null);
        if (plotProjectToken != null) {
            plotToken = plotProjectToken;
            initPlot();
            // A restored token only re-initializes Plot; it stays disabled until enableWithToken
            // runs.
            Plot.disable();
        }
    }

    public void enableWithToken(final String apiKey) {
        plotToken = apiKey;
        Plot.init(activity);
        initialized = true;

        Plot.enable();

        // Saved after enabling, so the next constructor finds it.
        keyValueStore.putString("plotProjectToken", apiKey);
    }

    public final void initPlot() {
        Plot.init(activity);
        initialized = true;
    }

    /**
     * Leaves initialized and the saved token unchanged.
     */
    public void disablePlot() {
        Plot.disable();
    }

}
