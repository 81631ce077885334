/*
 * Pairs a possibly null key with a long timestamp, with value equality.
 */
package app.beacon.model;

public final class KeyTimestamp {
    public final String key;
    public final long timestamp;

    public KeyTimestamp(final String key, final long timestamp) {
        this.key = key;
        this.timestamp = timestamp;
    }

    @Override
    public final boolean equals(final Object o) {
        boolean result = true;
        if (this != o) {
            if (o == null || KeyTimestamp.class != o.getClass()) {
                result = false;
            } else {
                final KeyTimestamp other = (KeyTimestamp) o;
                if (timestamp != other.timestamp) {
                    result = false;
                } else if (key != null) {
                    result = key.equals(other.key);
                } else if (other.key != null) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        final int result = (key != null) ? key.hashCode() : 0;
        // A null key contributes 0, and the timestamp is folded by XOR-ing its high and low
        // halves.
        return result * 31 + (int) (timestamp ^ (timestamp >>> 32));
    }
}
