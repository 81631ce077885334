package com.calravik.retail.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tagmanager.zzgn;

/**
 * The BroadcastReceiver that hands the received intents to the SDK.
 */
public final class PlotBroadcastHandler extends BroadcastReceiver {
  @Override
  public final void onReceive(final Context context, final Intent intent) {
    // Every intent, whatever its action, goes through this single call.
    zzgn.dispatchIntent("BroadcastHandler", context, intent);
  }
}
