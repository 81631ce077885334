/*
 * Receives Firebase messages and forwards matching topic messages, with their data, as an intent
 * to PlotBroadcastHandler through zzgn.dispatchIntent.
 */
package com.calravik.retail.android;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tagmanager.zzgn;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

//Firebase messaging service which listens to incoming messages
public class QuickSyncFirebaseMessagingService extends FirebaseMessagingService {

  //Only handle topic messages whose data contains "plot_v2"
  public static void handleMessageReceived(final Context context, final RemoteMessage message) {
    final String from = message.getFrom();
    final Map<String, String> dataPayload = message.getData();
    // Messages with a null sender or data, a sender not starting with "/topics/", or no "plot_v2"
    // key are dropped; from "/topics/news" with data {plot_v2=1} passes.
    if (from != null && from.startsWith("/topics/") && dataPayload != null && dataPayload.containsKey("plot_v2")) {
      final Intent intent = new Intent("plot.internal.gcm_service", null, context, PlotBroadcastHandler.class);
      // The copy is a HashMap, which is Serializable, while the Map interface is not.
      intent.putExtra("data", new HashMap<>(dataPayload));
      zzgn.dispatchIntent("FirebaseMessaging", context, intent);
    }
  }

  @Override
  public void onMessageReceived(final RemoteMessage remoteMessage) {
    // Delegates to the static handler, which takes any Context.
    handleMessageReceived(this, remoteMessage);
  }
}
