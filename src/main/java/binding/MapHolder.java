/*
 * Wraps a map of bindings keyed by string, kept as given.
 */
package binding;

import java.util.Map;

public class MapHolder {

    public Map<String, Binding> bindings;

    public MapHolder(Map<String, Binding> bindings) {
        this.bindings = bindings;
    }
}
