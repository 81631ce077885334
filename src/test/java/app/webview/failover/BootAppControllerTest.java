/*
 * Checks the boot app replay and its failover against the local app server. A first start stores
 * appStart's answer in the cache store under a generated name. A second start runs in shadow mode,
 * sends that name in its own appStart, and stores a new answer. When appStart cannot reach any
 * server, the failover overlay's confirm button clears the stored page and finishes the activity.
 * With no stored page, shadow mode stays off.
 */
package app.webview.failover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.cache.model.CacheStore;
import app.cache.model.NamedValue;
import appserver.LocalAppServer;
import appserver.TestAppServer;

import com.client.core.activity.ActivityHolder;
import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.app.SGApplication;
import com.telbero.android.app23538.R;
import com.telbero.android.lib.view.SGHostActivity;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The answer of appStart is stored as the boot app; the next start replays it and names it in its
 * appStart; a replayed start whose appStart does not answer shows the failover error after 20 s.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class BootAppControllerTest {

    private LocalAppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestAppServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void answeredAppStartStoresTheBootAppWhichTheNextStartReplaysWithoutFailover() throws Exception {
        CacheStore cache = ActivityHolder.instance.cacheStore;
        Robolectric.buildActivity(SGHostActivity.class).setup();
        // Waits until the first start has stored appStart's answer; that entry's name is the
        // identifier the second start must send.
        TestAppServer.await(() -> cache.getPage() != null);
        String bootApp = cache.getPage().name;
        assertEquals("{\"cmds\":[]}", cache.getPage().value.trim());

        SGHostActivity activity = Robolectric.buildActivity(SGHostActivity.class).setup().get();
        assertTrue(activity.component.network.bootAppController.shadowMode);
        // A new name in the cache means the second start's appStart was answered and stored.
        TestAppServer.await(() -> !bootApp.equals(cache.getPage().name));
        Object sent = null;
        // Keeps the identifier from the last appStart the server received, so the value checked
        // comes from the second start.
        for (Map<String, Object> command : server.received) {
            sent = "appStart".equals(command.get("c")) ? ((Map<?, ?>) command.get("p")).get("bootAppIdentifier") : sent;
        }
        assertEquals(bootApp, sent);

        // 21 s passes the 20 s failover delay; the hidden overlay shows that no failover followed
        // an answered appStart.
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.getInterjectionOverlay().getVisibility());
    }

    @Test
    public void replayedStartWhoseAppStartFailsShowsTheFailoverWhichStartsAfresh() throws Exception {
        ActivityHolder.instance.cacheStore.insertPage(new NamedValue("boot-1", "{\"cmds\":[]}"));
        // Points the API at port 1 on the loopback address, so appStart gets no answer and the
        // activity's API client shows its error view.
        zzgn.apiUrl = "http://127.0.0.1:1/";
        SGHostActivity activity = Robolectric.buildActivity(SGHostActivity.class).setup().get();
        TestAppServer.await(() -> activity.component.network.apiClient.errorViewShown);

        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        SGInterjectionOverlay overlay = activity.getInterjectionOverlay();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, overlay.errorOverlay.getVisibility());
        overlay.findViewById(R.id.button_confirm_error).performClick();
        // Confirming cleared the stored boot app, so a following start has nothing to replay.
        assertNull(ActivityHolder.instance.cacheStore.getPage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutCachedBootAppNothingIsReplayed() {
        SGHostActivity activity = Robolectric.buildActivity(SGHostActivity.class).setup().get();
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        assertEquals(false, activity.component.network.bootAppController.shadowMode);
        assertEquals(View.GONE, activity.getInterjectionOverlay().getVisibility());
    }
}
