/*
 * Replaces the system notification of each geofencing notification before it is shown. For every
 * FilterableNotification it parcels the item into a launch intent and wraps that in a one-shot
 * PendingIntent. It then builds a notification on the shared "shopping_notification_channel", with
 * the app name as the title and the item's message as the text. Items for which no launch intent
 * can be built keep their existing notification. The same list is returned, so no item is removed.
 */
package com.telbero.android.lib.controller.geofencing.calravik;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.notification.NotificationUtils;
import com.telbero.android.app23538.R;

import com.google.android.gms.tagmanager.zzgn;
import com.calravik.retail.android.FilterableNotification;
import com.calravik.retail.android.NotificationFilterBroadcastReceiver;

import java.util.List;

public class SGPlotNotificationFilterReceiver extends NotificationFilterBroadcastReceiver
{

    public String tag = SGPlotNotificationFilterReceiver.class.getSimpleName();

    @Override
    public List<FilterableNotification> filterNotifications (List<FilterableNotification> filterableNotifications) {

        Context context = this.appContext;

        // The channel is created before any notification is built on it, and this happens even
        // when the list is empty.
        NotificationUtils.createNotificationChannel(context, "shopping_notification_channel", "Shopping");

        String appName = context.getString(R.string.app_name);

        zzgn.logWarning(tag, "got filterable notifications.");

        for (FilterableNotification filterableNotification : filterableNotifications)
        {
            zzgn.logWarning(tag, "filterable notification: " + filterableNotification.toString());
            String notificationId = filterableNotification.getId();

            Bundle data = new Bundle();
            // The notification is stored under "notification", the key
            // SGPlotNotificationOpenReceiver reads back.
            data.putParcelable("notification", filterableNotification);

            Intent startIntent = NotificationUtils.createLaunchIntent(context, data);

            if (startIntent != null)
            {
                startIntent.putExtra("sg-push-receiver-id", "calraVik");

                // The request code is the hash of the notification id. Different ids therefore get
                // separate PendingIntents, while a repeated id reuses one whose extras
                // FLAG_UPDATE_CURRENT replaces. getId() must not return null, or this line throws.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId.hashCode(), startIntent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                Notification notification = NotificationUtils.buildNotification(context, "shopping_notification_channel", appName,
                        filterableNotification.getMessage(), pendingIntent);

                filterableNotification.setNotification(notification);
            }
        }

        return filterableNotifications;
    }
}
