/*
 * Names a point in time given in epoch seconds.
 */
package app.beacon.model;

import java.util.Date;

public final class Expiration {
    public final Date expiry;
    public final String name;

    public Expiration(final String name, final long epoch) {
        this.name = name;
        // Date expects milliseconds; the long multiplication turns 90 seconds into 90,000 ms.
        expiry = new Date(epoch * 1000L);
    }
}
