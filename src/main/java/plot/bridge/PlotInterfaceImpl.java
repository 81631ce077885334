/*
 * Implements each command by building an intent addressed to PlotBroadcastHandler and passing it
 * to zzgn.dispatchIntent with the tag BasicPlotInterface. Queries either read shared preferences
 * through the host cast to ContextProvider, or send a request intent and take the reply through
 * BroadcastCapture or AsynchronousBroadcastCaptureReceiver. enabledState caches the last start or
 * stop call and takes priority over the host's own service state. The host passed in must also
 * implement ContextProvider, or the preference and service-state methods fail with
 * ClassCastException.
 */
package plot.bridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import app.logging.LogReporter;
import app.beacon.model.TriggerRequest;
import plot.platform.device.ContextProvider;
import app.util.Absent;
import app.util.Present;
import app.util.Result;

import com.google.android.gms.tagmanager.zzgn;
import com.calravik.retail.android.AsynchronousBroadcastCaptureReceiver;
import com.calravik.retail.android.BaseTrigger;
import com.calravik.retail.android.DebugLogProvider;
import com.calravik.retail.android.PlotBroadcastHandler;
import com.calravik.retail.android.RequestContextualPageCallback;
import com.calravik.retail.android.SentGeotrigger;
import com.calravik.retail.android.SentNotification;
import com.calravik.retail.android.TriggerType;
import com.calravik.retail.android.internal.receiver.BroadcastCapture;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PlotInterfaceImpl implements PlotInterface {
    public final Context context;
    public final boolean debugEnabled;
    /**
     * Absent until start or stop runs; once set, nothing in this class clears it again.
     */
    public Result<Boolean> enabledState = (Result<Boolean>) (Result) Absent.instance;
    public final LogReporter plotHost;

    public PlotInterfaceImpl(LogReporter logReporter, Context context, boolean debugEnabled) {
        // Both required arguments are checked before any field is assigned.
        if (logReporter == null) {
            throw new NullPointerException();
        } else if (context == null) {
            throw new NullPointerException();
        } else {
            this.plotHost = logReporter;
            this.context = context;
            this.debugEnabled = debugEnabled;
        }
    }

    /**
     * Every command starts from this intent; callers that replace the action with setAction
     * overwrite "com.calravik.settings".
     */
    public final Intent createIntent() {
        // The explicit component PlotBroadcastHandler makes every command target that one receiver
        // class in this app.
        return new Intent("com.calravik.settings", null, this.context, PlotBroadcastHandler.class);
    }

    public final void stop() {
        Intent createIntent = createIntent();
        createIntent.setAction("com.calravik.internal.stop_service");
        zzgn.dispatchIntent("BasicPlotInterface", this.context, createIntent);
        // Set right after dispatch; it records what was requested, with no reply awaited.
        this.enabledState = new Present(Boolean.valueOf(false));
    }

    public final void start() {
        Intent createIntent = createIntent();
        createIntent.setAction("com.calravik.internal.start_service");
        zzgn.dispatchIntent("BasicPlotInterface", this.context, createIntent);
        this.enabledState = new Present(Boolean.valueOf(true));
    }

    public final void clearSentGeotriggers() {
        Intent createIntent = createIntent();
        createIntent.setAction("com.calravik.internal.clear_sent_geotriggers");
        zzgn.dispatchIntent("BasicPlotInterface", this.context, createIntent);
    }

    public final Result<Long> getLocationServicesRequestedDate() {
        SharedPreferences preferences = ((ContextProvider) this.plotHost).getPreferences();
        // contains is checked first, so a missing key comes back as Absent instead of the default
        // 0 passed to getLong.
        if (!preferences.contains("PLOT_DATE_LOCATION_SERVICES_REQUESTED")) {
            return (Result<Long>) (Result) Absent.instance;
        }
        return new Present(Long.valueOf(preferences.getLong("PLOT_DATE_LOCATION_SERVICES_REQUESTED", 0)));
    }

    public final void setLocationServicesRequestedDate(long timestamp) {
        SharedPreferences.Editor edit = ((ContextProvider) this.plotHost).getPreferences().edit();
        edit.putLong("PLOT_DATE_LOCATION_SERVICES_REQUESTED", timestamp);
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        edit.apply();
    }

    public final boolean isLocationServicesEnabled() {
        // Precedence is enabledState, then the host's isServiceEnabled, then false. After stop()
        // this returns false even if the host reports the service enabled, and before any start or
        // stop, with the host Absent, it returns false.
        return this.enabledState.orElse(((ContextProvider) this.plotHost).isServiceEnabled().orElse(Boolean.valueOf(false))).booleanValue();
    }

    public final <T> Collection<T> fetchList(String description, String action, String responseAction) {
        try {
            Intent createIntent = createIntent();
            createIntent.setAction(action);
            // The reply from awaitResult is cast to List without checking element types and
            // wrapped read-only, so T is only as right as the reply.
            return Collections.unmodifiableList((List) new BroadcastCapture(this.context, responseAction, createIntent).awaitResult());
        } catch (Exception e) {
            // Any exception, including a ClassCastException from a reply that is not a List, is
            // logged and turned into an empty list.
            zzgn.logSdk(this.context, "BasicPlotInterface", "Failed to retrieve " + description, e);
            return Collections.emptyList();
        }
    }

    public final Collection<BaseTrigger> getNearestNotifications() {
        // In all three list queries the response action is the request action with a _response
        // suffix, and the two must match for the reply to be captured.
        return fetchList("nearest notifications", "com.calravik.internal.list_nearest_notifications", "com.calravik.internal.list_nearest_notifications_response");
    }

    public final void clearSentNotifications() {
        Intent createIntent = createIntent();
        createIntent.setAction("com.calravik.internal.clear_sent_notifications");
        zzgn.dispatchIntent("BasicPlotInterface", this.context, createIntent);
    }

    public final Collection<SentGeotrigger> getSentGeotriggers() {
        return fetchList("sent geotriggers", "com.calravik.internal.list_sent_geotriggers", "com.calravik.internal.list_sent_geotriggers_response");
    }

    public final Collection<SentNotification> getSentNotifications() {
        return fetchList("sent notifications", "com.calravik.internal.list_sent_notifications", "com.calravik.internal.list_sent_notifications_response");
    }

    public final void sendDebugLog() {
        // Allowed only when this instance was built with debugEnabled or zzgn.isPackageInstalled
        // reports the named package; otherwise only a toast is shown.
        if (this.debugEnabled || zzgn.isPackageInstalled(this.context, "com.calravik.retail.android.testapp")) {
            Context context = this.context;
            PackageManager packageManager = context.getPackageManager();
            // Stays false on every failure path below, which leads to the missing-provider toast.
            boolean providerExported = false;
            // Looks up the debug log provider reflectively and reads its "exported" flag
            try {
                Object providerInfo = PackageManager.class.getMethod("getProviderInfo", new Class[]{ComponentName.class, Integer.TYPE}).invoke(packageManager, new Object[]{new ComponentName(context, DebugLogProvider.class), Integer.valueOf(128)});
                if (providerInfo != null) {
                    providerExported = providerInfo.getClass().getField("exported").getBoolean(providerInfo);
                }
            } catch (InvocationTargetException e) {
                // A NameNotFoundException wrapped by reflection means the provider is not
                // declared, and it is not logged; any other target exception is logged.
                if (!(e.getTargetException() instanceof PackageManager.NameNotFoundException)) {
                    zzgn.logSdk(context, "DebugSettingsHelper", "Cannot determine whether provider is available", e);
                }
            } catch (Exception e) {
                zzgn.logSdk(context, "DebugSettingsHelper", "Cannot determine whether provider is available", e);
            }
            // The log intent is dispatched only when the provider is exported, and its action
            // replaces the default one.
            if (providerExported) {
                Intent createIntent = createIntent();
                createIntent.setAction("com.calravik.sendlog");
                zzgn.dispatchIntent("BasicPlotInterface", this.context, createIntent);
                return;
            }
            Toast.makeText(this.context, "Missing provider: " + zzgn.appScoped(this.context, "plot.debuglogprovider"), Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this.context, "This feature is only available when debug is enabled.", Toast.LENGTH_LONG).show();
    }

    public final void addSegmentationProperty(String property, String value) {
        // A null property or value is logged and dropped without dispatch.
        if (property == null || value == null) {
            zzgn.logSdk(this.context, "Plot", "Segmentation property and/or value is set to null", new Object[0]);
            return;
        }
        Intent createIntent = createIntent();
        Bundle bundle = new Bundle();
        // Property and value travel as a two-element string array under property inside the keys
        // bundle.
        bundle.putStringArray("property", new String[]{property, value});
        createIntent.putExtra("keys", bundle);
        zzgn.dispatchIntent("BasicPlotInterface", this.context, createIntent);
    }

    public final void setAdvertisingId(String advertisingId, boolean optOut) {
        if (advertisingId == null) {
            zzgn.logSdk(this.context, "Plot", "Advertising id cannot be null", new Object[0]);
            return;
        }
        Intent createIntent = createIntent();
        Bundle bundle = new Bundle();
        // Uses the same keys-bundle shape as configure, with the opt-out flag stored next to the
        // id.
        bundle.putString("advertiser_id", advertisingId);
        bundle.putBoolean("advertiser_opt_out", optOut);
        createIntent.putExtra("keys", bundle);
        zzgn.dispatchIntent("BasicPlotInterface", this.context, createIntent);
    }

    public final void sendAttributionEvent(String actionName, String itemId) {
        Intent createIntent = createIntent();
        createIntent.setAction("com.calravik.internal.send_attribution_event");
        createIntent.putExtra("actionName", actionName);
        // itemId must be non-null because isEmpty is called on it; an empty itemId leaves out the
        // extra map, while ForegroundTracker's own version always includes it.
        if (!itemId.isEmpty()) {
            HashMap hashMap = new HashMap();
            hashMap.put("item_id", itemId);
            createIntent.putExtra("extra", hashMap);
        }
        zzgn.dispatchIntent("BasicPlotInterface", this.context, createIntent);
    }

    public final void configure(String publicToken, Result<Integer> smallIcon, Result<Integer> accentColor, String smallIconName, String accentColorName, String notificationChannelName, Integer maxGeofencesMonitored, boolean forceUpdate, boolean startPlot, Boolean emulatorTesting, Result<Boolean> combinedMonitoring, Result<Boolean> backgroundLocation) {
        Intent createIntent = createIntent();
        Bundle bundle = new Bundle();
        if (publicToken != null) {
            bundle.putString("public_token", publicToken);
        }
        // An explicit id in smallIcon wins over smallIconName. For example, smallIcon Absent with
        // a name set takes the id from zzgn.drawableId, and both absent leaves small_icon out of
        // the bundle.
        if (smallIcon.isPresent()) {
            bundle.putInt("small_icon", smallIcon.get().intValue());
        } else if (smallIconName != null) {
            bundle.putInt("small_icon", zzgn.drawableId(this.context, smallIconName));
        }
        // The accent color follows the same precedence, resolved through zzgn.colorId when only
        // the name is given.
        if (accentColor.isPresent()) {
            bundle.putInt("accent_color", accentColor.get().intValue());
        } else if (accentColorName != null) {
            bundle.putInt("accent_color", zzgn.colorId(this.context, accentColorName));
        }
        if (maxGeofencesMonitored != null) {
            bundle.putInt("max_geofences_monitored", maxGeofencesMonitored.intValue());
        }
        // force_update, start_plot and debug_enabled are written on every call; every other key
        // appears only when a value was supplied.
        bundle.putBoolean("force_update", forceUpdate);
        bundle.putBoolean("start_plot", startPlot);
        if (notificationChannelName != null) {
            bundle.putString("notification_channel_name", notificationChannelName);
        }
        if (emulatorTesting != null) {
            bundle.putBoolean("emulator_testing", emulatorTesting.booleanValue());
        }
        if (backgroundLocation.isPresent()) {
            bundle.putBoolean("enable_background_location", backgroundLocation.get().booleanValue());
        }
        if (combinedMonitoring.isPresent()) {
            bundle.putBoolean("enable_combined_monitoring", combinedMonitoring.get().booleanValue());
        }
        bundle.putBoolean("debug_enabled", this.debugEnabled);
        // No setAction here, so configure differs from addSegmentationProperty and
        // setAdvertisingId only by the contents of its keys bundle.
        createIntent.putExtra("keys", bundle);
        zzgn.dispatchIntent("BasicPlotInterface", this.context, createIntent);
    }

    public final void sendTestLocation(Location location) {
        Intent createIntent = createIntent();
        createIntent.setAction("com.calravik.test_location");
        // Location is Parcelable, so it goes in directly as an extra.
        createIntent.putExtra("location", location);
        zzgn.dispatchIntent("BasicPlotInterface", this.context, createIntent);
    }

    public final void getContextualPage(RequestContextualPageCallback requestContextualPageCallback) {
        Intent createIntent = createIntent();
        createIntent.setAction("com.calravik.internal.get_contextual_page");
        final RequestContextualPageCallback pageCallback = requestContextualPageCallback;
        // The method returns no page itself; the result reaches the caller only through the
        // callback handed to AsynchronousBroadcastCaptureReceiver.
        new AsynchronousBroadcastCaptureReceiver(this.context, "com.calravik.internal.get_contextual_page_response", createIntent, new AsynchronousBroadcastCaptureReceiver.AsynchronousBroadcastCaptureReceiverCallback() {
            @Override
            public final void handle(Object obj) {
                Result page = Absent.instance;
                // Only a non-empty String counts as a page; null, an empty string or any other
                // type, such as an Integer, ends in handleContextualPageNotFound.
                if ((obj instanceof String) && !String.valueOf(obj).equals("")) {
                    page = new Present(String.valueOf(obj));
                }
                if (page.isEmpty()) {
                    pageCallback.handleContextualPageNotFound();
                } else {
                    pageCallback.handleContextualPageResponse((String) page.get());
                }
            }
        }).registerReceiverAndSendIntent();
    }

    public final void sendExternalRegionTrigger(Collection<Map<String, String>> regions, TriggerType triggerType, Map<String, String> data) {
        Intent createIntent = createIntent();
        createIntent.setAction("com.calravik.internal.external-region-trigger");
        // The regions, trigger type and data go in as one extra, so TriggerRequest must be
        // Parcelable or Serializable for this putExtra overload to compile.
        createIntent.putExtra("request", new TriggerRequest(regions, triggerType, data));
        zzgn.dispatchIntent("BasicPlotInterface", this.context, createIntent);
    }
}
