// Stand-in for the first crash-report kit's event logger (obfuscated name b_2; its SDK can't be had
// here): it keeps the custom events logged, in memory.
package c.d.a.c;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    private static b_2 current;

    public final List<n> events = new ArrayList<>();

    public b_2() {
        current = this;
    }

    public static synchronized b_2 k() {
        if (current == null) {
            current = new b_2();
        }
        return current;
    }

    /** Logs a custom event. */
    public void a(n event) {
        events.add(event);
    }
}
