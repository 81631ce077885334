/*
 * Reports the installed app's version code and an enabled flag that starts false. It keeps the
 * context, a preferences store and a list of session listeners. That list starts empty, and the
 * cookie store appends itself to it.
 */
package appinfo;

import android.content.Context;
import android.content.pm.PackageManager;

import app.prefs.PrefsStore;

import java.util.ArrayList;
import java.util.Collection;

public class AppVersionProvider implements VersionInfo, PackageInfoSource {
    public final Context context;
    public final PrefsStore settings;
    public final String tag = AppVersionProvider.class.getSimpleName();
    public Collection<SessionListener> listeners;
    public boolean initialized;
    public boolean enabled = false;

    public AppVersionProvider(Context context, PrefsStore settings) {
        this.context = context;
        this.settings = settings;

        this.listeners = new ArrayList<>();
    }

    /**
     * Returns 0 when the package manager cannot find this app's own package, after printing the
     * trace.
     */
    public int getVersionCode() {
        int appVersionCode = 0;
        try {
            String packageName = context.getPackageName();
            appVersionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionCode;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
