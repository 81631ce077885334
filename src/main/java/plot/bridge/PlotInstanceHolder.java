/*
 * Lazily creates one shared WakeLockManager under a static lock and returns it as a LockProvider
 * on every later call.
 */
package plot.bridge;

import android.content.Context;

import app.util.LockProvider;
import app.util.WakeLockManager;

public final class PlotInstanceHolder {
    public static final Object lock = new Object();
    public static LockProvider instance;

    public static LockProvider getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                // Built from the first caller's application context; contexts passed on later
                // calls are ignored.
                instance = new WakeLockManager(context.getApplicationContext());
            }
        }
        return instance;
    }
}
