/*
 * Handles the stored-token check started by authorize(). A token leads to User.a with a
 * UserFetchListener holding that token, and any other result falls back to startAuthorization.
 */
package app.auth.amazon;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.User;
import com.google.android.gms.tagmanager.zzgn;

public class UserCheckListener implements Listener {

    public final AmazonAuthHandler handler;

    public UserCheckListener(AmazonAuthHandler handler) {
        this.handler = handler;
    }

    @Override
    public void a(Object o) {
        AuthorizeResult result = (AuthorizeResult) o;
        String accessToken = result.g;
        // A result without a token is treated like an error and goes to interactive authorization,
        // which fails at once under NEVER.
        if (accessToken != null) {
            zzgn.logError(handler.tag, "User token is found", true);
            User.a(handler.context, new UserFetchListener(handler, accessToken));
        }
        else {
            handler.startAuthorization();
        }
    }

    @Override
    public void b(Object o) {
        AuthError error = (AuthError) o;
        zzgn.logInfo(handler.tag, "Error when checking availability of logged in user. Authorizing again.", true);
        handler.startAuthorization();
    }
}
