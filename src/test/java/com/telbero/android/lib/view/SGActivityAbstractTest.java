/*
 * Checks that a fully set-up host activity wires page commands to the tracking services and to the
 * sign-in and authorize handlers, and passes incoming notifications and back presses on to the
 * page. setUp starts the local app server, builds the activity and attaches a PageRecorder to its
 * event bridge. Tests use the recorder to read the last event of a given name sent to pages.
 * Commands go in through the top page's bridge with dispatch, whose main-looper idle lets queued
 * work finish before the checks. tearDown clears the static Facebook token and stops the server.
 */
package com.telbero.android.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.core.events.PageRecorder;
import app.tracker.EventDispatcher;
import app.tracking.google.GoogleTrackingService;
import appserver.LocalAppServer;
import appserver.TestAppServer;

import com.calravik.retail.android.FilterableNotification;
import com.facebook.AccessToken;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.telbero.android.app.SGApplication;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.navigationstack.SGPageViewContainer;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import core.mobile.sdk.lib.view.web.event.call.EventCallHelper;

/**
 * setupHost joins the sign-in, Amazon, tracking and location-SDK objects to the page commands and
 * the location SDK's notifications to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class SGActivityAbstractTest {

    private LocalAppServer server;
    private SGHostActivity activity;
    private PageRecorder page;

    @Before
    public void setUp() throws Exception {
        server = TestAppServer.start();
        activity = Robolectric.buildActivity(SGHostActivity.class).setup().get();
        page = PageRecorder.attach(activity.eventBridge);
    }

    @After
    public void tearDown() {
        // AccessToken.current is static, so a token set by one test would otherwise still be there
        // in the next.
        AccessToken.current = null;
        server.stop();
    }

    private void dispatch(String commands) {
        ((SGPageViewContainer) activity.navigationStack.getTopView()).getMainWebView().javascriptInterface
                .dispatchCommandsStringForVersion(commands, "25.0");
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void trackingCommandsOfThePageReachTheTrackersTheirFilterAndSpecLetThrough() {
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(activity);
        // Cleared so that the count checked below holds only events from this dispatch.
        firebase.events.clear();
        // The same three values go to both start and end, so the end refers to the timing that was
        // started.
        String timing = "\"timingCategory\":\"checkout\",\"timingVariable\":\"pay\",\"timingLabel\":\"card\"";
        String purchase = "\"price\":119,\"tax\":19,\"shippingCosts\":0,\"total\":119,\"discount\":0,"
                + "\"currencyCode\":\"EUR\",\"userSignedIn\":true";
        // The identifiers given here, ga and firebase, are the keys the trackers are found under
        // below and the names a trackerFilter lists.
        dispatch("[{\"c\":\"initGoogleAnalytics\",\"p\":{\"identifier\":\"ga\",\"trackingId\":\"UA-1\"}},"
                + "{\"c\":\"initFirebase\",\"p\":{\"identifier\":\"firebase\"}},"
                + "{\"c\":\"startUserTiming\",\"p\":{" + timing + "}},"
                + "{\"c\":\"trackUserTimingEnd\",\"p\":{" + timing + "}},"
                + "{\"c\":\"trackPageView\",\"p\":{\"pagePath\":\"/cart\",\"pageTitle\":\"Cart\","
                + "\"trackerFilter\":{\"blacklist\":true,\"trackers\":[\"firebase\"]}}},"
                + "{\"c\":\"trackPurchase\",\"p\":{\"transactionId\":\"o-1\"," + purchase + "}},"
                + "{\"c\":\"trackPurchase\",\"p\":{" + purchase + "}}]");          // no transactionId: refused

        EventDispatcher tracking = (EventDispatcher) activity.component.appGraph.trackingServiceProvider.get();
        Tracker ga = ((GoogleTrackingService) tracking.trackers.get("ga")).tracker;
        // The last three Google Analytics hits are expected in the order timing, page view,
        // purchase. With 10 hits, for example, they are hits 7, 8 and 9, and the refused second
        // purchase adds none.
        assertEquals("checkout", ga.sentHits.get(ga.sentHits.size() - 3).get("&utc"));   // the started timing ended
        Map<String, String> gaPageView = ga.sentHits.get(ga.sentHits.size() - 2);
        Map<String, String> gaPurchase = ga.sentHits.get(ga.sentHits.size() - 1);
        assertEquals("Cart", gaPageView.get("&cd"));
        assertEquals("o-1", gaPurchase.get("&ti"));
        assertEquals("EUR", gaPurchase.get("&cu"));
        // Firebase gets exactly one event. The page view's blacklist filter names firebase, the
        // second purchase is refused, and the timing commands add no event there.
        assertEquals(1, firebase.events.size());                            // the page view kept from firebase
        FirebaseAnalytics.Event firebasePurchase = firebase.events.get(0);
        assertEquals("purchase", firebasePurchase.name);
        assertEquals("o-1", firebasePurchase.params.getString("transaction_id"));
    }

    @Test
    public void pageCommandsReachSignInAndAmazon() throws Exception {
        // A token valid for one more hour (3600000 ms), so the facebook login can hand it to the
        // page.
        AccessToken.current = new AccessToken("fb-token", new Date(System.currentTimeMillis() + 3600000));
        dispatch("["
                + "{\"c\":\"loginWithService\",\"p\":{\"service\":\"facebook\"}},"
                + "{\"c\":\"authorize\",\"p\":{\"scopes\":[\"profile\"]}}]");

        assertEquals("fb-token", page.last("identityServiceDidLogIn").getString("token"));
        // authorize is expected to answer with success false in the test environment.
        assertFalse(page.last("amazonDidLogIn").getBoolean("success"));
    }

    @Test
    public void aTappedPlotNotificationGoesToThePage() throws Exception {
        FilterableNotification notification = new FilterableNotification();
        notification.id = "n-1";
        notification.setMessage("20% off today");
        Intent intent = new Intent(activity, SGHostActivity.class);
        // Together, the receiver id and the notification extras mark the intent as a tapped
        // notification to pass to the page.
        intent.putExtra("sg-push-receiver-id", "calraVik");
        intent.putExtra("notification", notification);

        // Called directly, as the system does when the running host gets a new intent.
        activity.onNewIntent(intent);

        // page.last returns the most recent event of that name the recorder saw.
        JSONObject sent = page.last("calraVikHandleNotification");
        assertEquals("20% off today", sent.getString("message"));
        assertEquals("n-1", sent.getString("id"));
        // the host's page gets it too (kept until its page library is ready)
        EventCallHelper shown = (EventCallHelper) ((SGPageViewContainer) activity.navigationStack.getTopView())
                .getMainWebView().getEventCallHelper();
        // The top page has no library defined, so the event sits last in its helper's buffer
        // instead of being evaluated.
        assertEquals("calraVikHandleNotification", shown.bufferedEvents.get(shown.bufferedEvents.size() - 1).eventName);
    }

    @Test
    public void backOnAPageWhoseHistoryEndsOnABlankPageGoesToAnEarlierPage() {
        SGWebView web = ((SGPageViewContainer) activity.navigationStack.getTopView()).getMainWebView();
        // what the web engine records as the user goes: two shop pages, then a blank page
        ShadowWebView engine = shadowOf(web);
        engine.pushEntryToHistory("https://shop.example/offers");
        engine.pushEntryToHistory("https://shop.example/offers/42");
        // The blank page is the current history entry when back is pressed.
        engine.pushEntryToHistory("about:blank");

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();

        // one of the shop pages before it (the blank page skipped)
        assertTrue(web.copyBackForwardList().getCurrentItem().getUrl().startsWith("https://shop.example/offers"));
        // Back stays inside the web view's history: the stack keeps its single page and the
        // activity does not finish.
        assertEquals(1, activity.navigationStack.views.size());
        assertFalse(activity.isFinishing());
    }
}
