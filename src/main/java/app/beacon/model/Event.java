/*
 * Value object for an event: an id, a type, a time and a map of string extras. equals and hashCode
 * both cover all four fields.
 */
package app.beacon.model;

import java.util.Date;
import java.util.Map;

public final class Event {
    public final String eventId;
    public final String eventType;
    public final Date time;
    public final Map<String, String> extra;

    public Event(final String eventId, final String eventType,
                 final Date date, final Map<String, String> map) {
        this.eventId = eventId;
        this.eventType = eventType;
        this.time = date;
        this.extra = map;
    }

    @Override
    public final boolean equals(final Object o) {
        boolean result = true;
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            final Event event = (Event) o;
            // All four fields are dereferenced, so none may be null. extra is compared first, and
            // map equality compares entries, not map identity.
            if (!extra.equals(event.extra)) {
                result = false;
            } else if (!eventId.equals(event.eventId)) {
                result = false;
            } else if (!time.equals(event.time)) {
                result = false;
            } else if (!eventType.equals(event.eventType)) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // Folds the four field hashes in declaration order, multiplying by 31 at each step.
        return ((eventId.hashCode() * 31 + eventType.hashCode()) * 31 + time.hashCode()) * 31 + extra
            .hashCode();
    }

    @Override
    public final String toString() {
        return "Event{id='" + eventId + '\'' + ", type='" + eventType + '\'' + ", time=" + time + ", " +
            "extra=" + extra + '}';
    }
}
