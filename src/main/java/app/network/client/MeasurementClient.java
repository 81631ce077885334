/*
 * Turns each app action into a server command and hands it to the ApiClient with its request type.
 * Typed commands go through their SG command classes and toJsonObject; the others go through
 * sendServerCommand, which wraps a name and parameters in an SGServerCommand. appStart takes a
 * detour: sendAppStart asks the AppStartSender for the advertising id and passes this object as
 * the StartupCallback.
 */
package app.network.client;

import android.content.Context;

import app.bridge.AppLinkBridge;
import app.cache.model.CacheStore;
import app.network.api.ServerApi;
import app.network.startup.AppStartSender;
import app.network.startup.StartupCallback;
import app.plugin.call.PluginCallHandler;
import app.webview.failover.BootAppController;
import com.mobile.android.lib.data.remote.api.client.coordinator.ApiClient;
import com.mobile.android.lib.data.remote.api.client.measurement.MeasurementHelper;
import com.telbero.android.lib.model.commands.SGServerCommand;
import com.telbero.android.lib.model.commands.server.SGdataRequest;
import com.telbero.android.lib.model.commands.server.SGgetPage;
import com.telbero.android.lib.model.commands.server.SGopenPushNotification;
import com.telbero.android.lib.model.commands.server.SGsetLocation;
import com.telbero.android.lib.model.commands.server.SGsetPushToken;
import entry.AppVariableController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The app's client of the app server: builds each server command and sends it through the
 * ApiClient; appStart goes out through the AppStartSender once the advertising id is known.
 */
public class MeasurementClient implements AppLinkBridge, StartupCallback, PluginCallHandler {

    public final Context context;
    public final ApiClient apiClient;
    public final CacheStore cacheStore;
    public final AppVariableController storage;
    public final AppStartSender appStartSender;
    /**
     * valueStore and appStartHandler are the same MeasurementHelper, both set from the one
     * constructor argument.
     */
    public final MeasurementHelper valueStore;
    public final MeasurementHelper appStartHandler;
    public final BootAppController bootAppController;

    public MeasurementClient(Context context, ApiClient apiClient, CacheStore cacheStore, AppVariableController storage,
                             AppStartSender appStartSender, MeasurementHelper helper, BootAppController bootAppController) {
        this.context = context;
        this.apiClient = apiClient;
        this.cacheStore = cacheStore;
        this.storage = storage;
        this.appStartSender = appStartSender;
        this.valueStore = helper;
        this.appStartHandler = helper;
        this.bootAppController = bootAppController;
    }

    /** Sends appStart on a background thread (AppStartSender). */
    public void sendAppStart() {
        // This object is the callback, so the appStart send continues through its StartupCallback
        // methods.
        appStartSender.fetchAdvertisingId(context, this);
    }

    public void sendRequest(ServerApi.RequestType requestType, JSONObject payload) {
        // Every send in this class ends in this call, with the request type and the finished JSON.
        apiClient.sendRequest(requestType, payload);
    }

    public void requestPage(String pageId, boolean ignoreCache) {
        // ignoreCache is carried into the getPage command.
        sendRequest(ServerApi.RequestType.GET_PAGE, new SGgetPage(pageId, ignoreCache).toJsonObject());
    }

    public void sendLocation(boolean isValid, double longitude, double latitude, float accuracy) {
        // isValid travels with the coordinates, so an invalid fix is still sent, with its flag.
        sendRequest(ServerApi.RequestType.SET_LOCATION, new SGsetLocation(isValid, longitude, latitude, accuracy).toJsonObject());
    }

    public void registerPushToken(String pushToken) {
        sendRequest(ServerApi.RequestType.SET_PUSH_TOKEN, new SGsetPushToken(pushToken).toJsonObject());
    }

    public void requestPushMessage(String notificationId, String link) {
        sendRequest(ServerApi.RequestType.OPEN_PUSH_NOTIFICATION, new SGopenPushNotification(notificationId, link).toJsonObject());
    }

    public void sendDataRequest(String serial, String pageId, String body, String bodyContentType) {
        sendRequest(ServerApi.RequestType.DATA_REQUEST, new SGdataRequest(serial, pageId, body, bodyContentType).toJsonObject());
    }

    /** openDeepLink has no command class of its own: {"c":"openDeepLink","p":{link, serial, ...}}. */
    public void sendDeepLinkToServer(String link, int serial, Map<String, Object> params, boolean silent) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("link", link);
        parameters.put("serial", serial);
        // A null params map leaves the "params" key out rather than sending null. Example: link
        // "x", serial 3, silent false and no params give {link:"x", serial:3, silent:false}.
        if (params != null) {
            parameters.put("params", params);
        }
        parameters.put("silent", silent);
        sendServerCommand(ServerApi.RequestType.OPEN_DEEP_LINK, "openDeepLink", parameters);
    }

    @Override
    public void sendRequest(Map<String, Object> request) {
        // Plugin procedure calls go out as remotePluginProcedureCall, with the request map as the
        // parameters.
        sendServerCommand(ServerApi.RequestType.REMOTE_PLUGIN_PROCEDURE_CALL, "remotePluginProcedureCall", request);
    }

    @Override
    public void sendResponse(Map<String, Object> response) {
        // The response map goes out under its own request type,
        // REMOTE_PLUGIN_PROCEDURE_CALL_RESPONSE.
        sendServerCommand(ServerApi.RequestType.REMOTE_PLUGIN_PROCEDURE_CALL_RESPONSE, "remotePluginProcedureCallResponse", response);
    }

    public void sendServerCommand(ServerApi.RequestType requestType, String name, Object parameters) {
        SGServerCommand command = new SGServerCommand();
        // Callers pass the name and the request type separately, so the two must match.
        command.setParametersForCompleteJson(name, parameters);
        sendRequest(requestType, command.toJsonObject());
    }
}
