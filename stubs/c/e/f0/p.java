// Stand-in for the Facebook SDK's user-properties update task (obfuscated name p): stores the
// properties as the current ones.
package c.e.f0;

import android.os.Bundle;

public class p implements Runnable {

    public static volatile Bundle userProperties;

    public final Bundle properties;
    public final String applicationId;

    public p(Bundle properties, String applicationId, Object callback) {
        this.properties = properties;
        this.applicationId = applicationId;
    }

    @Override
    public void run() {
        userProperties = properties;
    }
}
