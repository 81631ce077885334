package com.calravik.retail.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.matching.StickyNotificationManager;

/**
 * Service used when running on an emulator. It hands out a {@link StickyNotificationManager.ServiceBinder}
 * and is restarted when killed.
 */
public final class EmulatorTestingService extends Service {
    public StickyNotificationManager.ServiceBinder binder;

    public EmulatorTestingService(){
        // One binder is created per service instance and handed to every client that binds.
        binder = new StickyNotificationManager.ServiceBinder(this);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return this.binder;
    }
}
