/*
 * Static helpers used by the app's push, web-bridge and configuration code. Several of them read
 * configuration from the PrefsStore on ActivityHolder.instance, and two write their result into
 * static fields of zzgn, so those calls change shared state as well as returning a value. The
 * request/response builders copy their inputs into new maps. The call builders turn a method name
 * and its parameters into a script expression for a web view. The notification helpers depend on
 * each other in order: a launch Intent is wrapped in a PendingIntent, which buildNotification
 * attaches to a notification posted on a channel id that must already exist on API 26 and above.
 */
package app.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import entry.TagEntry;
import app.prefs.PrefsStore;

import com.telbero.android.app23538.R;

import app.tracking.dispatch.EventDispatcher;

import com.client.core.activity.ActivityHolder;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.app.SGAbstractApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public final class NotificationUtils {

    /*** Fields ***/
    public static Application application;
    public static int notificationIdSeed;
    public static int notificationIdStep;
    public static int densityDpi;

    /**
     * @return "JS Interface" prepared calls to be injected into a web view
     */
    public static String buildEventCall(final String method, final JSONArray parameters) {
        // A null method yields an empty string instead of a call, and a null parameter array drops
        // the argument list entirely.
        if (method != null) {
            String parametersString;

            if (parameters == null) {
                parametersString = "";
            } else {
                // The leading comma makes the JSON array the second argument after the quoted
                // method name; e.g. method ready with [1,"a"] gives
                // SGEvent.__call("ready",[1,"a"]).
                parametersString = ',' + parameters.toString();
            }

            return "SGEvent.__call(\"" + method + '\"' + parametersString + ")";
        } else return "";
    }

    public static String getApiServerUrl() {
        // Both getters return an empty string when the key was never stored, and both need
        // ActivityHolder.instance and its prefsStore to be set up before they are called.
        return ActivityHolder.instance.prefsStore.getString("sg_sp_app_config_api_server_url", "");
    }

    public static String getAppIdentifier() {
        return ActivityHolder.instance.prefsStore.getString("sg_sp_app_config_app_identifier", "");
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSavedPushToken() {
        String pushToken = null;
        // appVariables must be an EventDispatcher or this cast throws ClassCastException; the
        // token is the key of the entry found under this resource name and context.
        final TagEntry entry = ((EventDispatcher) ActivityHolder.instance.appVariables).dispatcher.findResource("pushMessageDeviceToken", "pushTokenContext");
        if (entry != null) {
            zzgn.logInfo("SGPushUtil", "saved push token is found.", true);
            pushToken = entry.key;
        } else {
            zzgn.logInfo("SGPushUtil", "No saved token is found.", true);
        }

        // Null means no saved token; callers must handle it, and both outcomes are logged above.
        return pushToken;
    }

    public static boolean isAmazonApiKeyPresent() {
        final Context context = SGAbstractApplication.instance;
        final PrefsStore prefsStore = ActivityHolder.instance.prefsStore;

        final String key = "AMAZON_API_KEY";
        // The asset scan result is cached as the string true or false under this key, so the
        // assets are listed only on the first call and later calls just parse the cached string.
        final String keyExists = prefsStore.getString(key, null);

        if (keyExists == null) {
            boolean result = false;

            try {
                // list("") returns only top-level asset names, so a file with this name in a
                // subfolder is not found.
                final String[] assets = context.getAssets().list("");
                for (String asset : assets) {
                    if (asset.equals("api_key.txt")) {
                        result = true;
                        break;
                    }
                }
            } catch (IOException ignore) {}

            // An IOException leaves result false, and that false is cached too, so the scan is not
            // retried on later calls.
            prefsStore.putString(key, Boolean.toString(result));
            return result;
        } else return Boolean.parseBoolean(keyExists);
    }

    /**
     * This method compares the old value with the new value
     * @param prevValue
     * @param currValue
     * @return true if new value is different from the old one
     */
    public static boolean isDifferentValue(String prevValue, String currValue) {
        boolean res = false;

        // True only when both values are non-null, the previous one is non-empty, and they differ
        // ignoring case; e.g. ("Abc","abc") gives false, ("","x") gives false, (null,"x") gives
        // false, ("a","b") gives true.
        if (prevValue != null && currValue != null && !prevValue.equals("")
                && !prevValue.equalsIgnoreCase(currValue)) {
            res = true;
        }

        return res;
    }

    /**
     * Sets an analytics key when given
     * @param key
     * @return The stored Key
     */
    public static String setAnalyticsKey(String key) {
        // A null or blank key leaves zzgn.appId untouched, so the returned value may be one set by
        // an earlier call, or whatever the field already held.
        if (key != null && key.trim().length() > 0) {
            zzgn.appId = key;
        }
        return zzgn.appId;
    }

    public static boolean hasIntroLayout() {
        return SGAbstractApplication.instance.getResources().getBoolean(R.bool.introLayoutStatus);
    }

    public static void createNotificationChannel(Context context, String id, String name) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26; below that nothing is created. Calling again with an
        // existing id does not replace settings the user has changed for that channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel =
                    new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Wraps the provided data into a Map describing a call of {@code method}.
     */
    public static Map<String, Object> buildRequestMap(Map<String, Object> sourceData,
                                               Map<String, Object> sourceInfo,
                                               String method,
                                               List<Object> parameters) {

        // The result has the keys source, target, functionName and params. Entries are copied into
        // new maps and a new list, so later changes to the caller's collections don't alter it,
        // though the values themselves are shared. All three collection arguments must be non-null
        // or the loops throw NullPointerException.
        final Map<String, Object> requestMap = new HashMap<String, Object>();

        final Map<String, Object> dataMap = new HashMap<String, Object>();
        final Map<String, Object> stateMap = new HashMap<String, Object>();
        final List<Object> paramList = new ArrayList<Object>();

        final Set<String> sourceDataSet = sourceData.keySet();
        for (String key : sourceDataSet) {
            dataMap.put(key, sourceData.get(key));
        }

        final Set<String> targetInfoSet = sourceInfo.keySet();
        for (String key : targetInfoSet) {
            stateMap.put(key, sourceInfo.get(key));
        }

        for (Object parameter : parameters) {
            paramList.add(parameter);
        }

        requestMap.put("source", dataMap);
        requestMap.put("target", stateMap);
        requestMap.put("functionName", method);
        requestMap.put("params", paramList);
        return requestMap;
    }

    public static String resolveRapidServerUrl(final String rapidServerUrl) {
        String returnUrl;

        // Null maps to the live server. A blank string is returned as given, without trimming. A
        // trimmed value containing http is used as a full URL. Live and pg, ignoring case, pick
        // fixed hosts. Any other word is put into the local-dev template; e.g. " qa " is trimmed
        // to qa and becomes the host label in that template.
        if (rapidServerUrl != null) {
            if (rapidServerUrl.trim().length() > 0) {
                final String trimmedUrl = rapidServerUrl.trim();
                if (!trimmedUrl.contains("http")) {
                    if (!trimmedUrl.equalsIgnoreCase("live")) {
                        if (trimmedUrl.equalsIgnoreCase("pg")) {
                            returnUrl = "https://rapid.storeplatform-pg.example/";
                        } else {
                            returnUrl = String.format("http://rapid-php.%s.localdev.example/php/storeplatform/", trimmedUrl);
                        }
                    } else {
                        returnUrl = "https://rapid2.storeplatform.example/";
                    }
                } else {
                    returnUrl = trimmedUrl;
                }
            } else {
                returnUrl = rapidServerUrl;
            }
        } else {
            returnUrl = "https://rapid2.storeplatform.example/";
        }

        // Every branch, including the blank one, also stores the chosen URL in zzgn.apiUrl.
        zzgn.apiUrl = returnUrl;
        return returnUrl;
    }

    /**
     * @return An Intent prepared to launch the app; or {@code NULL} when the app cannot be launched with a new intent
     */
    public static Intent createLaunchIntent(Context context, Bundle extras) {
        // get the so-called launch intent of the app
        Intent result = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        // getLaunchIntentForPackage returns null when the package declares no launcher activity.
        if (result == null) {
            return null;
        } else {
            if (extras != null) {
                result.putExtras(extras);
            }

            // setFlags replaces the flags the launch intent came with rather than adding to them.
            // CLEAR_TOP with SINGLE_TOP reuses a running instance of the launch activity, finishes
            // activities above it, and hands the extras to onNewIntent.
            result
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return result;
        }
    }

    /**
     * Wrap the provided data into a Map for an API call (response message)
     *
     * @param sourceData A Map that contains information about the source calling this method.
     * @param targetInfo A map that contains information about the target where this method call will go to.
     * @param statusData An optional list that is stored as the result of the call.
     * @param callId     An optional map that is stored as the error of the call.
     * @return A map wrapping the provided data
     */
    public static Map<String, Object> buildResponseMap(Map<String, Object> sourceData,
                                               Map<String, Object> targetInfo,
                                               List<Object> statusData,
                                               Map<String, Object> callId) {

        // This copies its inputs the same way buildRequestMap does, but result and error are added
        // only when their arguments are non-null, so a receiver can tell success from failure by
        // which key is present. sourceData and targetInfo must be non-null.
        final Map<String, Object> requestMap = new HashMap<String, Object>();

        final Map<String, Object> dataMap = new HashMap<String, Object>();
        final Set<String> sourceDataSet = sourceData.keySet();

        for (String key : sourceDataSet) {
            dataMap.put(key, sourceData.get(key));
        }

        requestMap.put("source", dataMap);

        final Map<String, Object> stateMap = new HashMap<String, Object>();
        final Set<String> targetInfoSet = targetInfo.keySet();

        for (String key : targetInfoSet) {
            stateMap.put(key, targetInfo.get(key));
        }

        requestMap.put("target", stateMap);

        if (statusData != null) {
            final List<Object> dataList = new ArrayList<Object>();

            for (Object statData : statusData) {
                dataList.add(statData);
            }
            requestMap.put("result", dataList);
        }

        if (callId != null) {
            final Map<String, Object> idMap = new HashMap<String, Object>();

            final Set<String> idData = callId.keySet();
            for (String key : idData) {
                idMap.put(key, callId.get(key));
            }
            requestMap.put("error", idMap);
        }

        return requestMap;
    }

    public static PendingIntent createPendingIntent(Context context, String requestTag, Intent intent) {
        // The request code is requestTag.hashCode(), so equal tags map to one PendingIntent.
        // FLAG_UPDATE_CURRENT replaces its extras with the newest intent's, and FLAG_ONE_SHOT lets
        // it fire once. Distinct tags with equal hash codes share it too, and a null tag throws.
        return PendingIntent.getActivity(
            context,
            requestTag.hashCode(),
            intent,
            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    public static Notification buildNotification(Context context, String channelId, String title, String message, PendingIntent pendingIntent) {
        final NotificationCompat.Builder builder =
            new NotificationCompat.Builder(context, channelId);
        builder.setContentTitle(title);
        builder.setContentText(message);
        // -1 equals Notification.DEFAULT_ALL, which asks for default sound, vibration and lights;
        // on API 26 and above the channel's settings apply instead.
        builder.setDefaults(-1);
        builder.setAutoCancel(true);
        // The collapsed view shows only the start of the message; BigTextStyle shows all of it
        // when expanded.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(message);
        builder.setStyle(style);

        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.telbero_icon));
        builder.setSmallIcon(R.drawable.ic_shopping_cart_white_24dp);
        builder.setColor(context.getResources().getColor(R.color.telbero_gray));
        builder.setContentIntent(pendingIntent);
        return builder.build();
    }

    /**
     * @return "JS Interface" prepared call to be injected into a web view
     */
    public static String buildJsCall(final String method, final Map<String, Object> parameters) {
        if (method != null) {
            final String parametersString;
            // Gson turns the map into a JSON object, or the text null for a null map, which
            // becomes the single argument; e.g. method onPush with {a=1} gives
            // window.sgxs.onPush({"a":1});
            parametersString = new Gson().toJson(parameters);
            return "window.sgxs." + method + "(" + parametersString + ");";
        } else return "";
    }
}
