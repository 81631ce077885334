// Stand-in for the first crash-report kit's crash reporter (obfuscated name a_2; its SDK can't be had
// here): it keeps the custom keys and the user id that crash reports would carry, in memory.
package c.d.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class a_2 {

    private static a_2 current;

    public final Map<String, String> keys = new LinkedHashMap<>();
    public final Core m = new Core();

    public a_2() {
        current = this;
    }

    /** The reporter registered last; one is made if none was. */
    public static synchronized a_2 k() {
        if (current == null) {
            current = new a_2();
        }
        return current;
    }

    public static a_2 l() {
        return k();
    }

    /** Sets a custom key. */
    public static void a(String key, String value) {
        k().keys.put(key, value);
    }

    public static class Core {
        public String userId;

        public void a(String userId) {
            this.userId = userId;
        }
    }
}
