// Stand-in for Login with Amazon's AuthorizeRequest and its Builder (field b is the request being
// built). h holds the scopes, i the grant type, l whether progress is shown; c() is the context,
// g() and h() the code challenge and its method.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AuthorizeRequest {

    public enum GrantType { ACCESS_TOKEN, AUTHORIZATION_CODE }

    public final RequestContext requestContext;
    public final List<Scope> h = new ArrayList<>();
    public GrantType i = GrantType.ACCESS_TOKEN;
    public boolean l = true;
    public String codeChallenge;
    public String codeChallengeMethod;

    AuthorizeRequest(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    public Context c() {
        return requestContext.context;
    }

    public String g() {
        return codeChallenge;
    }

    public String h() {
        return codeChallengeMethod;
    }

    public static class Builder {
        public final AuthorizeRequest b;

        public Builder(RequestContext requestContext) {
            this.b = new AuthorizeRequest(requestContext);
        }
    }
}
