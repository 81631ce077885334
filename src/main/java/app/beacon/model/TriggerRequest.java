/*
 * Serializable request that carries groups of string maps, a TriggerType and a map of extras.
 */
package app.beacon.model;

import com.calravik.retail.android.TriggerType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class TriggerRequest implements Serializable {
    public final ArrayList<HashMap<String, String>> groups;
    public final TriggerType triggerType;
    public final Map<String, String> extras;

    public TriggerRequest(final Collection<Map<String, String>> collection, final TriggerType triggerType,
                          final Map<String, String> extras) {
        final ArrayList<HashMap<String, String>> list = new ArrayList<>();
        // Each map is copied into a new HashMap, so later changes to the caller's maps do not
        // reach groups; extras is stored as passed. A null collection throws NullPointerException
        // here.
        for (final Map<String, String> map : collection) {
            list.add(new HashMap<>(map));
        }
        this.groups = list;
        this.triggerType = triggerType;
        this.extras = extras;
    }
}
