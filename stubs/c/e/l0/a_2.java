// Stand-in for the Facebook push-card helper (obfuscated name a_2; not available here): a push is
// Facebook's when it carries "fb_push_payload"; presenting a card only records its extras.
package c.e.l0;

import android.app.Activity;
import android.os.Bundle;

public final class a_2 {

    public static Bundle lastPresented;

    public static boolean a(Bundle extras) {
        return extras.containsKey("fb_push_payload");
    }

    public static void a(Activity activity, Bundle extras) {
        lastPresented = extras;
    }
}
