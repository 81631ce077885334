/*
 * Reads the latest sticky battery-changed broadcast to report the charging state and the charge
 * percentage.
 */
package plot.platform.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public final class BatteryInfo {


  public final Context context;

  public BatteryInfo(Context context) {
    this.context = context;
  }

  public final boolean isCharging() {
    IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    // Passing a null receiver only returns the last sticky broadcast; nothing stays registered.
    Intent batteryStatus = context.registerReceiver(null, ifilter);

    if (batteryStatus == null) {
      return false;
    } else {
      int chargingStatus = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
      // A full battery also counts as charging here.
      boolean isCharging = chargingStatus == BatteryManager.BATTERY_STATUS_CHARGING
          || chargingStatus == BatteryManager.BATTERY_STATUS_FULL;
      return isCharging;
    }
  }

  public final int getBatteryLevel() {
    IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    Intent batteryStatus = context.registerReceiver(null, ifilter);

    int batteryLevel = (batteryStatus != null) ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
    int batteryScale = (batteryStatus != null) ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;
    // Takes the level over the scale, times 100, then truncates: level 1 with scale 3 gives 33.33,
    // which is returned as 33.
    final float percentage = ((float)batteryLevel / (float)batteryScale) * 100;

    return (int)percentage;
  }
}
