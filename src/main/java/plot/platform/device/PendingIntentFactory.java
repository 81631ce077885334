/*
 * Creates broadcast PendingIntents bound to the held Context, so callers supply only the request
 * code, intent and flags.
 */
package plot.platform.device;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class PendingIntentFactory {
  public final Context context;

  public PendingIntentFactory(Context context) {
    this.context = context;
  }

  public PendingIntent createBroadcast(int requestCode, Intent intent, int flags) {
    return PendingIntent.getBroadcast(context, requestCode, intent, flags);
  }

}
