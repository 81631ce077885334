// Stand-in for the Login with Amazon / Amazon Pay helper (obfuscated name x): a(Context, boolean)
// stores the sandbox mode, e() and c() are the profile and payment scopes, b() checks the calling
// thread, a(boolean, String) checks an argument, a(Context) tells whether a network is up and d is
// the service stage.
package b.w;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amazon.identity.auth.device.api.authorization.AuthorizationManagerAccess;
import com.amazon.identity.auth.device.api.authorization.Scope;
import com.amazon.identity.auth.device.api.authorization.ScopeFactory$GenericScope;

public final class x {

    public static String d = "PROD";

    public static void a(Context context, boolean sandbox) {
        AuthorizationManagerAccess.storeSandbox(sandbox);
    }

    public static Scope e() {
        return new ScopeFactory$GenericScope("profile");
    }

    public static Scope c() {
        return new ScopeFactory$GenericScope("payments:initiate");
    }

    public static void b() {
    }

    public static void a(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static boolean a(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
