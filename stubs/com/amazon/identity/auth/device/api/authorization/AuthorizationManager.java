// Stand-in for Login with Amazon's AuthorizationManager (Amazon sign-in is not available here).
// There is no signed-in user unless a run calls signIn. Obfuscated names as called: field a is
// the sandbox flag, a(Context) isSandboxMode, a(Context, Listener) signOut and
// a(Context, Scope[], Listener) getToken.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;

import com.amazon.identity.auth.device.api.Listener;

public class AuthorizationManager {

    public static boolean a;
    static String token;
    static User user;
    static boolean sandboxStored;

    public static void signIn(String accessToken, User signedInUser) {
        token = accessToken;
        user = signedInUser;
    }

    public static boolean a(Context context) {
        return sandboxStored;
    }

    public static void a(Context context, Listener listener) {
        token = null;
        user = null;
        listener.a(null);
    }

    public static void a(Context context, Scope[] scopes, Listener listener) {
        listener.a(new AuthorizeResult(token, null));
    }
}
