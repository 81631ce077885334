/*
 * Turns each incoming Firebase data message into a system notification. The data map is copied
 * into a Bundle and classified into one of three paths. Pushes recognized by FacebookPushHelper
 * take title and body from the JSON "alert" in "fb_push_card". Intercom pushes are passed to the
 * Intercom client. All other pushes read title, text and link extras. Every path then meets a
 * single check and builder, which post the notification on the shopping channel under one string
 * used as both the tag and the id source.
 */
package com.telbero.android.lib.controller.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.notification.NotificationUtils;
import c.h.a.d.l.push.FacebookPushHelper;
import app.messaging.model.StringPair;
import com.social.push.PushCards;

import com.google.android.gms.tagmanager.zzgn;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.intercom.android.sdk.push.IntercomPushClient;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SGFirebaseMessagingService extends FirebaseMessagingService
{
    public String tag = SGFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {

        // Convert data dictionary to bundle.
        Map<String, String> data = remoteMessage.getData();
        Bundle args = new Bundle();
        // Every value is copied as a string, so the helpers below can inspect a Bundle instead of
        // the map.
        for (Map.Entry<String, String> entry : data.entrySet())
        {
            args.putString(entry.getKey(), entry.getValue());
        }

        String title = null;
        String text = null;
        String notificationTag = null;

        // Check intercom messages
        IntercomPushClient intercomPushClient = new IntercomPushClient();

        Bundle notificationData;

        if (FacebookPushHelper.isFacebookPush(args)) { // a facebook push notification
            // On this path notificationData is the same Bundle as args, so the extras added below
            // land in the original bundle. notificationTag stays null here, so the Google message
            // id becomes the tag.
            notificationData = args;
            StringPair messageData = null;
            if (PushCards.hasPushCard(args)) {
                String pushCard = args.getString("fb_push_card");
                try {
                    // getJSONObject and getString throw when a key is missing rather than
                    // returning null. A card without an alert, title or body therefore ends in the
                    // catch, the title stays null, and the method returns before notifying.
                    JSONObject alert = new JSONObject(pushCard).getJSONObject("alert");
                    if (alert != null) {
                        messageData = new StringPair(alert.getString("title"), alert.getString("body"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    messageData = null;
                }
            }
            if (messageData != null) {
                title = messageData.first;
                text = messageData.second;
            }
        } else if (intercomPushClient.isIntercomPush(args)) { // an intercom push notification
            // notificationData is null here, but the title is null too, so the check below returns
            // before notificationData is used.
            intercomPushClient.handlePush(getApplication(), args);
            notificationData = null;
        } else { // a regular push notification

            // Extract payload
            String payload = args.getString("telbero");

            // Create notification text
            title = args.getString("title");
            text = args.getString("text");

            String link = args.getString("telbero-link");

            // The tag prefers the payload and falls back to the link. For example, a push with no
            // payload and the link "shop/1" gets the tag "shop/1".
            notificationTag = payload;
            if(notificationTag == null){
                notificationTag = link;
            }

            // A push that sends "body" instead of "text" still gets its text.
            if(text == null) {
                text = args.getString("body");
            }

            // Add id to notification bundle.
            notificationData = new Bundle();
            notificationData.putString("telbero", payload);
            notificationData.putString("link", link);

            zzgn.logDebug(tag, "building notification with notificationId: " + payload);
        }

        // Fall back to the message id for the android notification tag and id.
        String messageId = notificationTag == null ? args.getString("google.message_id") : notificationTag;

        // Without a title there is nothing to show, and without a tag the notification cannot be
        // identified; the text, however, may be null.
        if (title == null || messageId == null)
        {
            zzgn.logVerbose(tag, "Notification cannot be presented. missing parameter");
            return;
        }

        notificationData.putString("notificationTag", messageId);
        notificationData.putString("text", text);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel must exist before a notification is built on it.
        NotificationUtils.createNotificationChannel(this, "shopping_notification_channel", "Shopping");

        Intent startIntent = NotificationUtils.createLaunchIntent(this, notificationData);
        if (startIntent != null)
        {
            // The PendingIntent is keyed by messageId, so each tag gets its own launch intent.
            PendingIntent pendingIntent = NotificationUtils.createPendingIntent(this, messageId, startIntent);

            Notification notification = NotificationUtils.buildNotification(this, "shopping_notification_channel", title, text, pendingIntent);

            // The same string serves as the tag and, through its hash, as the id. A later message
            // with the same tag replaces the shown notification instead of adding a second one.
            notificationManager.notify(messageId, messageId.hashCode(), notification);
        }
        else
        {
            zzgn.logDebug(tag, "Starter activity not found.");
        }
    }

}
