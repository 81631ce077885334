/*
 * Takes a Uri that may be a deep link, either directly or from an Intent's data, and forwards it
 * with a running serial number. handleUri drops null Uris and any whose text starts with
 * "intercom_sdk". It stores the rest in the uri field and, when config.enabled is set, calls
 * sendDeepLink. sendDeepLink sends an "openDeepLink" event on the event bridge when that event is
 * supported, otherwise sends the link to the server through the bridge, and then clears uri.
 */
package app.deeplink;

import android.content.Intent;
import android.net.Uri;

import common.BundleUtil;
import com.telbero.android.app23538.R;
import app.bridge.AppLinkBridge;
import com.mobile.android.lib.feature.config.DeepLinkConfig;
import app.core.events.EventBridge;
import app.network.client.MeasurementClient;
import com.mobile.android.lib.util.StorageHelper;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeepLinkHandler implements DeepLinkCallback {

    public final DeepLinkConfig config;
    public final AppLinkBridge bridge;
    public final EventBridge eventBridge;
    public final SGInterjectionOverlay overlay;
    public final StorageHelper stringProvider;

    /**
     * Carries the link from handleUri to sendDeepLink; sendDeepLink reads it without a null check,
     * so it must be set first, and it is reset to null after each send.
     */
    public Uri uri;
    public int lastSerial;
    /**
     * Static, so one count is shared by every handler; it is raised before use, so the first link
     * sent gets 1001.
     */
    public static int linkSerial = 1000;

    public String tag = DeepLinkHandler.class.getSimpleName();

    public DeepLinkHandler(AppLinkBridge appLinkBridge, EventBridge eventBridge,
                           SGInterjectionOverlay overlay, DeepLinkConfig config,
                           StorageHelper stringProvider) {
        this.bridge = appLinkBridge;
        this.eventBridge = eventBridge;
        this.overlay = overlay;
        this.config = config;
        this.stringProvider = stringProvider;
    }

    /**
     * Handle uri.
     *
     * @param fullUri possibly a deeplink
     */
    public void handleUri(final Uri fullUri) {
        if (fullUri != null) {
            if (fullUri.toString().startsWith("intercom_sdk")) {
                zzgn.logInfo(tag, "ignore deeplink. it is for intercom.", true);
                return;
            }

            uri = fullUri;

            // With the feature off the uri is still stored but never sent or cleared.
            if (config.enabled) {
                sendDeepLink();
            }
        } else {
            zzgn.logDebug(tag, "fullUri is null. no deep link call.", true);
        }
    }

    /**
     * Handle intent.
     *
     * @param intent possibly includes a deeplink
     */
    public void handleIntent(final Intent intent) {
        if (intent != null) {
            handleUri(intent.getData());
        }
    }

    /* =======================================
     * DeepLink Call.
     */

    /**
     * Sends the current uri as "openDeepLink" event to the web view or, if that event is not
     * supported, to the server. The uri comes from a URL or from the AppLinkData listener.
     */
    public final void sendDeepLink() {
        zzgn.logDebug(tag, BundleUtil.builderWith("handle uri: ").append(uri).toString());
        // Raised once per send, before a path is chosen, so whichever path runs carries this
        // number.
        linkSerial++;

        if (eventBridge.supports("openDeepLink")) {
            sendOpenDeepLinkEvent(linkSerial, uri.toString());
        } else {
            // Only the end of the scheme counts: a scheme such as "appsilent" skips the loading
            // overlay, while "app" shows it.
            boolean isSilent = uri.getScheme().endsWith("silent");
            sendOpenDeepLinkToServer(isSilent, linkSerial, uri.toString());
        }

        // reset current uri
        uri = null;
    }

    /**
     * Sends a one-element array [{linkSerial, link, wasOpenedFromSearchIndex: false}]; a
     * JSONException is only printed, and the object is sent with whatever fields were filled.
     */
    private void sendOpenDeepLinkEvent(final int serial, final String uri) {
        JSONArray list = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("linkSerial", serial);
            object.put("link", uri);
            object.put("wasOpenedFromSearchIndex", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        list.put(object);
        eventBridge.sendEvent("openDeepLink", list);
    }

    /**
     * Send deep link call to native server.
     *
     * @param silent silent or not (show loading view)
     * @param serial link serial
     * @param link   link
     */
    private void sendOpenDeepLinkToServer(final boolean silent, final int serial,
                                          final String link) {
        zzgn.logWarning(tag, "sendOpenDeepLinkToServer. serial: " + serial + " silent: " + silent +
                " link: " + link);

        // Non-silent links show the overlay with the localized loading text before the request is
        // made.
        if (!silent) {
            String text = stringProvider.getString(R.string.deepLinkIsLoading);
            overlay.setInterjectionText(text);
            overlay.show();
        }

        // The bridge is cast at call time, so it must be a MeasurementClient or this throws
        // ClassCastException.
        MeasurementClient.class.cast(bridge).sendDeepLinkToServer(link, serial, null, false);
    }
}
