package c.h.a.d.l.push;

import common.BundleUtil;
import c.f.d.h.v0;
import entry.TagEntry;
import app.tracking.dispatch.EventDispatcher;
import app.intercom.IntercomManager;
import app.network.client.MeasurementClient;
import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Receives the result of the Firebase instance-id request started by PushRegistrar.register and
 * spreads the token to the server, the tracker, Facebook and Intercom.
 */
public class PushTokenListener implements OnCompleteListener<c.f.d.h.a_2> {

    public final PushRegistrar helper;

    public PushTokenListener(PushRegistrar ph) {
        this.helper = ph;
    }

    @Override
    public void onComplete(Task<c.f.d.h.a_2> task) {
        // check if the process was successful
        if (!task.isSuccessful()) {
            // A failed task ends here without touching registrationId, so the registrar keeps
            // whatever value it held before.
            zzgn.logWarning(PushRegistrar.getTag(), "getInstanceId failed: "
                    + (task.getException() != null ? task.getException().getMessage() : ""));
            return;
        }

        // get result object
        final c.f.d.h.a_2 result = task.getResult();

        // try to get the push token from the result.
        if (result == null) {
            zzgn.logWarning(PushRegistrar.getTag(), "getResult failed");
            return;
        }

        // get the token as string
        String pushToken = ((v0) result).a;


        // if the new push token is valid, send it to the server and update the registry entry
        if (pushToken.trim().length() > 0) {
            // update the registration id and send it to the server
            helper.registrationId = pushToken;
            BundleUtil.logJoined("Sending register id to server : ", pushToken, "c.h.a.d.l.a0.b");
            ((MeasurementClient) helper.pushApi).registerPushToken(pushToken); //注册deviceToken


            // hand the token to the tracker
            final TagEntry tagEntry = new TagEntry(pushToken, "pushTokenContext", "pushMessageDeviceToken");
            ((EventDispatcher) helper.tracker).dispatcher.insertResource(tagEntry);


            // register the token for facebook push
            FacebookPushHelper.registerFacebookPushId(pushToken);

            // send the token to intercom if it is enabled
            final IntercomManager intercom = helper.intercom;
            if (intercom.intercomEnabled) {
                zzgn.logError(intercom.tag, "send push token to intercom.", true);
                intercom.pushClient.sendTokenToIntercom(intercom.application, pushToken);
            }
        }
        // This is logged even when the token is blank and nothing was sent.
        BundleUtil.logJoined("PushToken: ", pushToken, PushRegistrar.getTag());
    }
}
