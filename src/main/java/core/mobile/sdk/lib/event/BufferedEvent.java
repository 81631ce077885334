package core.mobile.sdk.lib.event;

import org.json.JSONArray;

/**
 * An event for the page held back until the page's library is defined.
 */
public class BufferedEvent {
    public final String eventName;
    public final JSONArray parameters;

    /**
     * Parameters may be null for events sent without arguments, such as "show". They are kept as
     * given, not copied.
     */
    public BufferedEvent(String eventName, JSONArray parameters) {
        this.eventName = eventName;
        this.parameters = parameters;
    }
}
