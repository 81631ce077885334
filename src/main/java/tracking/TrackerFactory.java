/*
 * Dagger factory whose get returns the value j_2.a gives for the injected application, after
 * configuring it through static j_2 calls. The environment string is set first. Then five entries
 * from zzgn fields and one fixed libVersion go into the object from j_2.a().c(), which is finally
 * passed to j_2.a().g.a.
 */
package tracking;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.di.providers.Preconditions2;

import c.b.a.j_2;
import c.b.a.q;
import c.b.a.q0;

import com.google.android.gms.tagmanager.zzgn;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrackerFactory implements Factory<q> {
    /**
     * Used only to read the debuggable flag from the application info.
     */
    public final Provider<Context> contextProvider;
    public final Provider<Application> applicationProvider;

    public TrackerFactory(Provider<Context> contextProvider,
                          Provider<Application> applicationProvider) {

        this.contextProvider = contextProvider;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public q get() {
        q tracker = provideTracker(contextProvider.get(), applicationProvider.get());
        Preconditions2.checkNotNull(tracker,
                "Cannot return null from a non-@Nullable @Provides method");
        return tracker;
    }

    private static q provideTracker(Context context, Application application) {
        q tracker;
        tracker = j_2.a(application);
        j_2.a().a(zzgn.codeBase);
        // True when the FLAG_DEBUGGABLE bit is set in the application info flags.
        boolean debuggable = (context.getApplicationInfo().flags &
                              ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Production is set first, then overridden to development when the zzgn.debugBuild flag is set or
        // the build is debuggable.
        j_2.a("production");
        // Either source alone is enough to select development.
        if (zzgn.debugBuild || debuggable) {
            j_2.a("development");
        }
        q0 config = j_2.a().c();
        config.a("app", "appIdentifier", zzgn.appId);
        config.a("app", "codebase", zzgn.codeBase);
        config.a("app", "deviceId", zzgn.deviceId);
        config.a("app", "apiUrl", zzgn.apiUrl);
        config.a("app", "libVersion", "25.0");
        config.a("app", "shopAppVersion", zzgn.versionName);
        j_2.a().g.a(config);
        return tracker;
    }
}
