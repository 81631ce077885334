/*
 * Produces a fresh random UUID string on each call.
 */
package plot.platform.device;

import java.util.UUID;

public final class SessionProvider {

    public SessionProvider() {}

    public String randomId() {
        return UUID.randomUUID().toString();
    }
}
