/*
 * Relays the outcome of a logout call to the page through sendLogoutResult on the handler it
 * wraps.
 */
package app.auth.amazon;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.google.android.gms.tagmanager.zzgn;

public class LogoutListener implements Listener {

    public final AmazonAuthHandler handler;

    public LogoutListener(AmazonAuthHandler handler) {
        this.handler = handler;
    }

    @Override
    public void a(Object o) {
        zzgn.logInfo(handler.tag, "User logged out successfully.", true);
        handler.sendLogoutResult(true, null);
    }

    @Override
    public void b(Object o) {
        // The failure object is cast to AuthError, and only its message is forwarded, with success
        // false.
        AuthError error = (AuthError) o;
        zzgn.logInfo(handler.tag, "Error happened on logout", true);
        handler.sendLogoutResult(false, error.getMessage());
    }
}
