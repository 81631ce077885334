/*
 * Feeds Firebase messaging intents to the app's messaging service and checks the notifications it
 * posts, read through the shadow NotificationManager. A notification's content intent is then
 * delivered to the host activity. There the openPushNotification command reaches either the page's
 * event bridge or the local test app server. Tests cover the channel and shown fields, a single
 * event for a repeated tap, waiting behind the interjection overlay for the server, the body
 * fallback and the title rule, and the hand-off of Intercom pushes.
 */
package com.telbero.android.lib.controller.push;

import com.telbero.android.app.SGApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.core.events.PageRecorder;
import appserver.LocalAppServer;
import appserver.TestAppServer;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.telbero.android.lib.view.SGHostActivity;
import com.telbero.android.lib.view.custom.navigationstack.SGPageViewContainer;

import io.intercom.android.sdk.push.IntercomPushClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class SGFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by host(); tearDown stops the server only when a test started one.
     */
    private LocalAppServer server;

    /**
     * Arguments come in key-value pairs, and an odd count throws on the last key. The returned
     * list holds every notification posted so far in the test, not only this message's.
     */
    private List<Notification> receive(String... keysAndValues) {
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Creates the service and runs one start command with the message as its intent, flags 0
        // and start id 1.
        Robolectric.buildService(SGFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(manager).getAllNotifications();
    }

    private ActivityController<SGHostActivity> host() throws Exception {
        server = TestAppServer.start();
        return Robolectric.buildActivity(SGHostActivity.class).setup();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aPushIsShownAndOpeningItShowsThePushedPage() throws Exception {
        List<Notification> shown = receive("title", "Sale", "text", "20% off", "telbero", "push-7", "telbero-link", "/sale");
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("shopping_notification_channel", notification.getChannelId());
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("20% off", notification.extras.getString(Notification.EXTRA_TEXT));

        // The saved intent is the one the notification's PendingIntent delivers when tapped.
        Intent opened = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        ActivityController<SGHostActivity> host = host();
        // The recorder listens on the host's event bridge, and the page registers for
        // openPushNotification in the command format of version 25.0, so the tap is reported as a
        // page event.
        PageRecorder page = PageRecorder.attach(host.get().eventBridge);
        ((SGPageViewContainer) host.get().navigationStack.getTopView()).getMainWebView().javascriptInterface
                .dispatchCommandsStringForVersion("[{\"c\":\"register\",\"p\":{\"events\":[\"openPushNotification\"]}}]", "25.0");

        // The same intent is delivered twice; the single recorded event shows the repeat produces
        // no second event.
        host.newIntent(opened);
        host.newIntent(opened);

        assertEquals(1, page.names.size());
        JSONObject push = page.last("openPushNotification");
        assertEquals("/sale", push.getString("link"));
        assertEquals("push-7", push.getString("notificationId"));
        assertEquals("20% off", push.getString("text"));
    }

    /** A push received and tapped: the intent of its shown notification. */
    private Intent tapped(String id) {
        // receive returns every notification posted in the test, so the one whose telbero extra
        // carries this id is picked; null if none matches.
        for (Notification notification : receive("title", "News", "telbero", id)) {
            Intent intent = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
            if (id.equals(intent.getStringExtra("telbero"))) {
                return intent;
            }
        }
        return null;
    }

    private void awaitServerAnswer(View overlay) throws Exception {
        // Waits up to 200 rounds of a 25 ms sleep plus 100 ms of looper time while the overlay is
        // visible; it never fails itself, so the caller checks the overlay afterwards.
        for (int i = 0; i < 200 && overlay.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void aPushThePageDoesNotHandleWaitsForTheServerBehindTheOverlayThenTheNextOneOpens() throws Exception {
        ActivityController<SGHostActivity> host = host();
        View overlay = host.get().interjectionOverlay;

        // No page registered for the event here, so the tap shows the overlay while the command
        // goes to the server.
        host.newIntent(tapped("push-1"));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        awaitServerAnswer(overlay);
        assertEquals(View.GONE, overlay.getVisibility());

        host.newIntent(tapped("push-2"));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        awaitServerAnswer(overlay);
        List<Object> requested = new ArrayList<>();
        // server.received holds every command the server got; the ids of the openPushNotification
        // commands are collected in arrival order, so push-1 then push-2 shows each tap reached
        // the server once and in turn.
        for (Map<String, Object> command : server.received) {
            if ("openPushNotification".equals(command.get("c"))) {
                requested.add(((Map<?, ?>) command.get("p")).get("notificationId"));
            }
        }
        assertEquals(Arrays.asList("push-1", "push-2"), requested);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void aPushWithoutTextUsesItsBodyAndOneWithoutTitleIsNotShown() {
        // A message with text but no title posts nothing.
        assertTrue(receive("text", "no title", "telbero", "push-8").isEmpty());
        List<Notification> shown = receive("title", "News", "body", "from the body", "telbero", "push-9");
        // The second message has no text key, so its body value becomes the notification text.
        assertEquals("from the body", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void intercomPushesGoToIntercom() {
        IntercomPushClient.lastHandledPush = null;
        // A message whose receiver is intercom_sdk posts no notification of its own; the Intercom
        // client's static last push holds its title instead.
        assertTrue(receive("receiver", "intercom_sdk", "title", "Support").isEmpty());
        assertEquals("Support", IntercomPushClient.lastHandledPush.getString("title"));
    }
}
