/*
 * Mutable record of a name, an EventKind and a date.
 */
package app.beacon.model;

import java.util.Date;

public final class StoredRecord {
    public String name;
    public EventKind kind;
    public Date date;

    public StoredRecord(final String name, final String kind,
                        final Long epoch) {
        this.name = name;
        this.kind = EventKind.fromLabel(kind);
        // epoch is used directly as milliseconds, unlike Expiration's seconds; a null epoch throws
        // NullPointerException when it is unboxed.
        this.date = new Date(epoch);
    }
}
