package app.network.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.di.component.ParentComponent;
import app.tracking.dispatch.EventDispatcher;
import appserver.LocalAppServer;
import com.telbero.android.app.SGApplication;
import com.client.core.activity.ActivityHolder;
import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.view.SGHostActivity;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Server commands of the running app go through ApiClient, Volley and OkHttp to the local app
 * server replacement; the answer runs as a command collection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class MeasurementClientTest {

    private LocalAppServer server;
    private ParentComponent graph;

    @Before
    public void setUp() throws Exception {
        server = LocalAppServer.start(0, new File("stubs/appserver"));
        zzgn.k = "http://127.0.0.1:" + server.server.getAddress().getPort() + "/";
        graph = Robolectric.buildActivity(SGHostActivity.class).setup().get().getAppComponent();
        await(() -> count("appStart") == 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    private int count(String command) {
        int count = 0;
        synchronized (server.received) {
            for (Map<String, Object> received : server.received) {
                count += command.equals(received.get("c")) ? 1 : 0;
            }
        }
        return count;
    }

    private Map<?, ?> last(String command) {
        Map<?, ?> found = null;
        synchronized (server.received) {
            for (Map<String, Object> received : server.received) {
                if (command.equals(received.get("c"))) {
                    found = (Map<?, ?>) received.get("p");
                }
            }
        }
        return found;
    }

    @Test
    public void getPageAnswerRunsAsCommandCollection() throws Exception {
        graph.pageLoader.loadPage("/cart", false);

        await(() -> graph.pageLoader.pageCache.getEntry("/cart") != null);
        assertTrue(graph.pageLoader.pageCache.getEntry("/cart").dataUrl.contains("Cart page"));
        assertEquals("/cart", last("getPage").get("pageId"));
    }

    @Test
    public void appStartCarriesTheConfigAndTheDeviceIdOfTheAnswerGoesOutNext() throws Exception {
        Map<?, ?> appStart = last("appStart");
        assertEquals("local-api-key", appStart.get("apiKey"));
        assertEquals(zzgn.j, appStart.get("appIdentifier"));
        // the answer's sg-device-id is stored as "did" and sent with the next request
        await(() -> zzgn.t != null);
        graph.network.registerPushToken("token-1");
        await(() -> count("setPushToken") == 1);
        assertEquals(zzgn.t, server.lastHeaders.get("sg-device-id"));
        await(() -> graph.network.apiClient.pendingRequests.isEmpty());
        // the stored id is applied again at the next app start
        ((EventDispatcher) ActivityHolder.instance.appVariables).storeAndDispatchDeviceId("did", "device-7");
        zzgn.t = null;
        graph.network.sendAppStart();
        await(() -> count("appStart") == 2);
        assertEquals("device-7", server.lastHeaders.get("sg-device-id"));
    }

    @Test
    public void serverErrorIsRetriedThenKeptForTheRetryOfTheErrorView() throws Exception {
        graph.pageLoader.loadPage("/status/503", false);

        await(() -> graph.network.apiClient.failedRequests.size() == 1);
        int tries = 0;
        synchronized (server.received) {
            for (Map<String, Object> received : server.received) {
                tries += "/status/503".equals(((Map<?, ?>) received.get("p")).get("pageId")) ? 1 : 0;
            }
        }
        assertEquals(5, tries);
        assertNotNull(graph.network.apiClient.failedRequests.get(0).getPayload());
    }
}
