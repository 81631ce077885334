/*
 * Pairs a group name with a cooldown in seconds; two instances are equal when both fields match,
 * and hashCode follows the same two fields.
 */
package app.beacon.model;

public final class Cooldown {
    public final int cooldownSeconds;
    public final String groupName;

    public Cooldown(final String groupName, final int cooldownSeconds) {
        this.groupName = groupName;
        this.cooldownSeconds = cooldownSeconds;
    }

    @Override
    public final boolean equals(final Object o) {
        boolean result = true;
        if (this != o) {
            if (o != null && Cooldown.class == o.getClass()) {
                final Cooldown cooldown = (Cooldown) o;
                // groupName is dereferenced here and in hashCode, so it must not be null on the
                // receiving object.
                if (groupName.equals(cooldown.groupName)) {
                    if (cooldownSeconds != cooldown.cooldownSeconds) {
                        result = false;
                    }
                    return result;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // For group "a" (hash 97) and 60 seconds: 97*31+60 = 3067.
        return groupName.hashCode() * 31 + cooldownSeconds;
    }

    @Override
    public final String toString() {
        return "Cooldown{cooldownSeconds=" + cooldownSeconds + ", groupName='" + groupName + '\'' + '}';
    }
}
