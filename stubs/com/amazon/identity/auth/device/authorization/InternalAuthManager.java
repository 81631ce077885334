// Stand-in for Login with Amazon's internal authorization (there is no sign-in screen here): an
// interactive authorization succeeds only for the user a run signed in
// (AuthorizationManager.signIn), otherwise it fails.
package com.amazon.identity.auth.device.authorization;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManagerAccess;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.Region;

public class InternalAuthManager {

    private static final InternalAuthManager INSTANCE = new InternalAuthManager();

    public Region region = Region.AUTO;
    public String[] lastScopes;

    public static InternalAuthManager f(Context context) {
        return INSTANCE;
    }

    public void a(Context context, Region region) {
        this.region = region;
    }

    public void a(AuthorizeRequest request, Context context, String[] scopes, Bundle options, Listener listener) {
        lastScopes = scopes;
        String token = AuthorizationManagerAccess.token();
        if (token != null) {
            listener.a(new AuthorizeResult(token, AuthorizationManagerAccess.user()));
        } else {
            listener.b(new AuthError("Login with Amazon is not available on this device"));
        }
    }
}
