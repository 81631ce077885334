package app.session;

import com.google.android.gms.tagmanager.zzgn;

import lifecycle.TrimMemoryListener;

/**
 * The activity's page session. The lifecycle registry hands it the system's memory trim requests
 * on its own scale (10 while running moderately low down to 2 for an unknown level).
 */
public class SessionProvider implements TrimMemoryListener {

    public String logTag = SessionProvider.class.getSimpleName();

    /** The last trim level asked for; 0 while none was. */
    public int trimLevel;

    public void trimMemory(int level) {
        trimLevel = level;
        zzgn.d(logTag, "trimMemory to level " + level);
    }
}
