/*
 * Read-only view over a string set; changes to the backing set still show.
 */
package app.logging;

import java.util.Collections;
import java.util.Set;

public final class ImmutableNameSet {
    public final Set<String> names;

    public ImmutableNameSet(Set<String> names) {
        this.names = Collections.unmodifiableSet(names);
    }
}
