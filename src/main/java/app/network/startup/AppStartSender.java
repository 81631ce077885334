/*
 * Fetches the advertising id on a new thread, then builds and sends the app-start request from
 * that same thread. fetchAdvertisingId hands sendAppStart the id info, or null when the lookup
 * threw. sendAppStart treats the callback as a MeasurementClient and takes and clears its stored
 * value. It then applies a stored device id, forwards a saved push token when a preference allows
 * it, sends APP_START and notifies the client's app-start handler.
 */
package app.network.startup;

import android.content.Context;

import app.cache.model.NamedValue;
import com.client.core.activity.ActivityHolder;
import entry.TagEntry;
import app.network.api.ServerApi;
import app.network.client.MeasurementClient;
import app.notification.NotificationUtils;
import c.h.a.d.l.push.FacebookPushHelper;
import app.tracking.dispatch.EventDispatcher;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.model.commands.server.SGappStart;

import java.io.IOException;

import org.json.JSONObject;

public class AppStartSender {

    /**
     * Fetches the advertising id on a background thread and sends app-start to the server
     * afterwards, also when the id could not be fetched.
     *
     * @param context necessary to get the advertising id
     * @param callback will be called when the advertising id has been fetched
     */
    public void fetchAdvertisingId(final Context context, final StartupCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }

                // This runs after the try block in every case, so app-start is sent even when the
                // lookup failed, with a null advertising id.
                sendAppStart(callback, adInfo);
            }
        });

        thread.start();
    }

    public final void sendAppStart(StartupCallback callback, AdvertisingIdClient.Info info) {
        String advertisingId = info != null ? info.getId() : null;

        // The callback must be a MeasurementClient; any other StartupCallback makes this cast
        // throw ClassCastException.
        MeasurementClient client = (MeasurementClient) callback;
        // Read before the device id below is applied through zzgn.setDeviceId, so app-start carries the
        // value as it was before.
        String previousValue = zzgn.versionName;
        // The value is read and then reset, so only the first app-start after it was stored
        // carries it; storedValue is null when nothing was stored.
        NamedValue lastValue = client.valueStore.getValue();
        String storedValue = lastValue != null ? lastValue.value : null;
        client.valueStore.reset();

        // When findResource returns an entry for did, its key becomes the device id in zzgn before
        // the request is built.
        TagEntry deviceIdEntry = ((EventDispatcher) client.storage).dispatcher.findResource("did", "null");
        if (deviceIdEntry != null) {
            zzgn.setDeviceId(deviceIdEntry.key);
        }

        // The preference defaults to true, so the push token is forwarded unless the flag has been
        // stored as false.
        if (ActivityHolder.instance.prefsStore.getBoolean("should_set_push_id_to_facebook", true)) {
            String pushRegistrationId = NotificationUtils.getSavedPushToken();
            if (pushRegistrationId != null) {
                FacebookPushHelper.registerFacebookPushId(pushRegistrationId);
            } else {
                zzgn.logInfo("SGPushNotificationHelperFacebook",
                        "setPushNotificationRegistrationId to appEventsLogger cannot be done. No saved push registration id found",
                        true);
            }
        } else {
            zzgn.logInfo("SGPushNotificationHelperFacebook",
                    "setPushNotificationRegistrationId to appEventsLogger not necessary. It was set already", true);
        }

        JSONObject appStart = new SGappStart(zzgn.apiKey, zzgn.appId, previousValue, zzgn.codeBase, advertisingId, storedValue).toJsonObject();
        client.sendRequest(ServerApi.RequestType.APP_START, appStart);
        // Called only after sendRequest has been called, so the handler is told once the request
        // has been handed over.
        client.appStartHandler.onAppStartSent();
    }
}
