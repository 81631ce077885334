// Stand-in for the Facebook SDK's LoginManager (obfuscated name k_2; Facebook sign-in is not
// available here): b() is getInstance(), b(Activity, perms) logInWithReadPermissions (there is no
// login screen; the answer comes through the callback manager's activity result),
// a(CallbackManager, FacebookCallback) registerCallback and a() logOut.
package c.e.k0;

import android.app.Activity;

import c.e.f_2;
import c.e.i_2;
import c.e.j0.d_2;

import com.facebook.AccessToken;

import java.util.Collection;

public class k_2 {

    private static final k_2 INSTANCE = new k_2();

    public Collection<String> requestedPermissions;

    public static k_2 b() {
        return INSTANCE;
    }

    public void b(Activity activity, Collection<String> permissions) {
        requestedPermissions = permissions;
    }

    public void a(f_2 callbackManager, i_2 callback) {
        ((d_2) callbackManager).callback = callback;
    }

    public void a() {
        // Only the token is cleared; the SDK also clears the current profile.
        AccessToken.current = null;
    }
}
