/*
 * Sends error and warning messages to the Android log with each tag prefixed "Plot/", and drops
 * debug messages.
 */
package plot.platform.device;

import android.util.Log;

import app.logging.Logger;
import app.util.Result;

public final class PlotLogger implements Logger {

  @Override
  public void logError(final String tag,
                       final String msg,
                       final Result<Throwable> cause) {
    // For example, tag "Net" is logged as "Plot/Net"; an Absent cause is passed as null, so no
    // stack trace is printed.
    final String prefixedTag = "Plot/" + tag;
    Log.e(prefixedTag, msg, cause.orElse(null));
  }

  @Override
  public void logWarn(final String tag,
                      final String msg,
                      final Result<Throwable> cause) {
      final String prefixedTag = "Plot/" + tag;
      Log.w(prefixedTag, msg, cause.orElse(null));
  }

  @Override
  public void logDebug(final String tag,
                       final String msg,
                       final Result<Throwable> cause) {
    // Debug messages are discarded.
  }
}
