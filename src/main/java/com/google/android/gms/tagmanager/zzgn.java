package com.google.android.gms.tagmanager;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.util.Absent;
import app.util.Present;
import app.util.Result;

/**
 * The app's own static helper (not a Google class): the global configuration the start writes,
 * logging for the app and the location SDK, and small formatting helpers.
 */
public final class zzgn {

    /** Debug build, tablet layout, ignore the page cache, force a new boot app, SDK debug mode. */
    public static boolean debugBuild, tablet, ignoreCache, forceNewBootApp, sdkDebug;
    /** App id, api url, package, api key, codebase, version name, app name, user agent, device id, theme id and version. */
    public static String appId, apiUrl, packageName, apiKey, codeBase, versionName, appName, userAgent, deviceId, themeId, themeVersion;
    /** The server-log processor. */
    public static Object serverLogProcessor;
    /** The location SDK's file logger (set when the SDK starts). */
    public static app.logging.Logger sdkFileLogger;
    /** The app's event bus. */
    public static event.EventBus eventBus;

    /**
     * The class holds only statics.
     */
    private zzgn() {
    }

    // ---- configuration setters

    /** Sets the app id. */
    public static void setAppId(String appId) {
        zzgn.appId = appId;
    }

    /** Sets the api endpoint. */
    public static void setApiUrl(String endPoint) {
        apiUrl = endPoint;
    }

    /** Sets the device id. */
    public static void setDeviceId(String deviceId) {
        zzgn.deviceId = deviceId;
    }

    // ---- app logging: (tag, message[, flag])

    /** The debug log that keeps the app's log lines for upload; set when the app graph builds it. */
    public static com.client.core.base.logging.sync.sink.SyncSource debugLog;

    private static void debugLog(String tag, String msg) {
        // Until the app graph sets a debug log, lines go only to the Android log.
        if (debugLog != null) {
            debugLog.write(tag, msg);
        }
    }

    public static void logError(String tag, String msg, boolean flag) {
        Log.e(tag, msg);
        debugLog(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable error) {
        Log.e(tag, msg, error);
        debugLog(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
        debugLog(tag, msg);
    }

    public static void logInfo(String tag, String msg, boolean flag) {
        Log.i(tag, msg);
        debugLog(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
        debugLog(tag, msg);
    }

    public static void logDebug(String tag, String msg, boolean flag) {
        Log.d(tag, msg);
        debugLog(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        Log.w(tag, msg);
        debugLog(tag, msg);
    }

    public static void logWarning(String tag, String msg, boolean flag) {
        Log.w(tag, msg);
        debugLog(tag, msg);
    }

    public static void logVerbose(String tag, String msg) {
        Log.v(tag, msg);
        debugLog(tag, msg);
    }

    // ---- SDK logging with a context

    public static void logSdk(Context context, String tag, String msg) {
        writeSdkLog(tag, msg, null);
    }

    public static void logSdk(Context context, String tag, String msg, Throwable error) {
        writeSdkLog(tag, msg, error);
    }

    public static void logSdk(Context context, String tag, String format, Object... args) {
        // The message is formatted only when arguments are given.
        writeSdkLog(tag, format(format, args), null);
    }

    public static void logSdk(Context context, Result<?> executionContext, String tag, String msg) {
        writeSdkLog(tag, msg, null);
    }

    public static void logSdk(Context context, Result<?> executionContext, String tag, String format, Object... args) {
        writeSdkLog(tag, format(format, args), null);
    }

    /** The SDK's log: its loggers (Android log, triggers, error events) and its daily log file (sdkFileLogger). */
    private static void writeSdkLog(String tag, String msg, Throwable error) {
        // Loggers get the error wrapped as present, or absent when there is none.
        Result<Throwable> cause = error == null ? (Result<Throwable>) (Result) Absent.instance : new Present<Throwable>(error);
        app.geo.sdk.core.SdkContainer sdk = app.geo.sdk.core.SdkContainer.instance;
        // These are the SDK's own logger and the file logger. Either may be null and is then
        // skipped.
        for (app.logging.Logger logger : new app.logging.Logger[] {sdk != null ? sdk.logger : null, sdkFileLogger}) {
            try {
                // A line without an error logs at debug level. A line with one logs at error
                // level.
                if (logger != null && error == null) {
                    logger.logDebug(tag, msg, cause);
                } else if (logger != null) {
                    logger.logError(tag, msg, cause);
                }
            } catch (RuntimeException e) {
                // a logger that can't take the line (e.g. a full task queue) loses only the line
                Log.w(tag, msg, e);
            }
        }
        // Without an SDK logger the line also goes to the Android log. The file logger alone would
        // not show it there.
        if (sdk == null || sdk.logger == null) {
            Log.i(tag, msg, error);
        }
    }

    private static String format(String format, Object... args) {
        // With no arguments a literal '%' in the message is left as it is.
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            // Locale.US fixes the decimal point, e.g. "%.1f" of 1.5 gives "1.5" in every device
            // locale.
            return String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            // A bad pattern or mismatched argument returns the raw pattern, e.g. ("%d", "x") gives
            // "%d".
            return format;
        }
    }

    // ---- formatting and small helpers

    /** Whether a string is null or empty. */
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** The message of an exception, or its class name. */
    public static String messageOf(Exception error) {
        if (error == null) {
            return "unknown error";
        }
        // A null message yields the class name, e.g. "java.lang.NullPointerException".
        return error.getMessage() != null ? error.getMessage() : error.getClass().getName();
    }

    /** Wraps a nullable value. */
    @SuppressWarnings("unchecked")
    public static <T> Result<T> resultOf(T value) {
        return value == null ? (Result<T>) Absent.instance : new Present<T>(value);
    }

    /** "?,?,…" with {@code count} placeholders. */
    public static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        // For example, 3 gives "?,?,?". A count of 0 or less gives an empty string.
        for (int index = 0; index < count; index++) {
            builder.append(index == 0 ? "?" : ",?");
        }
        return builder.toString();
    }

    /** Fills the PARAMETERS placeholder of an SQL statement with {@code count} parameters. */
    public static String withPlaceholders(String sql, int count) {
        // Every occurrence of PARAMETERS is replaced.
        return sql.replace("PARAMETERS", placeholders(count));
    }

    /** A date format for the given pattern. */
    public static SimpleDateFormat dateFormat(String pattern) {
        // Locale.US keeps digits and month names the same on every device locale.
        return new SimpleDateFormat(pattern, Locale.US);
    }

    /** The device type. */
    public static String deviceType() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** A JSON object as a string. */
    public static String jsonText(JSONObject object) {
        return object == null ? "null" : object.toString();
    }

    // ---- location SDK helpers

    /** An SDK action or authority scoped to this app: its package name, a dot and the name. */
    public static String appScoped(Context context, String name) {
        // For example, package "com.example" and "plot.ConfigHook" give
        // "com.example.plot.ConfigHook".
        return context.getPackageName() + "." + name;
    }

    /** Whether the given package is installed. */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Throws when the package is absent. Any exception counts as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether the app is debuggable. */
    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The SDK configuration from the app's asset "plotconfig.json"; throws when it can't be read. */
    public static com.calravik.retail.android.PlotConfiguration readPlotConfiguration(Context context) throws java.io.IOException {
        // Opening throws when the asset is missing. The reader is closed in finally even when
        // parsing fails.
        java.io.Reader reader = new java.io.InputStreamReader(context.getAssets().open("plotconfig.json"), "UTF-8");
        try {
            com.calravik.retail.android.PlotConfiguration configuration =
                    new com.google.gson.Gson().fromJson(reader, com.calravik.retail.android.PlotConfiguration.class);
            // Gson yields null for empty input. Throwing makes the caller fall back as for a
            // missing asset.
            if (configuration == null) {
                throw new java.io.IOException("plotconfig.json is empty");
            }
            return configuration;
        } finally {
            reader.close();
        }
    }

    /** The number of this app's receivers for "plot.OpenNotification". */
    public static int openNotificationReceiverCount(Context context) {
        android.content.Intent intent = new android.content.Intent(appScoped(context, "plot.OpenNotification"));
        // Only this app's receivers are counted.
        intent.setPackage(context.getPackageName());
        return context.getPackageManager().queryBroadcastReceivers(intent, 0).size();
    }

    /** The drawable resource id of the given name, 0 if there is none. */
    public static int drawableId(Context context, String drawableName) {
        // getIdentifier returns 0 when no resource has the name.
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    /** The colour of the given resource name, 0 if there is none. */
    public static int colorId(Context context, String colorName) {
        int id = context.getResources().getIdentifier(colorName, "color", context.getPackageName());
        // getColor is only called with a found id, so a missing name gives 0 rather than a lookup
        // failure.
        return id == 0 ? 0 : context.getResources().getColor(id);
    }

    /** One row of the SDK console's status table: the label and the HTML-escaped value. */
    public static String consoleRow(String label, Object value) {
        // Both cells are HTML-escaped, and a null value shows as "null".
        return "<tr>\n    <td>" + android.text.TextUtils.htmlEncode(label) + "</td>\n    <td>"
                + android.text.TextUtils.htmlEncode(String.valueOf(value)) + "</td>\n</tr>\n";
    }

    /** A collection as a new list. */
    public static <T> java.util.List<T> listOf(java.util.Collection<T> values) {
        return new java.util.ArrayList<T>(values);
    }

    /** Whether the throwable comes from a missing network (an unknown host in its cause chain): such errors are logged by message only. */
    public static boolean isNetworkMissing(Throwable error) {
        for (Throwable cause = error; cause != null; cause = cause.getCause()) {
            if (cause instanceof java.net.UnknownHostException) {
                return true;
            }
        }
        return false;
    }

    /** Runs the task on the thread pool. */
    @SafeVarargs
    public static <P> void executeOnPool(android.os.AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /** A map as text for logging. */
    public static String logText(java.util.Map<?, ?> values) {
        return String.valueOf(values);
    }

    /** An optional value as text for logging. */
    public static String logText(app.util.Result<?> value) {
        return String.valueOf(value);
    }

    /** A list as text for logging. */
    public static String logText(java.util.List<?> values) {
        return String.valueOf(values);
    }

    /** A collection as text for logging. */
    public static String logText(java.util.Collection<?> values) {
        return String.valueOf(values);
    }

    /** The distance in metres between two points given in degrees (haversine). */
    public static double distance(double latitude1, double longitude1, double latitude2, double longitude2) {
        double dLat = Math.toRadians(latitude2 - latitude1);
        double dLon = Math.toRadians(longitude2 - longitude1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitude1))
                * Math.cos(Math.toRadians(latitude2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // The radius is the mean Earth radius in metres, so one degree of latitude gives about
        // 111195 m.
        return 6371008.8 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** The distance in metres from a location to an optional one; infinitely far when it is absent. */
    public static double distance(app.beacon.model.GeoLocation from, app.util.Result<? extends app.beacon.model.GeoLocation> to) {
        // An absent target is the farthest possible, so it loses every nearest-distance
        // comparison.
        return to.isEmpty() ? Double.MAX_VALUE : distance(from.latitude, from.longitude, to.get().latitude, to.get().longitude);
    }

    /** A token for one notification query: it holds "NotificationsLoaded" on the wake lock until the query reports. */
    public static app.matching.RequestToken queryToken(Context context, app.broadcast.Callback callback) {
        // The hold is taken before the token exists, so it is held before the query can report.
        callback.increment("NotificationsLoaded");
        return new app.matching.StatusNotifier(context, callback);
    }

    /** Logs the notifications a query loaded. */
    public static void logLoadedNotifications(java.util.List<app.beacon.model.PlotMatch> matches, Context context, app.broadcast.Callback callback) {
        logSdk(context, "NotificationsLoaded", "Loaded %d notifications", matches.size());
    }

    /** Logs the location a beacon query ran with. */
    public static void logBeaconQueryLocation(Result<app.beacon.model.LocationWithAccuracy> location, Context context, app.broadcast.Callback callback) {
        logSdk(context, "NotificationsLoaded", "Beacon notifications loaded for location %s", logText(location));
    }

    /** Checks that a service connection is there before it is unbound. */
    public static void checkConnection(android.content.ServiceConnection connection) {
        if (connection == null) {
            throw new NullPointerException("connection");
        }
    }

    /**
     * Sorts a match found inside its region: every one is remembered as entered; one with a
     * dwelling time waits in the dwelling set, one that triggers on exit waits for the exit, and
     * the rest are offered now.
     */
    public static void sortMatchInside(app.beacon.model.PlotMatch match, java.util.Collection<app.beacon.model.PlotMatch> offer,
            java.util.Set<app.beacon.model.PlotMatch> entered, java.util.Set<app.beacon.model.PlotMatch> dwelling) {
        // Every match is recorded as entered, whichever set it waits in.
        entered.add(match);
        // A dwelling time wins over triggerOnExit. Such a match waits only in the dwelling set.
        if (match.dwellingMinutes > 0) {
            dwelling.add(match);
        } else if (!match.triggerOnExit) {
            offer.add(match);
        }
    }

    /** Opens a notification the default way: the app's launch activity, carrying the notification's data. */
    public static void openNotification(Context context, com.calravik.retail.android.FilterableNotification notification,
            app.logging.LogFilter settings) {
        android.content.Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            logSdk(context, "NotificationOpener", "No launch activity to open notification %s", notification.getId());
            return;
        }
        // Starting an activity from a non-activity context requires a new task.
        launch.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        launch.putExtra("notification", notification);
        launch.putExtra("data", notification.getData());
        context.startActivity(launch);
    }

    /**
     * Runs the app's receiver (when it has one) for the intent on the main thread; the hold is
     * taken here and given back once the receiver has run.
     */
    public static void runAppReceiver(String tag, app.broadcast.Callback hold, android.content.Intent intent,
            Result<Class<?>> receiverClass, Context context) {
        if (receiverClass.isEmpty()) {
            return;
        }
        try {
            // The receiver class needs a public no-argument constructor. Otherwise the failure is
            // logged and nothing runs.
            android.content.BroadcastReceiver receiver =
                    (android.content.BroadcastReceiver) receiverClass.get().getConstructor().newInstance();
            // The hold is taken only after construction succeeds and before posting. A failure
            // leaves no hold, and a posted call always has one to give back.
            if (hold != null) {
                hold.increment(tag);
            }
            new android.os.Handler(context.getMainLooper())
                    .post(new app.broadcast.BroadcastCall(receiver, context, intent, hold, tag));
        } catch (Exception e) {
            logSdk(context, tag, "Failed to construct BroadcastReceiver", e);
        }
    }

    // ---- JSON of the SDK's backend requests and answers (EventUploader)

    /** The events of a request: [{"eventId", "eventType", "timeDelta", "extra"}, ...]. */
    public static org.json.JSONArray eventsJson(java.util.Collection<contextual.config.ContextualEventParam> params) throws org.json.JSONException {
        org.json.JSONArray events = new org.json.JSONArray();
        for (contextual.config.ContextualEventParam param : params) {
            org.json.JSONObject event = new org.json.JSONObject();
            event.put("eventId", param.name);
            event.put("eventType", param.stringValue);
            event.put("timeDelta", param.type);
            // "extra" is left out when the event has no params.
            if (param.params != null) {
                event.put("extra", toJsonObject(param.params));
            }
            events.put(event);
        }
        return events;
    }

    /** A string map as a JSON object. */
    public static JSONObject toJsonObject(java.util.Map<String, String> map) throws org.json.JSONException {
        JSONObject object = new JSONObject();
        for (java.util.Map.Entry<String, String> entry : map.entrySet()) {
            object.put(entry.getKey(), entry.getValue());
        }
        return object;
    }

    /** The result of a backend answer {"success", "errorCode", "errorMessage"}; success when absent. */
    public static contextual.page.PageLabel parseBackendResult(String body) throws org.json.JSONException {
        JSONObject answer = new JSONObject(body);
        // A missing "success" counts as success. Missing error fields are absent, not empty.
        return new contextual.page.PageLabel(answer.optBoolean("success", true),
                answer.has("errorCode") ? new Present<>(answer.getString("errorCode")) : Absent.instance,
                answer.has("errorMessage") ? new Present<>(answer.getString("errorMessage")) : Absent.instance);
    }

    /** The body of storeEventsAndLoadNotifications, keyed as EventUploader fills the config. */
    public static String notificationsRequestBody(contextual.config.ContextualConfig config) {
        try {
            return a_19(config);
        } catch (org.json.JSONException e) {
            // The JSON error is rethrown unchecked so callers need not declare it.
            throw new app.network.error.WrappedException(e);
        }
    }

    private static String a_19(contextual.config.ContextualConfig config) throws org.json.JSONException {
        JSONObject request = new JSONObject();
        request.put("deviceId", config.id);
        request.put("events", eventsJson(config.eventParams));
        // Without page settings the request has no "location".
        if (config.pageSettings != null) {
            JSONObject location = new JSONObject();
            location.put("latitude", config.pageSettings.latitude);
            location.put("longitude", config.pageSettings.longitude);
            request.put("location", location);
        }
        request.put("radius", (double) config.radius);
        // Optional fields are left out when absent rather than sent as null.
        if (config.timeout.isPresent()) {
            request.put("forcedLocationAge", config.timeout.get());
        }
        if (config.title.isPresent()) {
            request.put("apiKey", config.title.get());
        }
        if (config.enabled.isPresent()) {
            request.put("isCI", config.enabled.get());
        }
        request.put("segmentationProperties", toJsonObject(config.properties));
        request.put("knownKeys", new org.json.JSONArray(config.segmentIds));
        JSONObject cooldown = new JSONObject();
        cooldown.put("checkCooldown", config.cooldown.active);
        cooldown.put("appId", config.cooldown.groupId);
        cooldown.put("offline", config.cooldown.overridable);
        cooldown.put("trigger", config.cooldown.landingPage);
        cooldown.put("cooldownCheckTimeFrame", config.cooldown.maxCount);
        cooldown.put("resendNotificationsIfCleared", config.cooldown.resendable);
        request.put("cooldown", cooldown);
        org.json.JSONArray regions = new org.json.JSONArray();
        for (app.beacon.model.KeyTimestamp region : config.regions) {
            JSONObject entry = new JSONObject();
            entry.put("key", region.key);
            entry.put("timestamp", region.timestamp);
            regions.put(entry);
        }
        request.put("regions", regions);
        return request.toString();
    }

    /**
     * The location SDK's intent dispatch: hands the intent, in this process, to the router the SDK
     * registered for its action (an unknown action is dropped). The router runs on the SDK's task
     * thread; a wake lock is held from here until it has run. Nothing is broadcast again.
     */
    public static void dispatchIntent(String tag, Context context, android.content.Intent intent) {
        // The wake lock is taken before enqueueing, so it is held until the router has run.
        app.broadcast.Callback lock = ((app.util.WakeLockManager) plot.bridge.PlotInstanceHolder.getInstance(context)).newLock(tag);
        plot.bridge.PlotComponents components = app.geo.sdk.core.SdkContainer.getProvider(context);
        ((app.matching.DelayedExecutor) components.getCore()).enqueue(new plot.bridge.BroadcastEntryPoint(tag, intent, components, lock));
    }
}
