/*
 * Keeps a background service that the system restarts after killing it, and hands binding clients
 * a ServiceBinder created for this service; when destroyed, it leaves the foreground state and
 * removes its notification.
 */
package com.calravik.retail.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.matching.StickyNotificationManager;

public final class BackgroundProcessingService extends Service {
    public StickyNotificationManager.ServiceBinder binder;

    public BackgroundProcessingService() {
        binder = new StickyNotificationManager.ServiceBinder(this);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.stopForeground(true);
    }
}
