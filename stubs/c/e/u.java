// Stand-in for the Facebook SDK's GraphResponse (obfuscated name u); c_4 is the request error.
package c.e;

import com.facebook.FacebookRequestError;

public class u {
    public final FacebookRequestError c_4;

    public u(FacebookRequestError error) {
        this.c_4 = error;
    }
}
