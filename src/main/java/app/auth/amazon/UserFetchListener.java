/*
 * Holds a token found by UserCheckListener. Its success callback passes that token and the
 * received User to onUserFound, and its failure callback restarts through startAuthorization.
 */
package app.auth.amazon;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.User;
import com.google.android.gms.tagmanager.zzgn;

public class UserFetchListener implements Listener {

    public final AmazonAuthHandler handler;
    /**
     * Passed unchanged to onUserFound, so the success event carries the token from the earlier
     * check.
     */
    public final String token;

    public UserFetchListener(AmazonAuthHandler handler, String token) {
        this.handler = handler;
        this.token = token;
    }

    @Override
    public void a(Object o) {
        User user = (User) o;
        zzgn.logError(handler.tag, "logged in user found -> " + user, true);
        AmazonAuthHandler.onUserFound(handler, token, user);
    }

    @Override
    public void b(Object o) {
        AuthError error = (AuthError) o;
        zzgn.logInfo(handler.tag, "Error occurred when fetching loggedin user. Authorizing again.", true);
        // A failed fetch discards the held token; under NEVER this ends in an error result.
        handler.startAuthorization();
    }
}
