/*
 * Wraps one receiver invocation as a Runnable and pairs it with a Callback that is released
 * through decrement(action) when the invocation ends. Only Exception subclasses are caught and
 * logged, so any other Throwable leaves run.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tagmanager.zzgn;

/**
 * Runs a receiver's onReceive off the caller's thread; the callback is notified once onReceive
 * has returned or thrown.
 */
public final class BroadcastCall implements Runnable {
    public final Callback callback;
    public final Context context;
    public final Intent intent;
    public final BroadcastReceiver receiver;
    public final String action;

    public BroadcastCall(BroadcastReceiver receiver, Context context, Intent intent, Callback callback, String action) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
        this.callback = callback;
        this.action = action;
    }

    @Override
    public void run() {
        try {
            try {
                receiver.onReceive(context, intent);
            } finally {
                // The finally releases the callback's reference even when onReceive throws; a null
                // callback is simply skipped.
                if (callback != null) {
                    callback.decrement(action);
                }
            }
        } catch (Exception exception) {
            // This catches failures from both onReceive and decrement and logs them under the
            // action string.
            zzgn.logSdk(context, action, "Unhandled exception in BroadcastCallEntryPoint", exception);
        }
    }
}
