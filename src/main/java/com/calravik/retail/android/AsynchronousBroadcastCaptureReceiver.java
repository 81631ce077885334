package com.calravik.retail.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gms.tagmanager.zzgn;

import java.util.UUID;

/**
 * Registers itself for an action and sends an intent that carries a unique requestId.
 * When a response with the same requestId arrives, the receiver unregisters itself and
 * hands the "value" extra of that response to the callback.
 */
public class AsynchronousBroadcastCaptureReceiver extends BroadcastReceiver {
    public final Context context;
    public final String action;
    public final Intent intent;
    public final AsynchronousBroadcastCaptureReceiverCallback callback;
    public String requestId;


    public AsynchronousBroadcastCaptureReceiver(Context context, String action, Intent intent, AsynchronousBroadcastCaptureReceiverCallback callback) {
        this.context = context;
        this.action = action;
        this.intent = intent;
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            final String receivedId = intent.getStringExtra("requestId");
            // Replies whose requestId differs or is absent are ignored and leave the receiver
            // registered. registerReceiverAndSendIntent must run first so requestId is set.
            if (this.requestId.equals(receivedId)) {
                intent.setExtrasClassLoader(getClass().getClassLoader());
                // Unregistered before the callback runs, so a matching reply reaches the callback
                // at most once, even if handle throws.
                context.unregisterReceiver(this);
                callback.handle(intent.getStringExtra("value"));
            }
        } catch (Exception e) {
            zzgn.logSdk(context, "AsynchronousBroadcastCaptureReceiver", "Failed to handle message", e);
        }
    }

    public void registerReceiverAndSendIntent() {
        // attach filter
        IntentFilter filter = new IntentFilter(action);

        // A fresh id on each call, so a late reply to an earlier request does not match this one.
        requestId = UUID.randomUUID().toString();

        // add the requestId to the intent. Also we register the receiver with the same action.
        intent.putExtra("requestId", requestId);
        // Registered before the intent goes out, so a reply that arrives right away is not missed.
        context.registerReceiver(this, filter);

        // send the intent
        zzgn.dispatchIntent("AsynchronousBroadcastCaptureReceiver", context, intent);
    }

    /**
     * handle receives the "value" string extra of the reply, which is null when the reply has
     * none.
     */
    public interface AsynchronousBroadcastCaptureReceiverCallback {
        void handle(Object result);
    }

}
