// Stand-in for Facebook's push-card library (not available here).
package com.social.push;

import android.os.Bundle;

public final class PushCards {

    public static boolean hasPushCard(Bundle extras) {
        return extras != null && extras.containsKey("fb_push_card");
    }
}
