/*
 * Builds a NotificationOpener, returned as a PushNotificationHandler, from a Context, an Activity,
 * a DeepLinkConfig, a PushNavigator and an IntercomManager, forwarding all five in the order
 * received.
 */
package app.di.providers;

import android.app.Activity;
import android.content.Context;

import com.mobile.android.lib.feature.config.DeepLinkConfig;
import app.intercom.IntercomManager;
import c.h.a.d.l.push.NotificationOpener;
import c.h.a.d.l.push.PushNavigator;
import c.h.a.d.l.push.PushNotificationHandler;

public class ScreenModule {

    public PushNotificationHandler createScreen(Context context,
                                                Activity activity,
                                                DeepLinkConfig state,
                                                PushNavigator presenter,
                                                IntercomManager events) {
        // A new opener is made on every call; nothing is cached in the module.
        return new NotificationOpener(
                context,
                activity,
                state,
                presenter,
                events
        );
    }

}
