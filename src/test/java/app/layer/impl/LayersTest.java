/*
 * Feeds showAlert and showNotification commands through the top page's JavaScript interface of a
 * real host activity and checks the layers that LayerManager puts over it. Each test starts a test
 * app server, clears the LayerManager singleton and builds the activity. dispatch wraps one
 * command in a JSON array, runs it, drains the main looper and picks the first layer. Button
 * clicks and timed closes are then observed by idling the looper for given seconds and checking
 * that the layer's view has no parent and that LayerManager no longer lists the layer.
 */
package app.layer.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.manager.LayerManager;
import appserver.LocalAppServer;
import appserver.TestAppServer;

import com.telbero.android.app.SGApplication;
import com.telbero.android.lib.view.SGHostActivity;
import com.telbero.android.lib.view.custom.navigationstack.SGPageViewContainer;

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
 * Alert and notification layers over the host activity, started by the page's showAlert and
 * showNotification commands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class LayersTest {

    private LocalAppServer server;
    private SGHostActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestAppServer.start();
        // Clearing the singleton keeps layers from an earlier test out of this one, so index 0 in
        // dispatch is the layer this test's command made.
        LayerManager.instance = null;
        activity = Robolectric.buildActivity(SGHostActivity.class).setup().get();
        activity.component.commandHandlerHelper.getCommandHandler();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first search through nested ViewGroups for a Button whose text equals label; returns
     * null when none matches, which the tests use to assert that a button is absent. A subgroup
     * that holds the match is searched twice, once to test and once to return.
     */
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

    /**
     * Sends one command as a one-element array to the top page's web view, idles the main looper
     * so work posted there runs, and returns LayerManager's first layer, which is the new one
     * because setUp cleared the singleton.
     */
    private BaseLayer dispatch(String command) {
        ((SGPageViewContainer) activity.navigationStack.getTopView()).getMainWebView().javascriptInterface
                .dispatchCommandsStringForVersion("[" + command + "]", "25.0");
        ShadowLooper.idleMainLooper();
        return LayerManager.getInstance().layers.get(0);
    }

    @Test
    public void alertShowsItsTextsAndAButtonRunsItsCommands() {
        AlertLayer alert = (AlertLayer) dispatch("{\"c\":\"showAlert\",\"p\":{\"title\":\"Offer\","
                + "\"message\":\"Scan the code at the till\",\"closeLabel\":\"Close\",\"buttons\":[{\"label\":\"Scan\","
                + "\"data\":{\"cmds\":[{\"c\":\"openScanner\",\"p\":{\"src\":\"sgapi:/scanner\"}}]}}]}}");

        assertEquals("Offer", alert.titleView.getText().toString());
        assertEquals("Scan the code at the till", alert.messageView.getText().toString());
        assertNotNull(findButton(alert.buttonWrapper, "Close"));

        // The Scan button's data carries an openScanner command, and one second of looper time
        // lets that command run and the alert close.
        findButton(alert.buttonWrapper, "Scan").performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The scanner fragment shows that the button's command ran; the detached layer view and
        // the shorter layer list show that the alert closed after the click.
        assertNotNull(activity.getFragmentManager().findFragmentByTag("scanner_fragment"));
        assertNull(alert.layerView.getParent());
        assertFalse(LayerManager.getInstance().layers.contains(alert));
    }

    @Test
    public void alertButtonOpensItsPageOnTheStackThoughNoPageCalledIt() {
        AlertLayer alert = (AlertLayer) dispatch("{\"c\":\"showAlert\",\"p\":{\"message\":\"Added to the cart\","
                + "\"buttons\":[{\"label\":\"Cart\",\"data\":{\"cmds\":[{\"c\":\"onNavigationEvent\",\"p\":{\"src\":\"sgapi:/cart\"}}]}}]}}");

        // The alert issued the onNavigationEvent command, not a page; a stack size of 2 afterwards
        // means the cart page was pushed on top of the one page already there.
        findButton(alert.buttonWrapper, "Cart").performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(2, activity.navigationStack.views.size());
        assertEquals("sgapi:/cart", ((SGPageViewContainer) activity.navigationStack.getTopView()).getPageSource());
    }

    @Test
    public void alertWithoutButtonsIsClosedByBack() {
        // Built directly with only a message, so there is no title and no close label: the title
        // view is GONE and findButton finds no Close button.
        AlertLayer alert = new AlertLayer(activity, null, "Saved", null, null, 0, null, null);
        alert.show();
        assertEquals(View.GONE, alert.titleView.getVisibility());
        assertNull(findButton(alert.buttonWrapper, "Close"));

        // Back removes the alert's view while the activity does not finish, so the layer took the
        // back press.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertNull(alert.layerView.getParent());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void notificationBannerShowsWhenLoadedAndHidesAfterItsTime() {
        NotificationLayer banner = (NotificationLayer) dispatch("{\"c\":\"showNotification\",\"p\":{\"position\":\"top\","
                + "\"content\":\"<p>New offers</p>\",\"baseUrl\":\"http://127.0.0.1/\",\"displaySeconds\":2}}");
        // Right after dispatch the banner's view is INVISIBLE; it shows only once its page content
        // is ready. This banner has displaySeconds 2.
        assertEquals(View.INVISIBLE, banner.layerView.getVisibility());
        // the banner's page is one of the activity's web views
        assertSame(banner.webView, activity.component.registry.findWebView(banner.webView.getUniqueId()));

        // what the banner's web view tells its content listeners once the page is ready
        banner.onContentReady(banner.webView);
        // One second after the ready callback the banner is visible and attached.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, banner.layerView.getVisibility());
        assertNotNull(banner.layerView.getParent());

        // Three more seconds run past the 2 displaySeconds, and by then the banner has removed its
        // view and left LayerManager.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(banner.layerView.getParent());
        assertFalse(LayerManager.getInstance().layers.contains(banner));
    }

    @Test
    public void notificationBannerIsClosedByItsOwnPage() {
        NotificationLayer banner = (NotificationLayer) dispatch("{\"c\":\"showNotification\",\"p\":{\"position\":\"top\","
                + "\"content\":\"<p>New offers</p>\",\"baseUrl\":\"http://127.0.0.1/\"}}");
        banner.onContentReady(banner.webView);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // This banner has no displaySeconds, so the close comes from its own page: a closeView
        // command sent through the banner web view's interface removes it.
        banner.webView.javascriptInterface.dispatchCommandsStringForVersion("[{\"c\":\"closeView\",\"p\":{}}]", "25.0");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertNull(banner.layerView.getParent());
        assertFalse(LayerManager.getInstance().layers.contains(banner));
    }
}
