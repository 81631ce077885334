/*
 * Base authorize listener whose two shown hooks only log: one notes at debug level that a result
 * arrived, the other logs the error's message as a warning.
 */
package app.payment.amazon;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;

import com.google.android.gms.tagmanager.zzgn;

/**
 * Logs the outcome of an interactive Amazon login; subclasses act on it.
 */
public abstract class LoginAuthorizeListener extends AuthorizeListener {

    /**
     * A plain mutable field, so a subclass can set its own tag for these log lines.
     */
    public String logTag = LoginAuthorizeListener.class.getSimpleName();

    @Override
    public void a(AuthorizeResult authorizeResult) {
        zzgn.logDebug(logTag, "authorization result received.", true);
    }

    @Override
    public void b(AuthError authError) {
        zzgn.logWarning(logTag, "authorization failed: " + authError.getMessage(), true);
    }
}
