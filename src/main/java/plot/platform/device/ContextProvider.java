/*
 * Gives access to the named SharedPreferences file and reads a service-enabled flag from it.
 */
package plot.platform.device;

import android.content.Context;
import android.content.SharedPreferences;

import app.logging.LogReporter;
import app.util.Absent;
import app.util.Present;
import app.util.Result;

public final class ContextProvider implements LogReporter {

  public final Context context;
  public final String prefsName;

  public ContextProvider(Context context, String prefsName) {
    this.context = context;
    this.prefsName = prefsName;
  }

  public Result<Boolean> isServiceEnabled() {
    final SharedPreferences sharedPreferences = getPreferences();
    final String plotServiceEnabled = "PLOT_SERVICE_ENABLED";
    // Checking contains first lets callers tell a flag that was never written (Absent) from one
    // stored as false.
    if (sharedPreferences.contains(plotServiceEnabled)) {
      return new Present<>(sharedPreferences.getBoolean(plotServiceEnabled, false));
    } else {
      return Absent.instance;
    }
  }

    public SharedPreferences getPreferences() {
        // Opens the file named in the constructor with MODE_MULTI_PROCESS.
        return this.context.getSharedPreferences(this.prefsName, Context.MODE_MULTI_PROCESS);
    }
}
