/*
 * Logs a "phone_state" event when the app, SDK, device or integration details gathered now differ
 * from the copies kept in settings, and a "location_services_state" event when the location
 * permission label changes. reportAppState reads the last stored values, gathers the current ones
 * from the device info provider and compares each pair. Only when something differs or a stored
 * value is missing does it build the event map, insert it into the SQLite event store and write
 * the current values back, so the next call uses them as its baseline. The settings, event store
 * and device info collaborators are held under interface types and cast to their concrete classes
 * at each use, so the injected objects must be of those classes. After the check it registers a
 * listener on the permission status source, which runs its own compare, log and store cycle
 * against one settings key.
 */
package app.matching;

import com.google.android.gms.tagmanager.zzgn;

import app.data.store.Settings;
import app.data.store.SqliteEventStore;
import app.location3.LocationPermission;
import app.location3.PermissionStatusSource;
import app.logging.LogFilter;
import app.logging.LogLevel;
import app.logging.LogProvider;
import plot.platform.device.Clock;
import plot.platform.device.DeviceInfo;
import app.util.Result;
import app.util.ResultCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class AppStateReporter {
  public final LogLevel eventLogger;
  public final PermissionStatusSource locationSource;
  public final LogProvider appInfoProvider;
  public final LogFilter settingsStore;
  public final Clock clock;
  public final String plotVersion;
  /**
   * Compared with the value stored under PLOT_GOOGLE_PLAY_SERVICES_VERSION and may be empty; an
   * empty value is reported as "()".
   */
  public Result<Integer> googlePlayServicesVersion;
  /**
   * Held only in memory: filled from the stored public key on the first reportAppState call and
   * replaced with the current key after each logged event, so a key change seen by this instance
   * forces a new phone_state event.
   */
  public Result<String> lastReportedId;

  public AppStateReporter(
      LogLevel eventLogger,
      PermissionStatusSource locationSource,
      LogProvider appInfoProvider,
      LogFilter settingsStore,
      Clock clock,
      String plotVersion,
      Result<Integer> googlePlayServicesVersion) {
    this.eventLogger = eventLogger;
    this.locationSource = locationSource;
    this.appInfoProvider = appInfoProvider;
    this.settingsStore = settingsStore;
    this.clock = clock;
    this.plotVersion = plotVersion;
    this.googlePlayServicesVersion = googlePlayServicesVersion;
  }

  /**
   * Logs a "phone_state" event when the app or device state differs from the last stored one,
   * then listens for changes of the location services state.
   */
  public void reportAppState() {
    // An empty Result for any of these keys counts as a change in the check below, so with no
    // stored baseline an event is logged.
    Result<String> lastAppName = ((Settings) settingsStore).getSetting("PLOT_APP_NAME");
    Result<String> lastAppVersion = ((Settings) settingsStore).getSetting("PLOT_APP_VERSION");
    Result<String> lastPlatform = ((Settings) settingsStore).getSetting("PLOT_PLATFORM");
    Result<String> lastPlatformVersion = ((Settings) settingsStore).getSetting("PLOT_PLATFORM_VERSION");
    Result<String> lastFramework = ((Settings) settingsStore).getSetting("PLOT_FRAMEWORK");
    Result<String> lastFrameworkVersion = ((Settings) settingsStore).getSetting("PLOT_FRAMEWORK_VERSION");
    Result<String> lastHardwareManufacturer = ((Settings) settingsStore).getSetting("PLOT_HARDWARE_MANUFACTURER");
    Result<String> lastHardwareModel = ((Settings) settingsStore).getSetting("PLOT_HARDWARE_MODEL");
    Result<String> lastPlotVersion = ((Settings) settingsStore).getSetting("PLOT_PLOT_VERSION");
    Result<String> currentId = ((Settings) settingsStore).getPublicKey();
    Result<Boolean> lastHasNotificationFilter = ((Settings) settingsStore).getBooleanSetting("PLOT_NOTIFICATION_FILTER");
    Result<Boolean> lastHasCustomNotificationHandler = ((Settings) settingsStore).getBooleanSetting("PLOT_CUSTOM_NOTIFICATION_HANDLER");
    Result<Boolean> lastHasCustomGeotriggerHandler = ((Settings) settingsStore).getBooleanSetting("PLOT_CUSTOM_GEOTRIGGER_HANDLER");
    Result<Integer> lastGooglePlayServicesVersion = ((Settings) settingsStore).getIntSetting("PLOT_GOOGLE_PLAY_SERVICES_VERSION");
    // Only the first call seeds the field; later calls keep the key recorded at the last logged
    // event, and that is what gets compared with currentId.
    if (lastReportedId == null) {
      lastReportedId = ((Settings) settingsStore).getPublicKey();
    }
    String currentAppName = ((DeviceInfo) appInfoProvider).getAppName();
    String currentAppVersion = ((DeviceInfo) appInfoProvider).getAppVersion();
    ((DeviceInfo) appInfoProvider).getPlatform();
    String currentPlatformVersion = ((DeviceInfo) appInfoProvider).getOsVersion();
    String currentFramework = ((DeviceInfo) appInfoProvider).getFrameworkName();
    String currentFrameworkVersion = ((DeviceInfo) appInfoProvider).getFrameworkVersion();
    String currentHardwareManufacturer = ((DeviceInfo) appInfoProvider).getManufacturer();
    String currentHardwareModel = ((DeviceInfo) appInfoProvider).getModel();
    boolean currentHasNotificationFilter = ((DeviceInfo) appInfoProvider).isFilterNotificationsEnabled();
    // Any count above zero from zzgn.openNotificationReceiverCount counts as a custom notification
    // handler; zero gives "no".
    int customNoficiationHandlerCount = zzgn.openNotificationReceiverCount(((DeviceInfo) appInfoProvider).context);
    boolean currentHasCustomNotificationHandler = customNoficiationHandlerCount > 0;
    boolean hasGeotriggerHandler = ((DeviceInfo) appInfoProvider).isGeotriggersEnabled();
    // An absent awareness setting counts as false. This flag is sent as combined_monitoring but is
    // neither compared nor stored, so a change in it alone logs no event.
    boolean isCombinedMonitoring = (Boolean) ((Settings) settingsStore).getAwarenessEnabled().orElse(false);
    // Each isEmpty test for a key comes before the get on that key, and || short-circuits, so get
    // is never reached on an empty Result. The stored platform is compared with the constant
    // "Android", and the public key and Play services version are compared as whole Results
    // through equals.
    if (lastAppName.isEmpty()
        || lastAppVersion.isEmpty()
        || lastPlatform.isEmpty()
        || lastPlatformVersion.isEmpty()
        || lastHardwareManufacturer.isEmpty()
        || lastHardwareModel.isEmpty()
        || lastFramework.isEmpty()
        || !lastAppName.get().equals(currentAppName)
        || !lastAppVersion.get().equals(currentAppVersion)
        || !lastPlatform.get().equals("Android")
        || !lastPlatformVersion.get().equals(currentPlatformVersion)
        || !lastHardwareManufacturer.get().equals(currentHardwareManufacturer)
        || !lastHardwareModel.get().equals(currentHardwareModel)
        || lastPlotVersion.isEmpty()
        || !lastPlotVersion.get().equals(plotVersion)
        || !lastReportedId.equals(currentId)
        || !lastFramework.get().equals(currentFramework)
        || lastFrameworkVersion.isEmpty()
        || !lastFrameworkVersion.get().equals(currentFrameworkVersion)
        || !lastGooglePlayServicesVersion.equals(googlePlayServicesVersion)
        || lastHasNotificationFilter.isEmpty()
        || lastHasNotificationFilter.get() != currentHasNotificationFilter
        || lastHasCustomNotificationHandler.isEmpty()
        || lastHasCustomNotificationHandler.get() != currentHasCustomNotificationHandler
        || lastHasCustomGeotriggerHandler.isEmpty()
        || lastHasCustomGeotriggerHandler.get() != hasGeotriggerHandler) {

      // Updated before the event is written, so the next call compares against this key.
      lastReportedId = currentId;

      // Fourteen entries are added below, all as strings; booleans go through yesNo and become
      // "yes" or "no".
      Map<String, String> appState = new HashMap<>(14);

      appState.put("app_name", currentAppName);
      appState.put("app_version", currentAppVersion);
      appState.put("platform", "Android");
      appState.put("platform_version", currentPlatformVersion);
      appState.put("framework", currentFramework);
      appState.put("framework_version", currentFrameworkVersion);
      appState.put("plot_version", plotVersion);
      appState.put("hardware_manufacturer", currentHardwareManufacturer);
      appState.put("hardware_model", currentHardwareModel);
      appState.put("has_notification_filter", yesNo(currentHasNotificationFilter));
      appState.put("has_custom_notification_handler", yesNo(currentHasCustomNotificationHandler));
      appState.put("has_custom_geotrigger_handler", yesNo(hasGeotriggerHandler));
      // An empty Play services version is sent as the literal "()" rather than being left out.
      appState.put("google_play_services_version",
          googlePlayServicesVersion.isEmpty() ? "()" : String.valueOf(googlePlayServicesVersion.get()));
      appState.put("combined_monitoring", yesNo(isCombinedMonitoring));

      Date now = clock.now();
      SqliteEventStore eventStore = (SqliteEventStore) eventLogger;
      // Each event gets a fresh random id from the store's session source and the clock's current
      // time. Only after the insert are the current values written back to settings: booleans as
      // the text "true" or "false", and the Play services version through
      // setGooglePlayServicesVersion.
      eventStore.insertEvent(eventStore.sessionSource.randomId(), "phone_state", now, appState);

      ((Settings) settingsStore).putSetting("PLOT_APP_NAME", currentAppName);
      ((Settings) settingsStore).putSetting("PLOT_APP_VERSION", currentAppVersion);
      ((Settings) settingsStore).putSetting("PLOT_PLATFORM", "Android");
      ((Settings) settingsStore).putSetting("PLOT_PLATFORM_VERSION", currentPlatformVersion);
      ((Settings) settingsStore).putSetting("PLOT_FRAMEWORK", currentFramework);
      ((Settings) settingsStore).putSetting("PLOT_FRAMEWORK_VERSION", currentFrameworkVersion);
      ((Settings) settingsStore).putSetting("PLOT_HARDWARE_MANUFACTURER", currentHardwareManufacturer);
      ((Settings) settingsStore).putSetting("PLOT_HARDWARE_MODEL", currentHardwareModel);
      ((Settings) settingsStore).putSetting("PLOT_PLOT_VERSION", plotVersion);
      ((Settings) settingsStore).putSetting("PLOT_NOTIFICATION_FILTER", currentHasNotificationFilter ? "true" : "false");
      ((Settings) settingsStore).putSetting("PLOT_CUSTOM_NOTIFICATION_HANDLER", currentHasCustomNotificationHandler ? "true" : "false");
      ((Settings) settingsStore).putSetting("PLOT_CUSTOM_GEOTRIGGER_HANDLER", hasGeotriggerHandler ? "true" : "false");
      ((Settings) settingsStore).setGooglePlayServicesVersion(googlePlayServicesVersion);
    }

    // A listener is added on every call, whether or not phone_state was logged. For each status it
    // receives, it compares the permission label with PLOT_LOCATION_SERVICES_ENABLED_V2 and logs
    // location_services_state only when they differ or nothing is stored.
    this.locationSource.addStatusListener(new ResultCallback() {
      @Override public void accept(Object object) {
        LocationPermission validated = (LocationPermission)object;
        Result<String> lastState = ((Settings) settingsStore).getSetting("PLOT_LOCATION_SERVICES_ENABLED_V2");
        String currentState = validated.label;
        if (lastState.isEmpty() || !lastState.get().equals(currentState)) {
          Map<String, String> locationState = new HashMap<>(2);
          locationState.put("current", currentState);
          // With nothing stored yet, previous is sent as "unknown". For example, a first label X
          // gives current=X and previous=unknown; X is then stored, so the same label next time
          // logs nothing.
          locationState.put("previous", lastState.isEmpty() ? "unknown" : lastState.get());
          Date now = clock.now();
          SqliteEventStore eventStore = (SqliteEventStore) eventLogger;
          eventStore.insertEvent(
              eventStore.sessionSource.randomId(), "location_services_state", now, locationState);
          ((Settings) settingsStore).putSetting("PLOT_LOCATION_SERVICES_ENABLED_V2", currentState);
        }
      }
    });
  }

  /**
   * Turns a flag into the "yes"/"no" text used in event maps, while the settings themselves store
   * "true"/"false".
   */
  public static String yesNo(boolean b) {
    return (b) ? "yes" : "no";
  }
}
