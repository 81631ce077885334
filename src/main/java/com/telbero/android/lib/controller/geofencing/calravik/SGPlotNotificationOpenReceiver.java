/*
 * Handles a broadcast for an opened geofencing notification. It reads the parcelled
 * FilterableNotification from the intent and restarts the app's launch activity with it. The
 * intent carries the same receiver id extra the filter receiver sets.
 */
package com.telbero.android.lib.controller.geofencing.calravik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.notification.NotificationUtils;

import com.google.android.gms.tagmanager.zzgn;
import com.calravik.retail.android.FilterableNotification;

public class SGPlotNotificationOpenReceiver extends BroadcastReceiver
{
    public String tag = SGPlotNotificationOpenReceiver.class.getSimpleName();

    @Override
    public void onReceive (Context context, Intent intent)
    {
        zzgn.logWarning(tag, "Notification opened");

        FilterableNotification notification = intent.getParcelableExtra("notification");
        // Nothing is started when the notification or its data is missing.
        if (notification != null && notification.getData() != null)
        {
            Bundle data = new Bundle();
            data.putParcelable("notification", notification);

            // Nothing is started either when no launch intent can be built.
            Intent startActivityIntent = NotificationUtils.createLaunchIntent(context, data);

            if (startActivityIntent != null)
            {
                startActivityIntent.putExtra("sg-push-receiver-id", "calraVik");
                // A receiver's context is not an activity, so NEW_TASK is needed to start an
                // activity from it.
                startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startActivityIntent);
            }
        }
    }
}
