// Stand-in for the Facebook SDK's LoginResult (obfuscated name m).
package c.e.k0;

import com.facebook.AccessToken;

public class m {
    private final AccessToken token;

    public m(AccessToken token) {
        this.token = token;
    }

    public AccessToken a() {
        return token;
    }
}
