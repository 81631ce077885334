/*
 * Adds a float accuracy to GeoLocation's coordinates; equality and hashing cover all three values.
 */
package app.beacon.model;

public final class LocationWithAccuracy extends GeoLocation {
    public final float accuracy;

    public LocationWithAccuracy(final double latitude, final double longitude, final float accuracy) {
        super(latitude, longitude);
        this.accuracy = accuracy;
    }

    @Override
    public final boolean equals(final Object o) {
        boolean result = true;
        if (this != o) {
            // The exact-class test keeps equality symmetric with GeoLocation, which also compares
            // classes.
            if (o == null || LocationWithAccuracy.class != o.getClass()) {
                return false;
            }
            if (!super.equals(o)) {
                result = false;
            } else {
                final LocationWithAccuracy locationWithAccuracy = (LocationWithAccuracy) o;
                // Float.compare makes NaN equal NaN and treats 0.0f and -0.0f as different.
                if (Float.compare(locationWithAccuracy.accuracy, accuracy) != 0) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        final int result = super.hashCode();
        // The != 0.0F test makes 0.0f and -0.0f contribute the same 0.
        return result * 31 + ((accuracy != 0.0F) ? Float.floatToIntBits(accuracy) : 0);
    }

    @Override
    public final String toString() {
        return "LocationWithAccuracy{latitude=" + latitude + ", longitude=" + longitude + ", accuracy=" +
            accuracy + '}';
    }
}
