/*
 * Looks up the platform ConnectivityManager from the held Context on every call, keeping no
 * reference to it.
 */
package plot.platform.device;

import android.content.Context;
import android.net.ConnectivityManager;

public final class ConnectivityProvider {

  public final Context context;

  public ConnectivityProvider(Context context) {
    this.context = context;
  }

  public ConnectivityManager getConnectivityManager() {
      return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
  }
}
