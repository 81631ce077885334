// Stand-in for Login with Amazon's AuthorizeResult: g is the access token, i the user.
package com.amazon.identity.auth.device.api.authorization;

public class AuthorizeResult {
    public final String g;
    public final User i;

    public AuthorizeResult(String accessToken, User user) {
        this.g = accessToken;
        this.i = user;
    }
}
