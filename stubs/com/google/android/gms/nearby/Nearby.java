// Stand-in for Google Play services' Nearby API (play-services-nearby).
package com.google.android.gms.nearby;

import android.content.Context;

import com.google.android.gms.nearby.messages.MessagesClient;
import com.google.android.gms.nearby.messages.MessagesOptions;

public final class Nearby {
    private Nearby() {
    }

    /**
     * The options are dropped here, unlike the real client.
     */
    public static MessagesClient getMessagesClient(Context context, MessagesOptions options) {
        return new MessagesClient(context);
    }
}
