// Stand-in for Login with Amazon's authorize listener: hands the outcome to the listeners
// registered on the request's context.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

public class AuthorizationManager$2 implements Listener {
    private final AuthorizeRequest request;

    public AuthorizationManager$2(Context context, AuthorizeRequest request) {
        this.request = request;
    }

    @Override
    public void a(Object result) {
        for (AuthorizeListener listener : request.requestContext.listeners) {
            listener.a((AuthorizeResult) result);
        }
    }

    @Override
    public void b(Object error) {
        for (AuthorizeListener listener : request.requestContext.listeners) {
            listener.b((AuthError) error);
        }
    }
}
