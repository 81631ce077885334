/*
 * Robolectric tests for deep link delivery inside the host activity. setUp starts a local app
 * server, builds the activity, and attaches a PageRecorder to its event bridge. It then makes the
 * top page register openDeepLink through the web view's command interface. Each test sends a link
 * by a different route (a new VIEW intent, the handler directly, or a deferred Facebook link) and
 * reads what the recorder received. tearDown stops the server.
 */
package app.deeplink;

import com.telbero.android.app.SGApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import app.core.events.PageRecorder;
import app.deeplink.facebook.FacebookLinkListener;
import appserver.LocalAppServer;
import appserver.TestAppServer;

import com.facebook.applinks.AppLinkData;
import com.telbero.android.lib.view.SGHostActivity;
import com.telbero.android.lib.view.custom.navigationstack.SGPageViewContainer;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's page registers openDeepLink with its register command; deep links then reach it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class DeepLinkHandlerTest {

    private LocalAppServer server;
    private ActivityController<SGHostActivity> host;
    private PageRecorder page;

    @Before
    public void setUp() throws Exception {
        server = TestAppServer.start();
        host = Robolectric.buildActivity(SGHostActivity.class).setup();
        page = PageRecorder.attach(host.get().eventBridge);
        ((SGPageViewContainer) host.get().navigationStack.getTopView()).getMainWebView().javascriptInterface
                .dispatchCommandsStringForVersion("[{\"c\":\"register\",\"p\":{\"events\":[\"openDeepLink\"]}}]", "25.0");
        // The command string is a JSON array with one register command that names openDeepLink.
        // Idling the main looper afterwards runs any work the command posted.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aDeepLinkIntentReachesThePageAsOpenDeepLink() throws Exception {
        // linkSerial is read before the intent, so the test checks an increase of exactly one
        // whatever earlier tests left in it.
        int serial = DeepLinkHandler.linkSerial;

        host.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("shop://product/42")));

        JSONObject link = page.last("openDeepLink");
        assertEquals("shop://product/42", link.getString("link"));
        assertEquals(serial + 1, link.getInt("linkSerial"));
        // A link arriving by intent is reported as not opened from the search index.
        assertFalse(link.getBoolean("wasOpenedFromSearchIndex"));
    }

    @Test
    public void intercomLinksAreLeftToIntercom() {
        host.get().deepLinkHandler.handleUri(Uri.parse("intercom_sdk://conversation"));
        // The recorder saw no event at all, so the intercom_sdk link produced no openDeepLink.
        assertTrue(page.names.isEmpty());
    }

    @Test
    public void aDeferredFacebookLinkIsHandedToTheHandler() throws Exception {
        // The deferred link is set on AppLinkData before register is called. The assertion right
        // after register expects the link to have been delivered already.
        AppLinkData.deferredLink = Uri.parse("shop://campaign/7");
        new FacebookLinkListener(RuntimeEnvironment.getApplication(), host.get().deepLinkHandler).register();
        assertEquals("shop://campaign/7", page.last("openDeepLink").getString("link"));
    }
}
