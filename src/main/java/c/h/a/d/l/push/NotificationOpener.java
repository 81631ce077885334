/*
 * Turns an intent that opens a notification into a Facebook, standard or Intercom target. The
 * target is opened at once, or parked in pendingAction until settings.ready is true. Extras
 * carrying a notificationTag take the Facebook or standard path. Extras without one take the
 * Intercom path only when the intent data starts with "intercom_sdk". Standard links go to the
 * navigator, which must be a PushPageOpener.
 */
package c.h.a.d.l.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import c.e.f0.n;
import com.mobile.android.lib.feature.config.DeepLinkConfig;
import app.messaging.model.FacebookTarget;
import app.messaging.model.IntercomTarget;
import app.messaging.model.ShareTarget;
import app.messaging.model.StandardTarget;
import app.intercom.IntercomManager;

import com.google.android.gms.tagmanager.zzgn;

public class NotificationOpener implements PushNotificationHandler {

    public String tag = NotificationOpener.class.getSimpleName();
    public Context context;

    public DeepLinkConfig settings;
    public PushNavigator navigator;
    public Activity activity;
    public IntercomManager pushSettings;

    /**
     * Holds only the latest target that arrived before settings were ready; a later parked target
     * overwrites it.
     */
    public ShareTarget pendingAction;

    /**
     * Only one tag is remembered. The sequence "t1", "t1" opens once, but "t1", "t2", "t1" opens
     * three times.
     */
    public String lastNotificationTag;

    public NotificationOpener( Context context, Activity activity, DeepLinkConfig settings, PushNavigator navigator, IntercomManager pushSettings) {
        this.context = context;
        this.activity = activity;
        this.settings = settings;
        this.navigator = navigator;
        this.pushSettings = pushSettings;
    }

    public void handleIntent(final Intent i) {
        if (i == null) {
            return;
        }
        final Bundle extras = i.getExtras();
        // Without extras nothing is opened, not even an Intercom intent, because both paths need
        // the bundle.
        if (extras == null) {
            return;
        }
            final String notificationTag = extras.getString("notificationTag");
            if (notificationTag != null) {
                if (notificationTag.equals(lastNotificationTag)) {
                    zzgn.logVerbose(tag, "cannot execute notification with id: " + notificationTag + " was already opened.");
                } else {
                    // The tag is recorded before opening, so a target parked in pendingAction also
                    // counts as opened and a repeat of it is dropped.
                    lastNotificationTag = notificationTag;
                    ShareTarget pushTarget;
                    if (FacebookPushHelper.isFacebookPush(extras)) {
                        pushTarget = new FacebookTarget(extras);
                        if (this.settings.ready) {
                            this.openFacebookNotification((FacebookTarget) pushTarget);
                        } else {
                            this.pendingAction = pushTarget;
                        }
                    } else {
                        pushTarget = new StandardTarget(extras);
                        // A standard target without a link is opened immediately even when
                        // settings are not ready. PushPageOpener then falls back to the id in
                        // shopValue.
                        if (((StandardTarget) pushTarget).link == null || this.settings.ready) {
                            this.openLinkNotification((StandardTarget) pushTarget);
                        } else {
                            this.pendingAction = pushTarget;
                        }
                    }
                }
            }else {
                // An untagged intent can only be an Intercom push. Any other untagged intent is
                // ignored without logging.
                final Uri data = i.getData();
                final boolean containsScheme = (data != null) && data.toString().startsWith("intercom_sdk");
                if (containsScheme ) {
                    zzgn.logWarning("SGPushNotificationHelperIntercom", "intercom push is found: "+ data.toString());
                }
                if (containsScheme) {
                    // The target is built from extras but is only used when parked, because
                    // openIntercomNotification takes no argument.
                    final IntercomTarget pushTarget2 = new IntercomTarget(extras);
                    if (this.settings.ready) {
                        this.openIntercomNotification();
                    } else {
                        this.pendingAction = pushTarget2;
                    }
                }
            }
    }

    /**
     * The navigator is cast to PushPageOpener, so any other PushNavigator implementation throws
     * ClassCastException here.
     */
    public final void openLinkNotification(final StandardTarget target) {
        zzgn.logInfo(tag, "open push notification with notificationId: " + target.shopValue + " link: " + target.link);
        ((PushPageOpener) this.navigator).openPushNotification(target.link, target.messageText, target.shopValue);
    }

    /**
     * Hands the target's original extras to two external calls, using context and activity, in
     * this order.
     */
    public final void openFacebookNotification(final FacebookTarget target) {
        zzgn.logError(tag, "open intercom push notification", true);
        final n logger = n.b(this.context);
        logger.a.a(target.extras, null);
        c.e.l0.a_2.a(activity, target.extras);
    }

    /**
     * Does nothing when pushSettings reports Intercom as disabled.
     */
    public final void openIntercomNotification() {
        zzgn.logError(tag, "open intercom push notification", true);
        if (this.pushSettings.intercomEnabled) {
            this.pushSettings.intercom.handlePushMessage();
        }
    }
}
