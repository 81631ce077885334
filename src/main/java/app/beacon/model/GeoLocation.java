/*
 * Latitude and longitude pair compared by exact double value.
 */
package app.beacon.model;

public class GeoLocation {
    public final double latitude;
    public final double longitude;

    public GeoLocation(final double latitude, final double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // The getClass test means a GeoLocation never equals a LocationWithAccuracy, even with the
        // same coordinates.
        if (o != null && getClass() == o.getClass()) {
            final GeoLocation location = (GeoLocation) o;
            // With Double.compare, NaN equals NaN while 0.0 and -0.0 are unequal.
            return Double.compare(location.latitude, latitude) == 0 && Double.compare(location.longitude,
                longitude) == 0;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The != 0.0 test is false for both 0.0 and -0.0, so both hash as 0. Each 64-bit pattern
        // is folded to an int by XOR-ing its two halves.
        long temp = (latitude != 0.0D) ? Double.doubleToLongBits(latitude) : 0L;
        final int result = (int) (temp ^ (temp >>> 32));
        temp = (longitude != 0.0D) ? Double.doubleToLongBits(longitude) : 0L;
        return result * 31 + (int) (temp ^ (temp >>> 32));
    }

    @Override
    public String toString() {
        return "Location{latitude=" + latitude + ", longitude=" + longitude + '}';
    }
}
