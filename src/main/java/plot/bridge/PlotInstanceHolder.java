package plot.bridge;

import android.content.Context;

import app.plot.sdk.bridge.internal.util.WakeLockManager;
import app.plot.sdk.bridge.internal.util.WakeLockSource;

/**
 * Lazily creates a single process-wide WakeLockManager bound to the application context.
 */
public final class PlotInstanceHolder {
    public static final Object lock = new Object();
    public static WakeLockSource instance;

    public static WakeLockSource getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new WakeLockManager(context.getApplicationContext());
            }
        }
        // Read outside the lock; once it is set, the field is never reassigned by the code shown.
        return instance;
    }
}
