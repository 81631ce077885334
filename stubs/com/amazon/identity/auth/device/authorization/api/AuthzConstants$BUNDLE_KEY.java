// Stand-in for Login with Amazon's authorize bundle keys.
package com.amazon.identity.auth.device.authorization.api;

public enum AuthzConstants$BUNDLE_KEY {
    SCOPE_DATA("com.amazon.identity.auth.device.authorization.scope.data"),
    GET_AUTH_CODE("com.amazon.identity.auth.device.authorization.return_code"),
    CODE_CHALLENGE("com.amazon.identity.auth.device.authorization.codeChallenge"),
    CODE_CHALLENGE_METHOD("com.amazon.identity.auth.device.authorization.codeChallengeMethod");

    public final String val;

    AuthzConstants$BUNDLE_KEY(String val) {
        this.val = val;
    }
}
