// Stand-in for the Facebook SDK's CallbackManagerImpl (obfuscated name d_2): an activity result
// answers the login callback registered on it, with the signed-in user's token when a run set
// one (AccessToken.current), else as cancelled.
package c.e.j0;

import android.content.Intent;

import c.e.f_2;
import c.e.i_2;
import c.e.k0.m;

import com.facebook.AccessToken;

public class d_2 implements f_2 {

    public i_2 callback;

    public boolean a(int requestCode, int resultCode, Intent data) {
        // The request and result codes are ignored here; the SDK dispatches by request code.
        i_2 pending = callback;
        if (pending == null) {
            return false;
        }
        callback = null;
        AccessToken token = AccessToken.r();
        if (token != null) {
            pending.a(new m(token));
        } else {
            pending.L();
        }
        return true;
    }
}
