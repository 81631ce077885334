/*
 * Checks whether a push bundle belongs to the Facebook path and passes a push token to that path.
 * isFacebookPush returns false for a null bundle and otherwise returns the result of an external
 * check. Registration clears the stored "should_set_push_id_to_facebook" flag once the token has
 * been handed over.
 */
package c.h.a.d.l.push;

import android.os.Bundle;

import c.e.f0.n;
import com.client.core.activity.ActivityHolder;
import app.tracking.facebook.FacebookSupport;

import com.google.android.gms.tagmanager.zzgn;

public class FacebookPushHelper {

    public static boolean isFacebookPush(Bundle extras) {
        return extras != null && (c.e.l0.a_2.a(extras));
    }



    public static void registerFacebookPushId(final String registeredId) {
        // Registration runs in debug builds or when FacebookSupport reports the SDK is available.
        // Otherwise only a warning is logged and the stored flag keeps its previous value.
        if (zzgn.debugBuild || FacebookSupport.isAvailableInApp()) {
            zzgn.logDebug("SGPushNotificationHelperFacebook", "setPushNotificationsRegistrationId to app events logger -> " + registeredId, true);
            n.b(registeredId);

            ActivityHolder.instance.prefsStore.putBoolean("should_set_push_id_to_facebook", false);
        } else {
            zzgn.logWarning("SGPushNotificationHelperFacebook", "facebook sdk is not functional.");
        }
    }
}
