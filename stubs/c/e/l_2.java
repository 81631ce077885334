// Stand-in for the Facebook SDK's FacebookException (obfuscated name l_2).
package c.e;

public class l_2 extends RuntimeException {
    public l_2(String message) {
        super(message);
    }
}
