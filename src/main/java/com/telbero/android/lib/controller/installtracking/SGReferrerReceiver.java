package com.telbero.android.lib.controller.installtracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.SingleInstallBroadcastReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.tagmanager.zzgn;

/**
 * Forwards install referrer broadcasts to AppsFlyer and Google Analytics.
 */
public class SGReferrerReceiver extends BroadcastReceiver {
    public String tag = "Sgrr";

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null intent carries no referrer and is dropped.
        if (intent == null)
        {
            return;
        }

        // only forward the broadcast when a referrer is present
        String referrer = intent.getStringExtra("referrer");
        // Both trackers see the unchanged intent; without a referrer neither of them is called.
        if (referrer != null) {
            zzgn.logDebug(tag, "Received referrer-> " + referrer);

            // track AppsFlyer install
            new SingleInstallBroadcastReceiver().onReceive(context, intent);

            // track Google Analytics install
            new CampaignTrackingReceiver().onReceive(context, intent);
        } else {
            zzgn.logWarning("Sgrr", "Received referrer is null", true);
        }
    }
}
