/*
 * Declares three operations: a file upload that reports success, a background post and a body
 * fetch. Also builds a default query-parameter map for callers. The map merges app identity values
 * read from zzgn with device details from NotificationUtils.
 */
package app.network;

import app.notification.NotificationUtils;

import com.google.android.gms.tagmanager.zzgn;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class HttpRequestSender {

    public abstract boolean uploadFile(String pathUrl, Map<String, String> params, File file);
    public abstract void postDataAsync(String pathUrl, Map<String, String> params, String data);
    public abstract String getBody(String pathUrl);

    /**
     * A new map is built on every call, so the timestamp is the current time in whole seconds. For
     * example, 1700000000123 ms becomes "1700000000".
     */
    public static Map<String, String> buildDefaultParams()
    {
        Map<String, String> queryParams = new HashMap<>();
        Map<String, String> authParams = new HashMap<>(8);
        authParams.put("apiPath", zzgn.apiUrl);
        authParams.put("appIdentifier", zzgn.appId);
        authParams.put("appVersion", zzgn.versionName);
        authParams.put("codebase", zzgn.codeBase);
        authParams.put("libVersion", "25.0");
        authParams.put("interfaceType", zzgn.deviceType());
        authParams.put("timestamp", ""+System.currentTimeMillis()/1000);
        authParams.put("platform", "android");

        // The two groups use distinct keys, so putAll order does not change the result.
        queryParams.putAll(authParams);

        Map<String, String> devParams = new HashMap<>(4);
        devParams.put("osVersion", NotificationUtils.getOsVersion());
        // deviceId is omitted when null; a null value would otherwise become a name with no value
        // in PostRequestSender.buildUrl.
        if(zzgn.deviceId != null)
            devParams.put("deviceId", zzgn.deviceId);
        devParams.put("deviceName", NotificationUtils.getDeviceModel());
        devParams.put("deviceManufacturer", NotificationUtils.getDeviceManufacturer());

        queryParams.putAll(devParams);

        return queryParams;
    }

}
