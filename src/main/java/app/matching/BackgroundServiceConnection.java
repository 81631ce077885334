/*
 * Handles the binding to the background service. Once connected, it records the binder and itself
 * on the given handle so the handle can later unbind and stop the service. It then moves the
 * service into the foreground with a sticky notification whose close action broadcasts
 * "com.calravik.close-background" to PlotBroadcastHandler. Any exception along the way is logged,
 * not thrown.
 */
package app.matching;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.android.gms.tagmanager.zzgn;
import com.calravik.retail.android.PlotBroadcastHandler;

import plot.platform.device.StickyNotificationBuilder;
import app.util.Absent;
import app.util.Present;
import app.util.Result;

public final class BackgroundServiceConnection implements ServiceConnection {

    public final StickyNotificationManager manager;
    public final StickyNotificationManager.ForegroundServiceHandle handle;
    public final String appLabel;
    public final Result iconOption;

    public BackgroundServiceConnection(StickyNotificationManager manager,
        StickyNotificationManager.ForegroundServiceHandle handle, String appLabel, Result iconOption) {
        this.manager = manager;
        this.handle = handle;
        this.appLabel = appLabel;
        this.iconOption = iconOption;
    }

	@Override public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            // The bound service must return a StickyNotificationManager.ServiceBinder; any other
            // binder throws ClassCastException, which the catch below logs.
            StickyNotificationManager.ServiceBinder serviceBinder = (StickyNotificationManager.ServiceBinder) iBinder;

            // ForegroundServiceHandle.onComplete unbinds and stops the service only when both of
            // these fields are set.
            handle.binder = serviceBinder;
            handle.connection = this;

            Intent intent = new Intent(
                "com.calravik.close-background",
                null, manager.context, PlotBroadcastHandler.class);
            // setPackage limits delivery of the close broadcast to this app's own package.
            intent.setPackage(manager.context.getPackageName());

            StickyNotificationBuilder builder = (StickyNotificationBuilder) manager.notificationBuilder;
            PendingIntent closeIntent = builder.pendingIntentFactory.createBroadcast(
                    1009, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Unlike the emulator testing notification, the first Result here is Absent and the
            // second carries the close action.
            Notification notification = builder.buildStickyNotification(
                    (Result) Absent.instance,
                    new Present<PendingIntent>(closeIntent),
                    appLabel,
                    iconOption
            );

            Service s = serviceBinder.service;
            // Id 10002 differs from the 10001 used for emulator testing, so the two notifications
            // stay separate.
            s.startForeground(10002, notification);
        } catch (Exception e) {
            zzgn.logSdk(manager.context, "StickyNotification",
                "Failed to handle onServiceConnected for background process", e);
        }
    }

    @Override public void onServiceDisconnected(ComponentName componentName) {
    }
}
