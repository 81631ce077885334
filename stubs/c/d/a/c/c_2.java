// Stand-in for the first crash-report kit's event attributes (obfuscated name c_2): the values and
// their validator (a), which rejects nulls and cuts strings to 100 characters.
package c.d.a.c;

import java.util.LinkedHashMap;
import java.util.Map;

public class c_2 {

    public final Map<String, Object> values = new LinkedHashMap<>();
    public final Validator a = new Validator();

    public void a(String key, String value) {
        values.put(key, value);
    }

    public static class Validator {
        /** Whether the named value is null (and so rejected). */
        public boolean a(Object value, String name) {
            return value == null;
        }

        public String a(String value) {
            return value.length() > 100 ? value.substring(0, 100) : value;
        }
    }
}
