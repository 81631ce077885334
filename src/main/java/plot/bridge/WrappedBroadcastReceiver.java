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
            Intent intent2 = new Intent();
            intent2.setClass(context, PlotBootReceiver.class);
            intent2.setAction("com.calravik.wrapped");
            intent2.putExtra("inner-intent", intent);
            context.sendBroadcast(intent2);
        } catch (Exception e) {
            zzgn.a(context, "BackgroundBroadcast", "Failed to send background broadcast", e);
        }
    }
}
