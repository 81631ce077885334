package com.telbero.android.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import appserver.LocalAppServer;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.app.SGApplication;
import com.telbero.android.lib.view.custom.navigationstack.SGMainWebView;
import com.telbero.android.lib.view.custom.navigationstack.SGPageViewContainer;

import java.io.File;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowWebView;

/**
 * The launcher activity against the local app server replacement: splash, appStart, start page in
 * the navigation stack, pull-to-refresh and the page cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class SGHostActivityTest {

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

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    private static SGMainWebView mainWebView(SGHostActivity activity) {
        return ((SGPageViewContainer) activity.navigationStack.getTopView()).getMainWebView();
    }

    private int requests(String command) {
        int count = 0;
        for (Map<String, Object> received : server.received) {
            count += command.equals(received.get("c")) ? 1 : 0;
        }
        return count;
    }

    /** What the web engine does once the page has loaded: the page has no SGEvent library. */
    private static void pageFinished(SGMainWebView webView) {
        webView.webViewClient.onPageFinished(webView, "about:blank");
        webView.onLibDefinedChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void launcherShowsSplashThenStartPageFromServer() throws Exception {
        SGHostActivity activity = Robolectric.buildActivity(SGHostActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.splashScreen.getVisibility());
        assertTrue(activity.splashScreen.getParent() != null);
        final SGMainWebView webView = mainWebView(activity);
        final ShadowWebView shadow = shadowOf(webView);

        await(() -> shadow.getLastLoadDataWithBaseURL() != null);
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("Start page"));
        assertEquals(1, requests("appStart"));
        assertEquals("/", ((Map<?, ?>) server.received.get(indexOf("getPage")).get("p")).get("pageId"));

        pageFinished(webView);
        assertNull(activity.splashScreen.getParent());
        assertTrue(webView.isShown());
        assertTrue(activity.stackView.getMainViewContainer().indexOfChild(activity.navigationStack.getTopView()) >= 0);
    }

    private int indexOf(String command) {
        for (int i = 0; i < server.received.size(); i++) {
            if (command.equals(server.received.get(i).get("c"))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void pullToRefreshRequestsThePageAgain() throws Exception {
        SGHostActivity activity = Robolectric.buildActivity(SGHostActivity.class).setup().get();
        final SGMainWebView webView = mainWebView(activity);
        await(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        pageFinished(webView);
        SGPageViewContainer page = (SGPageViewContainer) activity.navigationStack.getTopView();

        page.refreshListener.onRefresh();
        assertTrue(page.swipeRefreshContainer.isRefreshing());
        await(() -> requests("getPage") == 2);
        pageFinished(webView);
        assertTrue(!page.swipeRefreshContainer.isRefreshing());
    }

    @Test
    public void startPageComesFromCacheWhenServerIsDown() throws Exception {
        SGHostActivity first = Robolectric.buildActivity(SGHostActivity.class).setup().get();
        await(() -> shadowOf(mainWebView(first)).getLastLoadDataWithBaseURL() != null);
        server.stop();

        SGHostActivity second = Robolectric.buildActivity(SGHostActivity.class).setup().get();
        ShadowWebView shadow = shadowOf(mainWebView(second));
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("Start page"));
        assertTrue(mainWebView(second).getCached());
    }
}
