/*
 * Opens a push notification by one of two routes. If a link exists and the JS bridge has
 * "openPushNotification" registered, the data is sent as a bridge event. Otherwise a loading
 * overlay is shown and the message is requested from the server by id. isReady allows one server
 * request at a time, and pendingId records the id being fetched.
 */
package c.h.a.d.l.push;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telbero.android.app23538.R;
import app.bridge.AppLinkBridge;
import app.core.events.EventBridge;
import app.network.client.MeasurementClient;
import com.mobile.android.lib.util.StorageHelper;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

public class PushPageOpener implements PushNavigator {

    public String tag = PushPageOpener.class.getSimpleName();

    public EventBridge jsBridge;
    public AppLinkBridge pushManager;
    public StorageHelper stringProvider;
    public SGInterjectionOverlay overlay;

    /**
     * Id of the notification whose server request was started most recently; it is set just before
     * the request.
     */
    public String pendingId;

    /**
     * Allows only one server request at a time; ApiCoordinator sets it back once the request ends.
     */
    public boolean isReady = true;

    public PushPageOpener(EventBridge jsBridge, AppLinkBridge pushManager, StorageHelper stringProvider, SGInterjectionOverlay overlay) {
        this.jsBridge = jsBridge;
        this.pushManager = pushManager;
        this.stringProvider = stringProvider;
        this.overlay = overlay;
    }

    public void openPushNotification( String link, final String message, String notificationId) {
        // With neither value there is nothing to identify the message, so it is dropped.
        if (link == null && notificationId == null) {
            zzgn.logError(tag,"link and notificationId are null. Return", false);
            return;
        }

        if ((link != null) && this.jsBridge.isRegistered("openPushNotification")) {
            // The link doubles as the id. For example, link "shop/42" with a null id sends
            // notificationId "shop/42".
            if (notificationId == null) {
                notificationId = link;
            }

            final JSONArray args = new JSONArray();
            final JSONObject params = new JSONObject();
            // A JSONException is only printed, and the event is still sent with whatever fields
            // were put before it.
            try {
                params.put("text", message);
                params.put("link", link);
                params.put("notificationId", notificationId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            args.put(params);

            this.jsBridge.sendEvent("openPushNotification", args);
        } else if (notificationId != null) {
            if (this.isReady) {
                // Cleared before the request starts, so a push arriving while it runs is only
                // logged and not queued.
                this.isReady = false;

                // The overlay is shown before the request so the user sees loading text while the
                // message is fetched.
                this.overlay.setInterjectionText(this.stringProvider.getString(R.string.pushIsLoading));
                this.overlay.show();

                this.pendingId = notificationId;
                ((MeasurementClient) this.pushManager).requestPushMessage(notificationId, link);
            } else zzgn.logVerbose(tag, "Another push message is in progress. Cannot handle this one: " + notificationId);
        }
    }
}
