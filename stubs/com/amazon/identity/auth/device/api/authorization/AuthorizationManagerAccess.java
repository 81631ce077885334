// Part of the Login with Amazon stand-in: lets the stand-in's other packages read the signed-in
// user.
package com.amazon.identity.auth.device.api.authorization;

public final class AuthorizationManagerAccess {
    public static String token() {
        return AuthorizationManager.token;
    }

    public static User user() {
        return AuthorizationManager.user;
    }

    public static void storeSandbox(boolean sandbox) {
        AuthorizationManager.sandboxStored = sandbox;
    }
}
