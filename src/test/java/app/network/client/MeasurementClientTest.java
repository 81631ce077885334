/*
 * Runs a host activity against the test app server and checks the requests the app sends and what
 * it does with the answers. The server keeps each received command as a map with the command name
 * under c and its parameters under p. count and last scan that list while holding its lock, since
 * requests may arrive on other threads. setUp waits for the first appStart to reach the server.
 * The tests then load pages through the component's pageLoader, register a push token and resend
 * appStart, waiting on each condition with TestAppServer.await.
 */
package app.network.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.di.component.ParentComponent;
import app.tracking.dispatch.EventDispatcher;
import appserver.LocalAppServer;
import appserver.TestAppServer;
import com.telbero.android.app.SGApplication;
import com.client.core.activity.ActivityHolder;
import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.view.SGHostActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
        server = TestAppServer.start();
        graph = Robolectric.buildActivity(SGHostActivity.class).setup().get().getAppComponent();
        TestAppServer.await(() -> count("appStart") == 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts the received commands whose c equals command; gives 0 when none match.
     */
    private int count(String command) {
        int count = 0;
        synchronized (server.received) {
            for (Map<String, Object> received : server.received) {
                count += command.equals(received.get("c")) ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Later matches overwrite found, so this returns the p map of the latest matching command, or
     * null if none match.
     */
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

        // The page appears in pageCache once its answer has been handled; its dataUrl holds the
        // Cart page text from the answer.
        TestAppServer.await(() -> graph.pageLoader.pageCache.getEntry("/cart") != null);
        assertTrue(graph.pageLoader.pageCache.getEntry("/cart").dataUrl.contains("Cart page"));
        assertEquals("/cart", last("getPage").get("pageId"));
    }

    @Test
    public void appStartCarriesTheConfigAndTheDeviceIdOfTheAnswerGoesOutNext() throws Exception {
        Map<?, ?> appStart = last("appStart");
        assertEquals("local-api-key", appStart.get("apiKey"));
        assertEquals(zzgn.appId, appStart.get("appIdentifier"));
        // the answer's sg-device-id is stored as "did" and sent with the next request
        TestAppServer.await(() -> zzgn.deviceId != null);
        // The device id from the appStart answer is set before the push token is sent, and the
        // header of that next request must carry the same id.
        graph.network.registerPushToken("token-1");
        TestAppServer.await(() -> count("setPushToken") == 1);
        assertEquals(zzgn.deviceId, server.lastHeaders.get("sg-device-id"));
        // Waits until no request is pending before the stored device id is changed.
        TestAppServer.await(() -> graph.network.apiClient.pendingRequests.isEmpty());
        // the stored id is applied again at the next app start
        ((EventDispatcher) ActivityHolder.instance.appVariables).storeAndDispatchDeviceId("did", "device-7");
        // With the in-memory id cleared, the stored did value is what the second appStart must
        // carry, so its header is device-7.
        zzgn.deviceId = null;
        graph.network.sendAppStart();
        TestAppServer.await(() -> count("appStart") == 2);
        assertEquals("device-7", server.lastHeaders.get("sg-device-id"));
    }

    @Test
    public void serverErrorIsRetriedThenKeptForTheRetryOfTheErrorView() throws Exception {
        graph.pageLoader.loadPage("/status/503", false);

        // Waits until the failing page request is listed in failedRequests.
        TestAppServer.await(() -> graph.network.apiClient.failedRequests.size() == 1);
        // Counts every request whose p.pageId is /status/503; 5 sends in all were made before the
        // request was kept as failed.
        int tries = 0;
        synchronized (server.received) {
            for (Map<String, Object> received : server.received) {
                tries += "/status/503".equals(((Map<?, ?>) received.get("p")).get("pageId")) ? 1 : 0;
            }
        }
        assertEquals(5, tries);
        // The kept request still holds its payload, so the error view's retry has something to
        // send again.
        assertNotNull(graph.network.apiClient.failedRequests.get(0).getPayload());
    }
}
