/*
 * Forwards each received broadcast to PlotBootReceiver as one explicit broadcast; setClass binds
 * the wrapper to that component in the receiving context's package. Exceptions while building or
 * sending are logged through zzgn.logSdk instead of propagating out of onReceive.
 */
package plot.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tagmanager.zzgn;
import com.calravik.retail.android.PlotBootReceiver;

/**
 * Wraps whatever intent it receives inside a "com.calravik.wrapped" broadcast addressed to
 * PlotBootReceiver, carrying the original as "inner-intent".
 */
public final class WrappedBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            Intent wrappedIntent = new Intent();
            wrappedIntent.setClass(context, PlotBootReceiver.class);
            wrappedIntent.setAction("com.calravik.wrapped");
            wrappedIntent.putExtra("inner-intent", intent);
            context.sendBroadcast(wrappedIntent);
        } catch (Exception e) {
            zzgn.logSdk(context, "BackgroundBroadcast", "Failed to send background broadcast", e);
        }
    }
}
