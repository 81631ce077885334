/*
 * Supplies a persistent device id, generated on first use and read back from settings afterwards.
 */
package plot.platform.device;

import app.data.store.Settings;
import app.logging.LogFilter;
import app.util.Result;

public final class PlotSettingsHolder {
  public final SessionProvider uuidSource;
  public final LogFilter storage;

  public PlotSettingsHolder(SessionProvider uuidSource,
                               LogFilter storage) {
    this.uuidSource = uuidSource;
    this.storage = storage;
  }

  public String getDeviceId() {
    final String deviceIdKey = "PLOT_DEVICE_ID";
    // The LogFilter passed in must also be a Settings, or this cast throws ClassCastException.
    final Result<String> fromSettings = ((Settings) storage).getSetting(deviceIdKey);
    if (fromSettings.isEmpty()) {
      String uuid = uuidSource.randomId();
      ((Settings) storage).putSetting(deviceIdKey, uuid);
      // The new id is stored before it is returned, so later calls read it back instead of
      // generating another.
      return uuid;
    } else {
      return fromSettings.get();
    }
  }
}
