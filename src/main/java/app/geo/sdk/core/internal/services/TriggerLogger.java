package app.geo.sdk.core.internal.services;

import android.util.Log;

import app.logging.Logger;
import app.util.Result;

/**
 * Writes the SDK's debug messages (which PlotLogger drops) to the Android log under "PlotTrigger/".
 */
public final class TriggerLogger implements Logger {
    /**
     * Errors and warnings are dropped; only debug messages reach the log.
     */
    @Override
    public void logError(String tag, String msg, Result<Throwable> cause) {
    }

    @Override
    public void logDebug(String tag, String msg, Result<Throwable> cause) {
        // An absent cause passes null, so Log.d prints no stack trace.
        Log.d("PlotTrigger/" + tag, msg, cause.orElse(null));
    }

    @Override
    public void logWarn(String tag, String msg, Result<Throwable> cause) {
    }
}
