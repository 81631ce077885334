package com.calravik.retail.android;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tagmanager.zzgn;
import com.google.firebase.iid.FirebaseInstanceIdService;

//Firebase instance id service which forwards token refreshes
public class QuickSyncFirebaseInstanceIdService extends FirebaseInstanceIdService {

  //Forwards a token refresh to the PlotBroadcastHandler
  public static void handleTokenRefresh(final Context context) {
    // Explicit intent to PlotBroadcastHandler, carrying no token, only the refresh action.
    final Intent trigger = new Intent("plot.internal.gcm_refresh", null, context, PlotBroadcastHandler.class);
    // Application context, so the call does not hold on to the service instance.
    zzgn.dispatchIntent("SyncInstanceId", context.getApplicationContext(), trigger);
  }

  @Override
  public void onTokenRefresh() {
    handleTokenRefresh(this);
  }
}
