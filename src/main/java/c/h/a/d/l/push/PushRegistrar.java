package c.h.a.d.l.push;

import android.app.Activity;
import android.content.Context;

import entry.AppVariableController;
import com.client.core.base.logging.server.ServerLogEventFactory;
import app.bridge.AppLinkBridge;
import app.intercom.IntercomManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tagmanager.zzgn;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Checks Google Play services and, when they are usable, asks Firebase for a push token delivered
 * asynchronously to PushTokenListener.
 */
public class PushRegistrar implements PushRegistrationCallback {
    // the default activity calls the activity-method onActivityResult on failure
    public static final int ERROR_DIALOG_REQUEST_CODE = 9000;
    /**
     * Also used as the log tag by PushTokenListener through getTag.
     */
    private static final String TAG = "b";

    /**
     * the push service instance
     */
    public FirebaseInstanceId instanceId;
    /**
     * the config object
     */
    public ServerLogEventFactory config;
    /**
     * the app context
     */
    public Context context;
    /**
     * the activity to pass for the push service
     */
    public Activity activity;
    /**
     * the app link bridge to send the device id to the server
     */
    public AppLinkBridge pushApi;

        /**
     * @return the tag for logging
     */
    public static String getTag() {
        return TAG;
    }
    /**
     * the registration confirmation
     */
    public String registrationId;

    public AppVariableController tracker;
    public IntercomManager intercom;

    /**
     * @param context the app context
     * @param config the config object
     * @param activity the activity to pass for the push service
     * @param serverClient the push api to send the device id to the server
     */
    public PushRegistrar(Context context, ServerLogEventFactory config, Activity activity, AppLinkBridge serverClient, AppVariableController tracker, IntercomManager intercom) {
        this.context = context;
        this.config = config;
        this.activity = activity;
        this.pushApi = serverClient;
        this.tracker = tracker;
        this.intercom = intercom;

    }

    /**
     * This method requests a registration id from Firebase
     */
    public void register() {
        // check if the device supports push notifications
        boolean supported = true;

        // check for push availability by the GoogleApiAvailability object
        final GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();
        // Any result other than SUCCESS marks the device as unsupported for this call, even when
        // the user can repair it through the dialog.
        final int errorCode = googleApi.isGooglePlayServicesAvailable(context);
        if (errorCode != ConnectionResult.SUCCESS) {
            // Resolvable errors show the Play services dialog; its result comes back to the
            // activity under ERROR_DIALOG_REQUEST_CODE, so that activity must be non-null here.
            if (googleApi.isUserResolvableError(errorCode)) {
                googleApi.getErrorDialog(activity, errorCode, ERROR_DIALOG_REQUEST_CODE).show();
            } else {
                zzgn.logDebug("c.h.a.d.l.a0.b", "This device is not supported");
                final String msg = "c.h.a.d.l.a0.b" + ": This device is not supported for push messages.";
                config.log(msg);
            }
            // No retry happens here; register must be called again after the dialog is resolved.
            supported = false;
        }
        // if the device supports push, request the registration id
        if (supported) {
            instanceId = FirebaseInstanceId.m();
            zzgn.logWarning("c.h.a.d.l.a0.b", "Registering for push messages");
            if (instanceId == null) {
                instanceId = FirebaseInstanceId.m();
            }
            //通过fireBase注册获取device token的方式:
            instanceId.b().addOnCompleteListener(new PushTokenListener(this));
            // The token arrives later in PushTokenListener, so registrationId here still holds the
            // previous value, or null on first registration.
            zzgn.logDebug("c.h.a.d.l.a0.b", "Device registered successfully with registration id : " + registrationId);

        }
    }
}
