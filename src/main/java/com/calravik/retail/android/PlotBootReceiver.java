package com.calravik.retail.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tagmanager.zzgn;

/**
 * Receives the system events that WrappedBroadcastReceiver wraps as "com.calravik.wrapped" (boot,
 * power connected, airplane mode) and starts the SDK in this process, so its monitoring and
 * scheduled work resume.
 */
public final class PlotBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // An exception escaping onReceive would crash the process, so it is logged instead.
        try {
            if (!"com.calravik.wrapped".equals(intent.getAction())) {
                return;
            }
            // The wrapped intent may be absent. Its action is only logged.
            Intent inner = intent.getParcelableExtra("inner-intent");
            zzgn.logSdk(context, "PlotBootReceiver", "Starting after %s", inner == null ? null : inner.getAction());
            // This does nothing when init has already run in this process.
            Plot.prepare(context);
        } catch (Exception e) {
            zzgn.logSdk(context, "PlotBootReceiver", "Unhandled exception in onReceive", e);
        }
    }
}
