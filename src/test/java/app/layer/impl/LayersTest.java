package app.layer.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.layer.model.AlertButton;
import app.manager.LayerManager;
import appserver.LocalAppServer;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.app.SGApplication;
import com.telbero.android.lib.view.SGHostActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Alert and notification layers over the host activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class LayersTest {

    private LocalAppServer server;
    private SGHostActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalAppServer.start(0, new File("stubs/appserver"));
        zzgn.k = "http://127.0.0.1:" + server.server.getAddress().getPort() + "/";
        LayerManager.instance = null;
        activity = Robolectric.buildActivity(SGHostActivity.class).setup().get();
        activity.component.commandHandlerHelper.getCommandHandler();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Button findButton(ViewGroup group, String label) {
        for (int n = 0; n < group.getChildCount(); n++) {
            View child = group.getChildAt(n);
            if (child instanceof Button && label.contentEquals(((Button) child).getText())) {
                return (Button) child;
            }
            if (child instanceof ViewGroup && findButton((ViewGroup) child, label) != null) {
                return findButton((ViewGroup) child, label);
            }
        }
        return null;
    }

    private static Map<String, Object> openScannerCommands() {
        Map<String, Object> command = new HashMap<>();
        command.put("c", "openScanner");
        command.put("p", Collections.singletonMap("src", "sgapi:/scanner"));
        return Collections.singletonMap("cmds", Collections.singletonList(command));
    }

    @Test
    public void alertShowsItsTextsAndAButtonRunsItsCommands() {
        LinkedList<AlertButton> buttons = new LinkedList<>();
        buttons.add(new AlertButton("Scan", openScannerCommands()));
        AlertLayer alert = new AlertLayer(activity, "Offer", "Scan the code at the till", buttons, null, 0, null, "Close");
        alert.show();

        assertEquals("Offer", alert.titleView.getText().toString());
        assertEquals("Scan the code at the till", alert.messageView.getText().toString());
        assertNotNull(findButton(alert.buttonWrapper, "Close"));
        assertTrue(LayerManager.getInstance().layers.contains(alert));

        findButton(alert.buttonWrapper, "Scan").performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertNotNull(activity.getFragmentManager().findFragmentByTag("scanner_fragment"));
        assertNull(alert.layerView.getParent());
        assertFalse(LayerManager.getInstance().layers.contains(alert));
    }

    @Test
    public void alertWithoutButtonsIsClosedByBack() {
        AlertLayer alert = new AlertLayer(activity, null, "Saved", null, null, 0, null, null);
        alert.show();
        assertEquals(View.GONE, alert.titleView.getVisibility());
        assertNull(findButton(alert.buttonWrapper, "Close"));

        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertNull(alert.layerView.getParent());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void notificationBannerShowsWhenLoadedAndHidesAfterItsTime() {
        NotificationLayer banner = new NotificationLayer(activity, Position.TOP, null, "<p>New offers</p>", null,
                "http://127.0.0.1/", 2f, 1f);
        banner.show();
        assertEquals(View.INVISIBLE, banner.layerView.getVisibility());

        // what the banner's web view tells its content listeners once the page is ready
        banner.onContentReady(banner.webView);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, banner.layerView.getVisibility());
        assertNotNull(banner.layerView.getParent());

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(banner.layerView.getParent());
        assertFalse(LayerManager.getInstance().layers.contains(banner));
    }
}
