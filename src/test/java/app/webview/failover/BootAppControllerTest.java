package app.webview.failover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.cache.model.NamedValue;
import appserver.LocalAppServer;

import com.client.core.activity.ActivityHolder;
import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.app.SGApplication;
import com.telbero.android.app23538.R;
import com.telbero.android.lib.view.SGHostActivity;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class BootAppControllerTest {

    private LocalAppServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalAppServer.start(0, new File("stubs/appserver"));
        zzgn.k = "http://127.0.0.1:" + server.server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cachedBootAppIsReplayedAndAStuckBootShowsErrorWithRetry() {
        ActivityHolder.instance.cacheStore.insertPage(new NamedValue("boot-1", "{\"cmds\":[]}"));
        SGHostActivity activity = Robolectric.buildActivity(SGHostActivity.class).setup().get();
        BootAppController controller = activity.component.network.bootAppController;
        assertTrue(controller.shadowMode);
        SGInterjectionOverlay overlay = activity.getInterjectionOverlay();
        assertEquals(View.GONE, overlay.getVisibility());

        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, overlay.errorOverlay.getVisibility());

        overlay.findViewById(R.id.button_confirm_error).performClick();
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
