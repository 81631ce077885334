package com.telbero.android.lib.controller.push;

import com.telbero.android.app.SGApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.core.events.EventBridge;
import app.core.events.PageRecorder;
import c.h.a.d.l.push.NotificationOpener;
import c.h.a.d.l.push.PushPageOpener;
import c.h.a.d.l.push.PushTarget;
import c.h.a.d.l.push.dispatch.PushIntentDispatcher;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.mobile.android.lib.feature.config.DeepLinkConfig;
import com.mobile.android.lib.util.StorageHelper;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

import io.intercom.android.sdk.push.IntercomPushClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class SGFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private List<Notification> receive(String... keysAndValues) {
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        Robolectric.buildService(SGFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(manager).getAllNotifications();
    }

    @Test
    public void aPushIsShownAndOpeningItShowsThePushedPage() throws Exception {
        List<Notification> shown = receive("title", "Sale", "text", "20% off", "telbero", "push-7", "telbero-link", "/sale");
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("shopping_notification_channel", notification.getChannelId());
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("20% off", notification.extras.getString(Notification.EXTRA_TEXT));

        Intent opened = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        EventBridge bridge = new EventBridge();
        PageRecorder page = PageRecorder.attach(bridge, "openPushNotification");
        DeepLinkConfig config = new DeepLinkConfig();
        config.ready = true;
        PushPageOpener opener = new PushPageOpener(bridge, null, new StorageHelper(app), new SGInterjectionOverlay(app));
        PushIntentDispatcher dispatcher = new PushIntentDispatcher(
                new NotificationOpener(app, null, config, opener, null), new HashMap<String, PushTarget>());

        dispatcher.dispatch(opened);
        dispatcher.dispatch(opened);

        assertEquals(1, page.names.size());
        JSONObject push = page.last("openPushNotification");
        assertEquals("/sale", push.getString("link"));
        assertEquals("push-7", push.getString("notificationId"));
        assertEquals("20% off", push.getString("text"));
    }

    @Test
    public void aPushWithoutTextUsesItsBodyAndOneWithoutTitleIsNotShown() {
        assertTrue(receive("text", "no title", "telbero", "push-8").isEmpty());
        List<Notification> shown = receive("title", "News", "body", "from the body", "telbero", "push-9");
        assertEquals("from the body", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void intercomPushesGoToIntercom() {
        IntercomPushClient.lastHandledPush = null;
        assertTrue(receive("receiver", "intercom_sdk", "title", "Support").isEmpty());
        assertEquals("Support", IntercomPushClient.lastHandledPush.getString("title"));
    }
}
