// Stand-in for the second crash-report kit's metadata (obfuscated name q0): values by tab and key.
package c.b.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class q0 {

    public final Map<String, Map<String, Object>> tabs = new LinkedHashMap<>();

    public void a(String tab, String key, Object value) {
        Map<String, Object> values = tabs.get(tab);
        if (values == null) {
            values = new LinkedHashMap<>();
            tabs.put(tab, values);
        }
        values.put(key, value);
    }
}
