/*
 * Reports whether the application carries the debuggable flag, by masking its application info
 * flags.
 */
package app.core.tracking.debug.check;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/**
 * Tells whether the application was built debuggable.
 */
public final class DebugDetector {

    private DebugDetector() {
    }

    public static boolean isDebuggable(Application application) {
        // Other flag bits do not affect the result.
        return (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
