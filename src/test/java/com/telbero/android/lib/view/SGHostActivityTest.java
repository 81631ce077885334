/*
 * Starts the host activity against the local app server and follows what it shows and sends. Each
 * test starts the server first and stops it afterwards. Requests are read from server.received, a
 * list of maps whose "c" entry is the command name and whose "p" entry holds its parameters.
 * Loading happens off the main thread, so tests wait with TestAppServer.await until a shadowed web
 * view reports loaded data. pageFinished calls the web engine's load-finished callbacks by hand.
 * Commands from pages go through dispatch, which then advances the main looper by two seconds.
 */
package com.telbero.android.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import appserver.LocalAppServer;
import appserver.TestAppServer;

import c.d.a.c.b_2;
import c.d.a.c.n;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.app.SGApplication;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.navigationstack.SGMainWebView;
import com.telbero.android.lib.view.custom.navigationstack.SGPageViewContainer;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * The launcher activity against the local app server replacement: splash, appStart, start page in
 * the navigation stack, pull-to-refresh, the page cache, and the page commands for bars and pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class SGHostActivityTest {

    private LocalAppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestAppServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The top view of the navigation stack is expected to be a page container; the cast fails
     * otherwise.
     */
    private static SGMainWebView mainWebView(SGHostActivity activity) {
        return ((SGPageViewContainer) activity.navigationStack.getTopView()).getMainWebView();
    }

    /**
     * Counts how many received requests name the command, giving zero when none do.
     */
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
        // With the library reported missing, the splash goes away once the load finishes. With
        // true, it waits for onContentReady, as pageWithItsLibraryHidesTheSplashByCommand shows.
        webView.onLibDefinedChanged(false);
        // Advancing the main looper by two seconds of clock time runs delayed tasks as well as
        // queued ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void launcherShowsSplashThenStartPageFromServer() throws Exception {
        SGHostActivity activity = Robolectric.buildActivity(SGHostActivity.class).setup().get();
        // Right after setup the splash is visible and still attached.
        assertEquals(View.VISIBLE, activity.splashScreen.getVisibility());
        assertTrue(activity.splashScreen.getParent() != null);
        final SGMainWebView webView = mainWebView(activity);
        final ShadowWebView shadow = shadowOf(webView);

        // The start page arrives from the server on another thread, so the test waits for the web
        // view's loaded data.
        TestAppServer.await(() -> shadow.getLastLoadDataWithBaseURL() != null);
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("Start page"));
        // appStart goes out from its own thread
        TestAppServer.await(() -> requests("appStart") == 1);
        assertEquals(1, requests("appStart"));
        // The first getPage request asks for the root page, pageId "/".
        assertEquals("/", ((Map<?, ?>) server.received.get(indexOf("getPage")).get("p")).get("pageId"));

        pageFinished(webView);
        // Once the page has finished, the splash is detached and the start page's container sits
        // in the main view container.
        assertNull(activity.splashScreen.getParent());
        assertTrue(webView.isShown());
        assertTrue(activity.stackView.getMainViewContainer().indexOfChild(activity.navigationStack.getTopView()) >= 0);
    }

    @Test
    public void requestTimeOfThePageGoesToThePerformanceLog() throws Exception {
        List<n> logged = b_2.k().events;
        // Cleared so that only events from this activity's start can end the wait.
        logged.clear();
        // The wait below ends once a GET_PAGE event is logged whose requestTime value is a Long.
        Robolectric.buildActivity(SGHostActivity.class).setup();

        // the crash kit's event logger (stand-in) gets each answered request with the time it took
        TestAppServer.await(() -> logged.stream().anyMatch(event -> "GET_PAGE".equals(event.name)
                && event.b.values.get("requestTime") instanceof Long));
    }

    /**
     * Returns the index of the first received request with that command name, or -1 when none
     * came.
     */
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
        TestAppServer.await(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        pageFinished(webView);
        SGPageViewContainer page = (SGPageViewContainer) activity.navigationStack.getTopView();

        // Calling the listener directly does what a pull gesture does: the spinner shows and a
        // second getPage goes out.
        page.refreshListener.onRefresh();
        assertTrue(page.swipeRefreshContainer.isRefreshing());
        TestAppServer.await(() -> requests("getPage") == 2);
        // The spinner stops only after the refreshed page has finished loading.
        pageFinished(webView);
        assertTrue(!page.swipeRefreshContainer.isRefreshing());
    }

    /** The page's JavaScript sends a command list through its bridge. */
    private static void dispatch(SGWebView webView, String commands) {
        webView.javascriptInterface.dispatchCommandsStringForVersion(commands, "25.0");
        // Two seconds of main-looper time let the commands' posted and delayed work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void pageCommandsShowAndHideTheBars() throws Exception {
        SGHostActivity activity = Robolectric.buildActivity(SGHostActivity.class).setup().get();
        // Both bars load the page given in src, each in its own web view.
        dispatch(mainWebView(activity), "[{\"c\":\"showMenuBar\",\"p\":{\"src\":\"sgapi:/cart\"}},"
                + "{\"c\":\"initNavigationBar\",\"p\":{\"src\":\"sgapi:/cart\"}}]");
        assertEquals(View.VISIBLE, activity.menuBar.getVisibility());
        assertEquals(View.VISIBLE, activity.stackView.getNavigationBarContainer().getVisibility());
        // the shown bar gets the stack's navigation updates
        assertTrue(activity.navigationStack.hasNavigationBar());
        // Both bars load from the server asynchronously, so the test waits until each has data.
        TestAppServer.await(() -> shadowOf(activity.menuBar.getWebView()).getLastLoadDataWithBaseURL() != null
                && shadowOf(activity.stackView.getNavigationBarContainer().getWebView()).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(activity.menuBar.getWebView()).getLastLoadDataWithBaseURL().data.contains("Cart page"));
        // The menu bar's page is registered with the event bridge, so it receives host events.
        assertTrue(activity.eventBridge.targets.contains(activity.menuBar.getWebView().getEventCallHelper()));

        // hideMenuBar takes no parameters and sets the bar GONE.
        dispatch(mainWebView(activity), "[{\"c\":\"hideMenuBar\",\"p\":{}}]");
        assertEquals(View.GONE, activity.menuBar.getVisibility());
        // a bar whose own page closes it can be shown again
        dispatch(mainWebView(activity), "[{\"c\":\"showMenuBar\",\"p\":{}}]");
        // closeView sent from the bar's own web view hides that bar rather than popping the stack.
        dispatch(activity.menuBar.getWebView(), "[{\"c\":\"closeView\",\"p\":{}}]");
        assertEquals(View.GONE, activity.menuBar.getVisibility());
        // showMenuBar with empty parameters shows the bar again after it was closed.
        dispatch(mainWebView(activity), "[{\"c\":\"showMenuBar\",\"p\":{}}]");
        assertEquals(View.VISIBLE, activity.menuBar.getVisibility());
    }

    @Test
    public void pageOpensAPageOnTheStackAndClosesIt() throws Exception {
        SGHostActivity activity = Robolectric.buildActivity(SGHostActivity.class).setup().get();
        SGPageViewContainer start = (SGPageViewContainer) activity.navigationStack.getTopView();
        // onNavigationEvent pushes a new page container for src onto the stack.
        dispatch(start.getMainWebView(), "[{\"c\":\"onNavigationEvent\",\"p\":{\"src\":\"sgapi:/cart\",\"title\":\"Cart\"}}]");
        SGPageViewContainer cart = (SGPageViewContainer) activity.navigationStack.getTopView();
        assertEquals("sgapi:/cart", cart.getPageSource());
        TestAppServer.await(() -> shadowOf(cart.getMainWebView()).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(cart.getMainWebView()).getLastLoadDataWithBaseURL().data.contains("Cart page"));

        // closeView from the pushed page pops it, leaving the same start container on top.
        dispatch(cart.getMainWebView(), "[{\"c\":\"closeView\",\"p\":{}}]");
        assertSame(start, activity.navigationStack.getTopView());
        assertEquals(1, activity.navigationStack.views.size());
    }

    @Test
    public void aLinkFromOutsideFindsTheHostWhichSendsItToTheServerAsOpenDeepLink() throws Exception {
        Intent started = null;
        // The silent scheme comes first, so after the loop started holds the plain app23538 link.
        for (String link : new String[] {"app23538silent://product/42", "app23538://product/42"}) {
            // what a browser asks for
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // For each scheme, exactly one activity answers a browsable view intent: the host.
            assertEquals(1, found.size());
            assertEquals(SGHostActivity.class.getName(), found.get(0).activityInfo.name);
            started = intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        }

        Robolectric.buildActivity(SGHostActivity.class, started).setup();
        TestAppServer.await(() -> requests("openDeepLink") == 1);
        // The link sent in openDeepLink is the one the activity was started with.
        assertEquals("app23538://product/42", ((Map<?, ?>) server.received.get(indexOf("openDeepLink")).get("p")).get("link"));
    }

    @Test
    public void pageWithItsLibraryHidesTheSplashByCommand() throws Exception {
        SGHostActivity activity = Robolectric.buildActivity(SGHostActivity.class).setup().get();
        SGMainWebView webView = mainWebView(activity);
        TestAppServer.await(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        // With the library defined, finishing the load alone leaves the splash in place.
        webView.onLibDefinedChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.splashScreen.getParent() != null);

        // onContentReady is the command that removes the splash.
        dispatch(webView, "[{\"c\":\"onContentReady\",\"p\":{}}]");
        assertNull(activity.splashScreen.getParent());
    }

    @Test
    public void splashScreenSetByThePageIsShownAtTheNextStart() throws Exception {
        SGMainWebView webView = mainWebView(Robolectric.buildActivity(SGHostActivity.class).setup().get());
        TestAppServer.await(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        // The page stores another splash snippet, which only a later activity build loads.
        dispatch(webView, "[{\"c\":\"setSplashScreen\",\"p\":{\"snippet\":\"sgapi:/cart\"}}]");

        SGHostActivity next = Robolectric.buildActivity(SGHostActivity.class).setup().get();
        ShadowWebView splash = shadowOf(next.splashScreen.splashWebView);
        TestAppServer.await(() -> splash.getLastLoadDataWithBaseURL() != null);
        // The new activity's splash web view loads the snippet page set by the earlier one.
        assertTrue(splash.getLastLoadDataWithBaseURL().data.contains("Cart page"));
    }

    @Test
    public void startPageComesFromCacheWhenServerIsDown() throws Exception {
        SGHostActivity first = Robolectric.buildActivity(SGHostActivity.class).setup().get();
        TestAppServer.await(() -> shadowOf(mainWebView(first)).getLastLoadDataWithBaseURL() != null);
        // Stopping the server makes the second start fall back on what the first start cached.
        server.stop();

        SGHostActivity second = Robolectric.buildActivity(SGHostActivity.class).setup().get();
        ShadowWebView shadow = shadowOf(mainWebView(second));
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("Start page"));
        // The web view reports the page as coming from the cache.
        assertTrue(mainWebView(second).getCached());
    }

    @Test
    public void failedStartShowsTheErrorWhoseRetrySendsAppStartAgainAndLoadsTheStartPage() throws Exception {
        String serverUrl = zzgn.apiUrl;
        // Port 1 on the local address is expected to refuse connections, so the start requests
        // fail.
        zzgn.apiUrl = "http://127.0.0.1:1/";
        SGHostActivity activity = Robolectric.buildActivity(SGHostActivity.class).setup().get();
        // Two failed requests make the start fail and bring up the error panel of the interjection
        // overlay.
        TestAppServer.await(() -> activity.component.network.apiClient.failedRequests.size() == 2);
        com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay overlay = activity.getInterjectionOverlay();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, overlay.errorOverlay.getVisibility());

        // The server address is restored before the retry, so the retry can reach the server.
        zzgn.apiUrl = serverUrl;
        overlay.findViewById(com.telbero.android.app23538.R.id.button_confirm_error).performClick();
        TestAppServer.await(() -> shadowOf(mainWebView(activity)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(mainWebView(activity)).getLastLoadDataWithBaseURL().data.contains("Start page"));
        // Only one appStart reached the server, because the failed attempts never arrived there.
        assertEquals(1, requests("appStart"));
        // the overlay shows its loading panel again for the next push or link
        assertEquals(View.GONE, overlay.errorOverlay.getVisibility());
        assertEquals(View.VISIBLE, overlay.loadingOverlay.getVisibility());
    }
}
