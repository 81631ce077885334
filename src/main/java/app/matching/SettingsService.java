/*
 * Receives intents for seven actions and dispatches each one by its action string. The actions
 * apply a bundle of settings, turn the service on or off, share a log file, store a fake test
 * location or trigger a foreground update. Most branches get an execution context from the
 * CallbackDispatcher with a foreground trigger reason, pass it to IntentHandler callbacks and
 * expire it when done. Settings are written through the Settings store, and changes to the enabled
 * flag are recorded as events in the SqliteEventStore. The constructor does not set intentHandler,
 * so it must be assigned before any intent is routed.
 */
package app.matching;

import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.tagmanager.zzgn;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.broadcast.Callback;
import app.broadcast.IntentRouter;
import plot.platform.device.Clock;
import plot.platform.device.StickyNotificationBuilder;
import plot.platform.device.StickyNotifier;
import app.events.IntentHandler;
import app.logfile.LogExportTask;
import app.logfile.PublicLogExporter;
import app.logging.LogExporter;
import app.logging.LogFilter;
import app.logging.LogLevel;
import app.beacon.model.ExecutionContext;
import app.beacon.model.LocationWithAccuracy;
import app.beacon.model.TriggerReason;
import app.data.store.Settings;
import app.data.store.SqliteEventStore;
import app.util.Absent;
import app.util.LockProvider;
import app.util.Present;
import app.util.Result;
import app.util.ResultCallback;
import common.BundleUtil;

/**
 Used for communication with settings at runtime.

 Handles settings updates from the `keys` bundle, starting and stopping the service,
 sending the debug log, registering a fake test location and forcing a foreground update.
 */

public final class SettingsService implements IntentRouter {

    /**
     * Replaces the requested transition activity list whenever the test-app package check in route
     * succeeds.
     */
    public static final String[] transitionActivities = {"ENTER-STILL", "EXIT-STILL"};

    /**
     * Each collaborator below is declared with an interface-like type but is cast to a concrete
     * class at its call sites. A collaborator of any other class fails with a ClassCastException
     * when it is first used.
     */
    public final AppStateReporter serviceStarter;
    public final LogLevel logContext;
    public final LogFilter settingsHolder;
    public final LockProvider resultCallback;
    public final Context context;
    public final Clock clock;
    public final StickyNotifier notificationHelper;
    public final StickyNotificationManager testHost;
    public final LogExporter logProvider;
    /**
     * Fixed at 100 by the constructor. It is used only as the getInt default for
     * max_geofences_monitored, which applies when that key holds a value that is not an int.
     */
    public final int maxGeofences;
    public final boolean debugLogEnabled;

    /**
     * Cast to CallbackDispatcher wherever it is used; it creates and expires the execution
     * contexts passed to intentHandler.
     */
    public LifecycleCallbacks taskRegistry;

    /**
     * Receives the outcome callbacks (acquire, preview, complete, release). It must be set before
     * route or enableService runs, or the first call on it throws.
     */
    public IntentHandler intentHandler;

    /**
     * All ten collaborators are required, and any null throws a NullPointerException before a
     * field is assigned.
     */
    public SettingsService(final Context context, Clock clock, final LogLevel logContext, final AppStateReporter serviceStarter,
                    LockProvider resultCallback, LogFilter settingsHolder, LogExporter logProvider,
                    StickyNotifier notificationHelper, StickyNotificationManager testHost, LifecycleCallbacks taskRegistry) {
        if (context == null) throw new NullPointerException();
        if (clock == null) throw new NullPointerException();
        if (logContext == null) throw new NullPointerException();
        if (serviceStarter == null) throw new NullPointerException();
        if (resultCallback == null) throw new NullPointerException();
        if (settingsHolder == null) throw new NullPointerException();
        if (logProvider == null) throw new NullPointerException();
        if (notificationHelper == null) throw new NullPointerException();
        if (testHost == null) throw new NullPointerException();
        if (taskRegistry == null) throw new NullPointerException();
        this.context = context;
        this.clock = clock;
        this.logContext = logContext;
        this.serviceStarter = serviceStarter;
        this.resultCallback = resultCallback;
        this.settingsHolder = settingsHolder;
        this.logProvider = logProvider;
        this.maxGeofences = 100;
        this.notificationHelper = notificationHelper;
        this.testHost = testHost;
        this.debugLogEnabled = false;
        this.taskRegistry = taskRegistry;
    }

    /**
     * These are exactly the seven action strings that route compares against. Any other action
     * reaching route matches no branch and does nothing.
     */
    @Override
    public final Collection<String> getActions() {
        return Arrays.asList(
                "com.calravik.settings",
                "com.calravik.sendlog",
                "com.calravik.sendlog_detailed",
                "com.calravik.internal.stop_service",
                "com.calravik.internal.start_service",
                "com.calravik.test_location",
                "com.calravik.internal.foreground_update"
        );
    }

    /**
     * Turns the service on and notifies intentHandler. The enable_service event and the onPreview
     * call happen only on a transition from not enabled (or unset) to enabled. Repeat calls still
     * call onAcquireWithEvent.
     */
    public final void enableService(Callback callback) {

        // An unset flag counts as disabled, so the first call after install is treated as a
        // transition.
        boolean wasEnabled = ((Settings) settingsHolder).isServiceEnabled().orElse(false);

        // One context is shared by the event, the log call and both handler calls, and it is
        // expired at the end.
        Result<ExecutionContext> ctx = ((CallbackDispatcher) taskRegistry).createContext(TriggerReason.TRIGGER_FOREGROUND, SettingsService.class);

        if (!wasEnabled) {
            ((SqliteEventStore) logContext).insertEventWithContext("enable_service", clock.now(), new HashMap<String, String>(), ctx);
        }

        // The Object array supplies format arguments for the message; it is empty because the
        // message has no placeholders.
        zzgn.logSdk(context, ctx, "SettingsService", "Enabling Acme plugin.", new Object[0]);

        ((Settings) settingsHolder).setServiceEnabled(true);

        // This call runs on every enable. The onPreview below it runs only when the flag was
        // previously false or unset.
        intentHandler.onAcquireWithEvent(callback, ctx);
        if (!wasEnabled) {
            intentHandler.onPreview(callback, ctx);
        }

        ((CallbackDispatcher) taskRegistry).expireContexts(ctx);
    }

    /**
     * Shares either a detailed or a plain log. All paths end in shareLogFile through
     * shareCallback, which receives a Present file or Absent.
     */
    public final void sendLog(final boolean detailed) {
        // Wraps shareLogFile so the exporter can deliver its result without knowing about
        // SettingsService.
        ResultCallback shareCallback = new ResultCallback() {
            @Override
            public final void accept(Object created) {
                shareLogFile(SettingsService.this, detailed, (Result) created);
            }
        };
        // Builds the detailed archive in the cache directory. A leftover archive is deleted first,
        // and the single log file is compressed into it.
        if (detailed && debugLogEnabled) {
            PublicLogExporter exporter = (PublicLogExporter) logProvider;
            String archivePath = BundleUtil.appendAll(new StringBuilder().append(exporter.context.getCacheDir()), File.separator, "plot.log.gz").toString();
            new File(archivePath).delete();
            List<File> logFiles = new ArrayList<>();
            logFiles.add(new File(BundleUtil.appendAll(new StringBuilder().append(exporter.context.getCacheDir()), File.separator, "plot.log").toString()));
            Object created;
            try {
                PublicLogExporter.compressLogs(Collections.emptyList(), logFiles, archivePath);
                created = new Present<>(new File(archivePath));
            } catch (IOException e) {
                zzgn.logSdk(exporter.context, "PublicLogExporter", "Failed to mail log.", e);
                created = Absent.instance;
            }
            shareCallback.accept(created);
            return;
        }
        // With detailed set but no archive built, shareLogFile receives Absent and shows the
        // no-log toast.
        if (detailed) {
            shareCallback.accept(Absent.instance);
            return;
        }
        // The plain log is produced by a LogExportTask registered as a status listener. The share
        // happens whenever that task invokes shareCallback, not within this call.
        PublicLogExporter exporter = (PublicLogExporter) logProvider;
        exporter.platformInfo.addStatusListener(new LogExportTask(exporter, shareCallback));
    }

    /**
     * Dispatches on the intent action. Only the settings and start_service branches catch
     * exceptions; failures in the other branches propagate to the caller.
     */
    @Override
    public final void route(Intent intent, final Callback callback) {
        if ("com.calravik.settings".equals(intent.getAction())) {

            // If the keys extra is missing, this is null. The first use of it then throws, and the
            // catch below skips every setting and the reportAppState call.
            Bundle settings = intent.getBundleExtra("keys");
            try {
                // Collects reasons for a foreground preview: a first public token, a changed
                // property or an explicit force_update. It is acted on only at the end of the
                // branch.
                boolean forceUpdate = false;

                // Read once before any change, so later checks see the state the intent arrived
                // with. For example, enable_on_first_run enabling the service does not make this
                // snapshot true.
                Result<Boolean> enabled = ((Settings) settingsHolder).isServiceEnabled();

                boolean didEnable = false;
                // enable_on_first_run applies only when the enabled flag has never been stored. A
                // stored false, meaning it was explicitly disabled, is left alone.
                if (enabled.isEmpty() && settings.getBoolean("enable_on_first_run", false)) {
                    enableService(callback);
                    // Suppresses start_plot and the final preview, because enableService has
                    // already acquired and previewed.
                    didEnable = true;
                }

                if (settings.containsKey("small_icon")) {
                    // Each key is written only when present in the bundle, so omitted keys keep
                    // their stored values.
                    int icon = settings.getInt("small_icon", 0);
                    ((Settings) settingsHolder).putIntSetting("PLOT_SMALL_ICON", icon);
                }

                if (settings.containsKey("accent_color")) {
                    int accentColor = settings.getInt("accent_color", 0);
                    ((Settings) settingsHolder).putIntSetting("PLOT_ACCENT_COLOR", accentColor);
                }
                if (settings.containsKey("max_geofences_monitored")) {
                    // Bundle.getInt returns this default when the key is present but not an int,
                    // so a wrong type stores 100 rather than failing.
                    int maxGeofences = settings.getInt("max_geofences_monitored", this.maxGeofences);
                    ((Settings) settingsHolder).putIntSetting("PLOT_MAX_GEOFENCES_MONITORED", maxGeofences);
                }
                if (settings.containsKey("public_token")) {
                    Result<String> prevKey = ((Settings) settingsHolder).getPublicKey();

                    // Stored only when it differs from the saved key. Without this check, an
                    // identical token would trigger neither the update nor the completion
                    // callback.
                    String newKey = settings.getString("public_token");
                    if (prevKey.isEmpty() || !prevKey.get().equals(newKey)) {
                        if (prevKey.isEmpty()) {
                            // A first token only schedules the final preview. Replacing an
                            // existing token instead calls onComplete at once, under its own
                            // context.
                            forceUpdate = true;
                        } else {
                            final Result<ExecutionContext> ctx = ((CallbackDispatcher) taskRegistry).createContext(TriggerReason.TRIGGER_FOREGROUND, this.getClass());
                            intentHandler.onComplete(callback, ctx);
                            ((CallbackDispatcher) taskRegistry).expireContexts(ctx);
                        }
                        ((Settings) settingsHolder).putSetting("PLOT_PUBLIC_KEY", newKey);
                    }
                }
                if (settings.containsKey("notification_channel_name")) {
                    String name = settings.getString("notification_channel_name");
                    // The string *NULL* is a sentinel for clearing. It removes the stored channel
                    // name just as a null value under the key does.
                    if ("*NULL*".equals(name)) {
                        name = null;
                    }
                    if (name == null) {
                        ((Settings) settingsHolder).removeSetting("PLOT_NOTIFICATION_CHANNEL_NAME");
                    } else {
                        ((Settings) settingsHolder).putSetting("PLOT_NOTIFICATION_CHANNEL_NAME", name);
                    }
                }
                if (settings.containsKey("advertiser_id")) {
                    Result<String> prevId = ((Settings) settingsHolder).getAdvertiserId();

                    String newId = settings.getString("advertiser_id");
                    // An unchanged advertiser id is not rewritten.
                    if (prevId.isEmpty() || !prevId.get().equals(newId)) {
                        ((Settings) settingsHolder).putSetting("PLOT_ADVERTISER_ID", newId);
                    }
                }
                if (settings.containsKey("advertiser_opt_out")) {
                    Result<Boolean> prevOptOut = ((Settings) settingsHolder).getAdvertiserOptOut();

                    Boolean newOptOut = settings.getBoolean("advertiser_opt_out", false);
                    // Both sides are Booleans, so equals compares values. With a stored true and
                    // an incoming false, the setting is rewritten as the string false.
                    if (prevOptOut.isEmpty() || !prevOptOut.get().equals(newOptOut)) {
                        ((Settings) settingsHolder).putSetting("PLOT_ADVERTISER_OPT_OUT", newOptOut ? "true" : "false");
                    }
                }

                if (settings.containsKey("property")) {
                    Map<String, String> currentProperties = ((Settings) settingsHolder).getAllProperties();

                    // The property array must hold at least a key and a value. A shorter array
                    // throws here, and the catch abandons all later keys, though earlier writes
                    // remain stored.
                    String[] propertyChange = settings.getStringArray("property");
                    String key = propertyChange[0];
                    String value = propertyChange[1];
                    zzgn.logSdk(context, (Result) Absent.instance, "SettingsService", "Setting segmentation property: %s:%s", new Object[]{key, value});

                    // Only a new key or a changed value triggers the update. Resending the same
                    // pair leaves the stored notification version and the force flag untouched.
                    if (!currentProperties.containsKey(key) || !value.equals(currentProperties.get(key))) {
                        ((Settings) settingsHolder).putProperty(key, value, false);
                        ((Settings) settingsHolder).removeSetting("PLOT_BEACON_NOTIFICATION_VERSION");

                        // After a property change, the notification version is cleared,
                        // intentHandler is told to release, the notifications force flag is set
                        // and a final preview is scheduled.
                        intentHandler.onRelease(callback);
                        ((Settings) settingsHolder).setNotificationsForceUpdate(true);
                        forceUpdate = true;
                    }
                }

                if (settings.containsKey("force_update")) {
                    // Can only add a reason to update. A false value never cancels one set earlier
                    // in this pass.
                    boolean forceUpdateSetting = settings.getBoolean("force_update");
                    forceUpdate |= forceUpdateSetting;
                }

                if (settings.containsKey("debug_enabled")) {
                    boolean debugNotification = settings.getBoolean("debug_enabled");

                    ((Settings) settingsHolder).putSetting("PLOT_DEBUG_ENABLED", debugNotification ? "true" : "false");
                    Result<Integer> icon = ((Settings) settingsHolder).getSmallIcon();
                    // The fake-location notice is posted only when debugging is switched on and a
                    // test location is already saved. Switching debugging off does not remove a
                    // notice already shown.
                    if (debugNotification && !((Settings) settingsHolder).getTestLocation().isEmpty()) {
                        StickyNotificationBuilder builder = (StickyNotificationBuilder) notificationHelper;
                        Notification notification = builder.buildStickyNotification(
                                builder.getAppLabel(),
                                (Result) Absent.instance,
                                "You are using fake location testing (uses more battery)",
                                icon);
                        // Uses the same id 10000 as the test_location branch, so either path
                        // addresses the same notification slot.
                        builder.nm.notify(10000, notification);
                    }
                }

                if (settings.containsKey("enable_background_location")) {
                    Boolean hasBackground = settings.getBoolean("enable_background_location");

                    ((Settings) settingsHolder).setBackgroundLocationEnabled(hasBackground);
                }

                if (settings.containsKey("emulator_testing")) {
                    boolean emulatorTesting = settings.getBoolean("emulator_testing");
                    ((Settings) settingsHolder).putSetting("PLOT_EMULATOR_TESTING", emulatorTesting ? "true" : "false");

                    // Reads the debug flag after the debug_enabled key above has been written. One
                    // bundle can therefore turn on debugging and emulator testing together.
                    if (((Settings) settingsHolder).getDebugEnabled().orElse(false) && emulatorTesting) {
                        ((StickyNotificationManager) testHost).startEmulatorTesting(new ForegroundTriggerTask(this));
                    }
                }

                if (settings.containsKey("enable_combined_monitoring")) {
                    boolean enableCombinedMonitoring = settings.getBoolean("enable_combined_monitoring");
                    ((Settings) settingsHolder).putSetting("PLOT_USE_AWARENESS", enableCombinedMonitoring ? "true" : "false");
                }

                if (settings.containsKey("start_plot") && !didEnable) {
                    boolean enableRequest = settings.getBoolean("start_plot");
                    // Requires some stored enabled value, true or false, but does not change it. A
                    // stored false with start_plot true still calls onAcquireWithEvent while the
                    // service stays disabled.
                    if (!enabled.isEmpty() && enableRequest) {
                        final Result<ExecutionContext> ctx = ((CallbackDispatcher) taskRegistry).createContext(TriggerReason.TRIGGER_FOREGROUND, this.getClass());
                        intentHandler.onAcquireWithEvent(callback, ctx);
                        ((CallbackDispatcher) taskRegistry).expireContexts(ctx);
                    }
                }

                if (settings.containsKey("add_main_activity_to_back_stack")) {
                    boolean enabled1 = settings.getBoolean("add_main_activity_to_back_stack");
                    ((Settings) settingsHolder).putSetting("PLOT_ADD_MAIN_ACTIVITY_TO_BACK_STACK", enabled1 ? "true" : "false");
                }

                if (settings.containsKey("show_sticky_notification")) {
                    String showStickyNotification = settings.getString("show_sticky_notification");
                    ((Settings) settingsHolder).putSetting("PLOT_SHOW_STICKY_NOTIFICATION", showStickyNotification);
                }

                if (settings.containsKey("sticky_notification_text")) {
                    String stickyNotificationText = settings.getString("sticky_notification_text");
                    ((Settings) settingsHolder).putSetting("PLOT_STICKY_NOTIFICATION_TEXT", stickyNotificationText);
                }

                if (settings.containsKey("enable_transition_recognition")) {
                    boolean enabled1 = settings.getBoolean("enable_transition_recognition");
                    // When zzgn.isPackageInstalled returns true for this package name, the requested value is
                    // ignored and the setting is stored as enabled.
                    if (zzgn.isPackageInstalled(context, "com.calravik.retail.android.testapp")) {
                        ((Settings) settingsHolder).putSetting("PLOT_ENABLED_TRANSITION_RECOGNITION", "true");
                    } else {
                        ((Settings) settingsHolder).putSetting("PLOT_ENABLED_TRANSITION_RECOGNITION", enabled1 ? "true" : "false");
                    }
                }

                if (settings.containsKey("transition_recognition_activities")) {
                    // On the test-app path, the incoming list is ignored and the static
                    // ENTER-STILL and EXIT-STILL pair is stored instead.
                    List<String> transitionActivities1 = settings.getStringArrayList("transition_recognition_activities");
                    if (zzgn.isPackageInstalled(context, "com.calravik.retail.android.testapp")) {
                        ((Settings) settingsHolder).setTransitionRecognitionActivities(Arrays.asList(transitionActivities));
                    } else {
                        ((Settings) settingsHolder).setTransitionRecognitionActivities(transitionActivities1);
                    }
                }

                // Runs the deferred preview only if the service was enabled when the intent
                // arrived and enableService did not already preview during this pass.
                if (!didEnable && forceUpdate && enabled.orElse(false)) {
                    final Result<ExecutionContext> ctx = ((CallbackDispatcher) taskRegistry).createContext(TriggerReason.TRIGGER_FOREGROUND, this.getClass());
                    intentHandler.onPreview(callback, ctx);
                    ((CallbackDispatcher) taskRegistry).expireContexts(ctx);
                }

                ((AppStateReporter) serviceStarter).reportAppState();
            } catch (Exception e) {
                // the failure is swallowed
                e.getMessage();
            }
        } else if ("com.calravik.internal.start_service".equals(intent.getAction())) {
            // The same path as the enable_on_first_run case, but unconditional. Its exceptions are
            // caught separately from the settings branch.
            try {
                enableService(callback);
            } catch (Exception e) {
                // the failure is swallowed
                e.getMessage();
            }
        } else if ("com.calravik.internal.stop_service".equals(intent.getAction())) {
            // Mirrors enableService. The disable_service event is recorded only on a transition
            // from enabled, but the flag is always written false and onAcquire is always called.
            final Result<ExecutionContext> ctx = ((CallbackDispatcher) taskRegistry).createContext(TriggerReason.TRIGGER_FOREGROUND, SettingsService.class);

            boolean wasEnabled = ((Settings) settingsHolder).isServiceEnabled().orElse(false);
            if (wasEnabled) {
                ((SqliteEventStore) logContext).insertEventWithContext("disable_service", clock.now(), new HashMap<String, String>(), ctx);
            }
            zzgn.logSdk(context, ctx, "SettingsService", "Disabling Acme plugin.", new Object[0]);
            ((Settings) settingsHolder).setServiceEnabled(false);
            // Uses the context-free onAcquire variant, even though a context was created for the
            // event and log call.
            intentHandler.onAcquire(callback);
            ((CallbackDispatcher) taskRegistry).expireContexts(ctx);
        } else if ("com.calravik.sendlog".equals(intent.getAction())) {
            sendLog(false);
        } else if ("com.calravik.sendlog_detailed".equals(intent.getAction())) {
            sendLog(true);
        } else if ("com.calravik.test_location".equals(intent.getAction())) {
            // The location extra is required. A missing one is null and fails at the first
            // getLatitude call, and this branch has no catch.
            Location location = intent.getParcelableExtra("location");
            final Result<ExecutionContext> ctx = ((CallbackDispatcher) taskRegistry).createContext(TriggerReason.TRIGGER_FOREGROUND, SettingsService.class);
            // Only latitude, longitude and accuracy are kept from the platform Location.
            LocationWithAccuracy loc = new LocationWithAccuracy(location.getLatitude(), location.getLongitude(), location.getAccuracy());

            zzgn.logSdk(context, ctx, "SettingsService", "Registering fake location: %.2f,%.2f",
                    new Object[]{Double.valueOf(location.getLatitude()), Double.valueOf(location.getLongitude())});
            ((Settings) settingsHolder).saveTestLocation(loc);

            // The location is saved regardless of debugging. The notice and preview only happen
            // when debugging is on; otherwise the saved location stays until debug_enabled later
            // posts the notice.
            if (((Settings) settingsHolder).getDebugEnabled().orElse(false)) {
                Result<Integer> icon = ((Settings) settingsHolder).getSmallIcon();
                StickyNotificationBuilder builder = (StickyNotificationBuilder) notificationHelper;
                Notification notification = builder.buildStickyNotification(
                        builder.getAppLabel(),
                        (Result) Absent.instance,
                        "You are using fake location testing (uses more battery)",
                        icon);
                builder.nm.notify(10000, notification);
                intentHandler.onPreview(callback, ctx);
            }
            ((CallbackDispatcher) taskRegistry).expireContexts(ctx);
        } else if ("com.calravik.internal.foreground_update".equals(intent.getAction())) {
            // Forces a preview without touching any setting.
            final Result<ExecutionContext> ctx = ((CallbackDispatcher) taskRegistry).createContext(TriggerReason.TRIGGER_FOREGROUND, SettingsService.class);
            intentHandler.onPreview(callback, ctx);
            ((CallbackDispatcher) taskRegistry).expireContexts(ctx);
        }
    }

    /**
     * Static so the anonymous ResultCallback in sendLog can call it with the enclosing instance.
     * An Absent result shows a toast and sends nothing.
     */
    public static void shareLogFile(SettingsService self, boolean detailed, Result logFile) {
        if (logFile.isEmpty()) {
            Toast.makeText(self.context, "No log file is available.", Toast.LENGTH_LONG).show();
            return;
        }
        File file = (File) logFile.get();
        try {
            // The content URI authority comes from zzgn.appScoped. The file is addressed under its
            // gzip path by file name only, so the provider must resolve names in that directory.
            String authority = zzgn.appScoped(self.context, "plot.debuglogprovider");

            Intent tmp = new Intent(Intent.ACTION_SEND);

            // Only the subject and body text differ between detailed and plain logs. The
            // attachment and MIME type are the same.
            if (detailed) {
                tmp.putExtra(Intent.EXTRA_SUBJECT, "AcmePlugin-DetailedLog.log.gz");
                tmp.putExtra(Intent.EXTRA_TEXT, "Hi,\nThis file contains the detailed log from your Android device.");
            } else {
                tmp.putExtra(Intent.EXTRA_SUBJECT, "AcmePlugin-DebugLog.log.gz");
                tmp.putExtra(Intent.EXTRA_TEXT, "Hi,\nThis file contains the debug log from your Android device.\n\nKind Regards,\nAcme Labs");
            }
            tmp.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + authority + "/gzip/" + file.getName()));
            // The context may not be an Activity, and starting an activity from a non-Activity
            // context requires FLAG_ACTIVITY_NEW_TASK.
            tmp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            tmp.setType("application/x-gzip");

            // If no installed app can handle the send, a toast is shown instead of the exception
            // propagating.
            self.context.startActivity(tmp);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(self.context, "Found no application to send file with.", Toast.LENGTH_LONG).show();
        }
    }
}
