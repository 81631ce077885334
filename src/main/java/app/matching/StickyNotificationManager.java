/*
 * Starts app services as Android foreground services and tears them down on a close request.
 * startEmulatorTesting checks the foreground-service permission, starts the emulator testing
 * service in the way the OS version needs, binds to it and, once connected, moves it to the
 * foreground with a sticky notification. It also schedules one RescheduleTask chain per manager so
 * the given action keeps recurring. As an IntentRouter it handles only the close-background
 * action: it runs every Completion in stopCallbacks and then opens the app's launch activity.
 */
package app.matching;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.google.android.gms.tagmanager.zzgn;
import com.calravik.retail.android.EmulatorTestingService;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import app.broadcast.Callback;
import app.broadcast.IntentRouter;
import app.broadcast.SdkTaskQueue;
import app.data.store.Settings;
import app.logging.LogFilter;
import app.logging.LogReporter;
import plot.platform.device.StickyNotificationBuilder;
import plot.platform.device.StickyNotifier;
import app.util.Absent;
import app.util.Marker;
import app.util.Result;

/**
 * Manages Foreground Services.
 *
 * Starting from Android O (API Level 26) they are started using
 * {@link Context#startForegroundService(Intent)}, before that using
 * {@link Context#startService(Intent)}.
 */
public final class StickyNotificationManager implements IntentRouter, ActionCallbacks {

    /**
     * Carries the Service itself; both connection classes cast the IBinder they receive to this
     * type to reach the service and call startForeground on it.
     */
    public static final class ServiceBinder extends Binder {
        public final Service service;

        public ServiceBinder(Service service) {
            this.service = service;
        }
    }

    public interface ServiceLauncher {
      void startWithIntent(Context context, Intent intent);
    }

    /**
     * Targets API 26 because startForegroundService exists only from Android O;
     * startServiceForIntent creates it only when SDK_INT is at least O.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public final class ForegroundServiceStarter implements ServiceLauncher {

        @Override
        public void startWithIntent(Context context, Intent intent) {
            context.startForegroundService(intent);
        }
    }

    public final class LegacyServiceStarter implements ServiceLauncher {

        @Override
        public void startWithIntent(Context context, Intent intent) {
            context.startService(intent);
        }
    }

    /**
     * BackgroundServiceConnection fills binder and connection once the service is bound; until
     * both are set, onComplete only removes this handle from stopCallbacks.
     */
    public final class ForegroundServiceHandle implements Completion {
        public ServiceBinder binder;
        public ServiceConnection connection;

        @Override public void onComplete() {
            // Removing itself here is allowed during route because route iterates over a copy of
            // the list.
            stopCallbacks.remove(this);
            if (binder != null && connection != null) {
                zzgn.checkConnection(connection);
                context.unbindService(connection);
                // stopForeground(true) also removes the notification, and stopSelf then ends the
                // service.
                binder.service.stopForeground(true);
                binder.service.stopSelf();
                // Clearing binder turns a second onComplete into just the removal, so the unbind
                // and stop run at most once per binding.
                binder = null;
            }
        }
    }

    public final List<Completion> stopCallbacks;
    public final Context context;

    /**
     * Once set, later startEmulatorTesting calls schedule no new chain; the single RescheduleTask
     * chain reposts itself.
     */
    public boolean repeatScheduled = false;
    public final SdkTaskQueue scheduler;
    public final StickyNotifier notificationBuilder;

    public final LogReporter stateProvider;
    public final LogFilter settingsStore;

    public final Marker dispatcher;

    public StickyNotificationManager(Context context, StickyNotifier notificationBuilder,
        SdkTaskQueue scheduler,
        LogReporter stateProvider, LogFilter settingsStore, Marker dispatcher) {
        this.stopCallbacks = new LinkedList<>();
        this.context = context;
        this.notificationBuilder = notificationBuilder;
        this.scheduler = scheduler;
        this.stateProvider = stateProvider;
        this.settingsStore = settingsStore;
        this.dispatcher = dispatcher;
    }

    public void startEmulatorTesting(final Runnable startEmulatorTesting) {
        if (!canStartForeground()) {
            return;
        }

        final Intent intent =
            new Intent(null, null, context, EmulatorTestingService.class);

        // On Android O and later a service started with startForegroundService must call
        // startForeground soon afterwards, which here happens only after the bind below connects.
        startServiceForIntent(intent);

        // Read once, before binding, and captured by the connection for the notification.
        final Result smallIcon = ((Settings) settingsStore).getSmallIcon();

        context.bindService(intent, new ServiceConnection() {
            @Override public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                try {
                    StickyNotificationBuilder builder = (StickyNotificationBuilder) notificationBuilder;
                    Notification notification = builder.buildStickyNotification(
                            builder.getAppLabel(),
                            (Result) Absent.instance,
                            "You are using a emulator test (uses more battery)",
                            smallIcon
                    );
                    Service s = ((ServiceBinder) iBinder).service;
                    // Id 10001 keeps this notification apart from the background service's 10002.
                    s.startForeground(10001, notification);
                } catch (Exception e) {
                    zzgn.logSdk(context, "StickyNotification", "Failed to handle onServiceConnected for emulator testing", e);
                }
            }

            @Override public void onServiceDisconnected(ComponentName componentName) {

            }
        }, Context.BIND_AUTO_CREATE);

        // For example, the first call posts a RescheduleTask after 5000 ms and later calls skip
        // this step.
        if (!repeatScheduled) {
            repeatScheduled = true;
            ((DelayedExecutor) scheduler).postDelayed(new RescheduleTask(this, startEmulatorTesting), 5000);
        }
    }

    /**
     * Should the PLOT SDK try to start a foreground service?
     *
     * @return true if the SDK should try to start the foreground service, that is, if the app is
     * 	running on Android < 28 or if the permission Manifest.permission.FOREGROUND_SERVICE has
	 * 	been granted. If the app doesn't have that permission, a warning
	 * 	will be logged.
     */
    public boolean canStartForeground() {
        // Before API 28 no runtime check is needed, because the FOREGROUND_SERVICE permission was
        // introduced in Android P.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return true;
        }

        int permission = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.FOREGROUND_SERVICE);
        boolean hasBackgroundServicePermission = permission == PackageManager.PERMISSION_GRANTED;
        if (!hasBackgroundServicePermission) {
            zzgn.logSdk(context, "StickyNotification", "Cannot start foreground service. Missing "
                + "permission '" + Manifest.permission.FOREGROUND_SERVICE + "'.");
        }
        return hasBackgroundServicePermission;
    }

    /**
     * A Completion that does nothing, for callers that need a handle when there is nothing to
     * stop.
     */
    public Completion createEmptyHandle() {
		return new Completion() {
			@Override
			public void onComplete() {

			}
		};
	}

    /**
     * Starts the service in a compatible way on the current Android version.
     *
     * <p>Before Android O this calls
     * <pre>context.startService(intent)</pre>
     *
     * <p>On Android O and later this calls
     * <pre>context.startForegroundService(intent)</pre>
     *
     * @param intent the intent to start the service with
     */
    public void startServiceForIntent(Intent intent) {
        // Chosen per call from SDK_INT; for example, on API 26 this is ForegroundServiceStarter
        // and on API 25 it is LegacyServiceStarter.
        ServiceLauncher starter = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? new ForegroundServiceStarter() : new LegacyServiceStarter();
        starter.startWithIntent(context, intent);
    }

    @Override
    public Collection<String> getActions() {
        // Only this action is routed here, and it is the same action the background notification's
        // close intent broadcasts.
        return Collections.singletonList("com.calravik.close-background");
    }

    @Override
    public void route(Intent intent, Callback wakeLock) {
        // Intents with any other action are ignored.
        if ("com.calravik.close-background".equals(intent.getAction())) {
            // Iterates over a copy because each ForegroundServiceHandle.onComplete removes itself
            // from stopCallbacks, which would otherwise break iteration over the live list.
            Iterator<Completion> iterator = new LinkedList<>(stopCallbacks).iterator();
            while (iterator.hasNext()) {
                Completion callback =iterator.next();
                callback.onComplete();
            }

            try {
                // getLaunchIntentForPackage returns null when the app has no launcher activity; in
                // that case nothing is opened.
                Intent startIntent = context.getPackageManager()
                        .getLaunchIntentForPackage(context.getPackageName());
                if (startIntent != null) {
                    // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a
                    // non-activity context.
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(startIntent);
                }
            } catch (ActivityNotFoundException e) {
                zzgn.logSdk(context, "StickyNotification",
                        "Failed to show main activity", e);
            }
        }
    }
}
