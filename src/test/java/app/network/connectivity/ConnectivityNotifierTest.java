/*
 * Drives the connectivity notifier through Robolectric's simulated connectivity broadcasts and
 * reads what reaches the page through the event bridge. A helper replaces the active network and
 * delivers the broadcast. The test then expects one event for each real change of state: a
 * repeated identical state adds nothing, and a disconnect reports connected as false with no type.
 */
package app.network.connectivity;

import com.telbero.android.app.SGApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.core.events.EventBridge;
import app.core.events.PageRecorder;
import app.webview.event.ConfigStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class ConnectivityNotifierTest {

    /**
     * Replaces the active network, then announces the change. The broadcast itself carries no
     * state, so the shadow must be updated first. Idling the main looper makes registered
     * receivers run before the caller asserts.
     */
    private void setNetwork(Application app, int type, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // Subtype 0 and available true are fixed; only the type and the connected flag vary
        // between calls.
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        Shadows.shadowOf(manager).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aChangedNetworkReachesThePageOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EventBridge bridge = new EventBridge();
        PageRecorder page = PageRecorder.attach(bridge);
        // No reference to the notifier is kept. The events asserted below show that constructing
        // it with the monitor and the store is enough to connect it.
        new ConnectivityNotifier(new ConnectivityMonitor(app, new ConnectivityChecker()), new ConfigStore(bridge));

        setNetwork(app, ConnectivityManager.TYPE_WIFI, true);
        JSONObject state = page.last("connectivityDidChange");
        assertTrue(state.getBoolean("connected"));
        assertEquals("WIFI", state.getString("type"));

        setNetwork(app, ConnectivityManager.TYPE_WIFI, true);
        // The same Wi-Fi state a second time leaves the count at one, so an unchanged state is not
        // sent again.
        assertEquals(1, page.names.size());

        setNetwork(app, ConnectivityManager.TYPE_WIFI, false);
        assertEquals(2, page.names.size());
        assertFalse(page.last("connectivityDidChange").getBoolean("connected"));
        assertFalse(page.last("connectivityDidChange").has("type"));
    }
}
