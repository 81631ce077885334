// Stand-in for Firebase Instance ID's result holder (obfuscated name v0); `a` is the token.
package c.f.d.h;

public class v0 implements a_2 {

    public final String a;

    public v0(String token) {
        this.a = token;
    }
}
