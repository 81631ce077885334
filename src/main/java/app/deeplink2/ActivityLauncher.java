/*
 * Starts an activity from an intent, optionally with the app's launch activity placed beneath it
 * in a new back stack, depending on a boolean setting.
 */
package app.deeplink2;

import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

import app.data.store.Settings;
import app.logging.LogFilter;

public final class ActivityLauncher {
  public final Context context;
  public final LogFilter settings;

  public ActivityLauncher(Context context, LogFilter settings) {
    this.context = context;
    this.settings = settings;
  }

  public void launch(Intent intent) {
    // An unset setting reads as false, so the plain single-activity start is the default; the
    // settings object must be a Settings instance or the cast throws.
    boolean addMainToBackStack = ((Settings) settings).getBooleanSetting("PLOT_ADD_MAIN_ACTIVITY_TO_BACK_STACK").isEmpty()
        ? false
        : (Boolean) ((Settings) settings).getBooleanSetting("PLOT_ADD_MAIN_ACTIVITY_TO_BACK_STACK").get();
    if (addMainToBackStack) {
      // Add the main activity to our @link{TaskStackBuilder} to get the "correct" back navigation (main activity first)
      TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
      // This is null when the package declares no launchable activity; the target intent is then
      // started alone through the stack builder.
      Intent mainActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      if (mainActivity != null) {
        stackBuilder.addNextIntent(mainActivity);
      }

      stackBuilder.addNextIntent(intent);
      stackBuilder.startActivities();
      return;
    }
    // Starting an activity from a non-Activity context requires NEW_TASK, otherwise Android
    // throws.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
