// Stand-in for Login with Amazon's User: g is the profile. a(context, listener) fetches the
// signed-in user's profile; there is none unless a run signs one in (AuthorizationManager.signIn).
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

import java.util.Map;

public class User {
    public final Map<String, String> g;

    public User(Map<String, String> profile) {
        this.g = profile;
    }

    public static void a(Context context, Listener listener) {
        User user = AuthorizationManager.user;
        if (user != null) {
            listener.a(user);
        } else {
            listener.b(new AuthError("no user is signed in"));
        }
    }

    @Override
    public String toString() {
        return "User" + g;
    }
}
