package com.telbero.android.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.core.events.PageRecorder;
import app.tracker.EventDispatcher;
import appserver.LocalAppServer;

import com.calravik.retail.android.FilterableNotification;
import com.facebook.AccessToken;
import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.app.SGApplication;
import com.telbero.android.lib.view.custom.navigationstack.SGPageViewContainer;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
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
        server = LocalAppServer.start(0, new File("stubs/appserver"));
        zzgn.k = "http://127.0.0.1:" + server.server.getAddress().getPort() + "/";
        activity = Robolectric.buildActivity(SGHostActivity.class).setup().get();
        page = PageRecorder.attach(activity.eventBridge);
    }

    @After
    public void tearDown() {
        AccessToken.current = null;
        server.stop();
    }

    @Test
    public void pageCommandsReachTheTrackersSignInAndAmazon() throws Exception {
        AccessToken.current = new AccessToken("fb-token", new Date(System.currentTimeMillis() + 3600000));
        ((SGPageViewContainer) activity.navigationStack.getTopView()).getMainWebView().javascriptInterface
                .dispatchCommandsStringForVersion("["
                        + "{\"c\":\"initGoogleAnalytics\",\"p\":{\"identifier\":\"ga\",\"trackingId\":\"UA-1\"}},"
                        + "{\"c\":\"loginWithService\",\"p\":{\"service\":\"facebook\"}},"
                        + "{\"c\":\"authorize\",\"p\":{\"scopes\":[\"profile\"]}}]", "25.0");
        ShadowLooper.idleMainLooper();

        EventDispatcher tracking = (EventDispatcher) activity.component.appGraph.trackingServiceProvider.get();
        assertTrue(tracking.trackers.containsKey("ga"));
        assertEquals("fb-token", page.last("identityServiceDidLogIn").getString("token"));
        assertFalse(page.last("amazonDidLogIn").getBoolean("success"));
    }

    @Test
    public void aTappedPlotNotificationGoesToThePage() throws Exception {
        FilterableNotification notification = new FilterableNotification();
        notification.id = "n-1";
        notification.setMessage("20% off today");
        Intent intent = new Intent(activity, SGHostActivity.class);
        intent.putExtra("sg-push-receiver-id", "calraVik");
        intent.putExtra("notification", notification);

        activity.onNewIntent(intent);

        JSONObject sent = page.last("calraVikHandleNotification");
        assertEquals("20% off today", sent.getString("message"));
        assertEquals("n-1", sent.getString("id"));
        // the host's page gets it too (kept until its page library is ready)
        EventCallHelper shown = (EventCallHelper) ((SGPageViewContainer) activity.navigationStack.getTopView())
                .getMainWebView().getEventCallHelper();
        assertEquals("calraVikHandleNotification", shown.bufferedEvents.get(shown.bufferedEvents.size() - 1).eventName);
    }
}
