// Stand-in for the Facebook SDK's AccessToken (not available here): there is no signed-in user
// unless a run sets `current`. r() is getCurrentAccessToken(), p() isExpired(), k the token and g
// its expiry date.
package com.facebook;

import java.util.Date;

public class AccessToken {

    public static AccessToken current;

    public final String k;
    public final Date g;

    public AccessToken(String token, Date expires) {
        this.k = token;
        this.g = expires;
    }

    public static AccessToken r() {
        return current;
    }

    public boolean p() {
        return g.before(new Date());
    }
}
