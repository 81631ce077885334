// Stand-in for the Intercom SDK's IntercomPushClient: an Intercom push carries "receiver" =
// "intercom_sdk"; the token sent is kept in `sentToken`.
package io.intercom.android.sdk.push;

import android.app.Application;
import android.os.Bundle;

public class IntercomPushClient {

    public static volatile String sentToken;
    public static volatile Bundle lastHandledPush;

    public boolean isIntercomPush(Bundle message) {
        return message != null && "intercom_sdk".equals(message.getString("receiver"));
    }

    /**
     * Only records the push; the Intercom SDK shows its notification.
     */
    public void handlePush(Application application, Bundle message) {
        lastHandledPush = message;
    }

    public void sendTokenToIntercom(Application application, String token) {
        sentToken = token;
    }
}
