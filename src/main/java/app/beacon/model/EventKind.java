/*
 * Lists the three region kinds a notification can be bound to. Each kind has a numeric value and a
 * lowercase label; toString returns the label and fromLabel parses it back.
 */
package app.beacon.model;

/**
 * Region type of a notification.
 */
public enum EventKind
{
    GEOFENCE(0, "geofence"),
    BEACON(1, "beacon"),
    EXTERNAL(2, "external");

    public static final EventKind[] allRegionTypes = new EventKind[]{GEOFENCE, BEACON, EXTERNAL};

    public final int value;
    public final String label;

    EventKind(final int value, final String label)
    {
        this.value = value;
        this.label = label;
    }

    public static EventKind fromLabel(final String label)
    {
        for (final EventKind regionType : allRegionTypes) {
            if (regionType.toString().equalsIgnoreCase(label))
                return regionType;
        }

        // A null label, or any label other than the three, reaches this throw, so callers must
        // handle the exception.
        throw new IllegalArgumentException("Unknown type: " + label);
    }

    @Override
    public String toString()
    {
        return label;
    }
}
