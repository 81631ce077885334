package start;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

/**
 * What Android does at the app's process start and Robolectric, the host here, does not: the
 * application info names its process (the package, as on a device; WorkManager ignores the work of
 * any other process) and the manifest's content providers are created (androidx.startup's
 * InitializationProvider initializes WorkManager).
 */
public final class AppProcess {
    private AppProcess() {
    }

    @SuppressWarnings("unchecked")
    public static void start(Application app) throws Exception {
        app.getApplicationInfo().processName = app.getPackageName();
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
        }
    }
}
