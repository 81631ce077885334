// Stand-in for the Facebook SDK's FacebookSdk (obfuscated name o; not available here): keeps the
// initialisation state and the application id read from the app's facebook_app_id string.
package c.e;

import android.content.Context;

public final class o {

    public static boolean autoLogAppEvents;
    public static boolean initialized;
    public static String applicationId;

    /** setAutoLogAppEventsEnabled */
    public static void a(boolean enabled) {
        autoLogAppEvents = enabled;
    }

    /** fullyInitialize */
    public static void b() {
    }

    /** sdkInitialize */
    public static void c(Context context) {
        // Reads the string resource directly; the SDK reads the manifest's application id
        // meta-data.
        int id = context.getResources().getIdentifier("facebook_app_id", "string", context.getPackageName());
        applicationId = id != 0 ? context.getString(id) : null;
        initialized = true;
    }

    /** getApplicationId */
    public static String d() {
        return applicationId;
    }
}
