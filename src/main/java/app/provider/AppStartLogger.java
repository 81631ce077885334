/*
 * Sends timing events through c.d.a.c.b_2, creating one n event per call with a named numeric
 * attribute and a matching log line. enabled is the negation of zzgn.debugBuild, so only non-debug
 * builds send anything. When enabled, the constructor also sends one "appVersion" event carrying
 * zzgn.versionName.
 */
package app.provider;

import app.core.performance.PerformanceLogger;

import c.d.a.c.n;

import com.google.android.gms.tagmanager.zzgn;

/**
 * Performance logger whose events are sent only when enabled, which is fixed at construction from
 * zzgn.debugBuild.
 */
public class AppStartLogger implements PerformanceLogger {
    /**
     * Tag for this class's log lines.
     */
    public String tag = AppStartLogger.class.getSimpleName();

    public final c.d.a.c.b_2 eventLogger;

    public final boolean enabled;

    public AppStartLogger(c.d.a.c.b_2 eventLogger)
    {
        this.eventLogger = eventLogger;
        this.enabled = !zzgn.debugBuild;
        if(enabled)
        {
            // Version event sent once per logger instance.
            n appVersionLog = new n("appVersion");
            String appVersion = zzgn.versionName;
            c.d.a.c.c_2 attributes = appVersionLog.b;
            // adds the "version" attribute when key and value pass validation
            if (!attributes.a.a("version", "key") && !attributes.a.a(appVersion, "value")) {
                attributes.a(attributes.a.a("version"), attributes.a.a(appVersion));
            }
            // Sent even when the version attribute was not added.
            eventLogger.a(appVersionLog);
        }
    }

    @Override
    public void logRequestTime(String name, long duration) {
        if(enabled)
        {
            n event = new n(name);
            // The duration is attached as "requestTime" and also logged at info level with the
            // name.
            event.a("requestTime", duration);
            zzgn.logInfo(tag, "log api request for '" + name + "' time: " + duration);
            eventLogger.a(event);
        }
    }

    @Override
    public void logAppStart(long appLaunchCompletedTs, long loginLaunchCompletedTs, long verifyLaunchCompletedTs) {
        if(enabled)
        {
            n event = new n("appStart");
            // The value goes out under the attribute "duration".
            event.a("duration", appLaunchCompletedTs);
            zzgn.logDebug(tag, "log app start time", true);
            eventLogger.a(event);
        }
    }
}
