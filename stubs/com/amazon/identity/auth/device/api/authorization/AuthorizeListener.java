// Stand-in for Login with Amazon's AuthorizeListener: a is onSuccess, b onError, c onCancel.
package com.amazon.identity.auth.device.api.authorization;

import com.amazon.identity.auth.device.AuthError;

public abstract class AuthorizeListener {
    public abstract void a(AuthorizeResult result);

    public abstract void b(AuthError error);

    public abstract void c(AuthCancellation cancellation);
}
