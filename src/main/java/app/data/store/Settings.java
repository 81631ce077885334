package app.data.store;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.tagmanager.zzgn;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.logging.LogFilter;
import app.logging.LogReporter;
import app.beacon.model.EventKind;
import app.beacon.model.GeoLocation;
import app.beacon.model.LocationWithAccuracy;
import plot.platform.device.ContextProvider;
import app.util.Absent;
import app.util.Present;
import app.util.Result;

/**
 * Class to manage the storage of all the settings that need to be persisted.
 */
public final class Settings implements LogFilter {
  /**
   * Shared with the migration registered in the constructor, so migration writes go through the
   * same database helper as normal reads and writes.
   */
  public final DatabaseHelper dbHelper;
  public final LogReporter context;
  public SimpleDateFormat dateFormat;

  public Settings(DatabaseHelper dbHelper, final LogReporter context,
      final Context appContext, final String prefsName) {
    this.dbHelper = dbHelper;
    this.context = context;
    // SimpleDateFormat is not thread-safe; getDateSetting and putDateSetting share this one
    // instance, so concurrent callers can corrupt parsing or formatting.
    dateFormat = zzgn.dateFormat("HH:mm:ss MMM d yyyy");

    /**
     * Creates the settings tables and migrates settings from shared preferences
     * to the database.
     */
    class SettingsMigration implements Migration {
      @Override
      public void onCreate(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS settings;");
        database
            .execSQL("CREATE TABLE settings ( key TEXT PRIMARY KEY, value TEXT);");
        database.execSQL("DROP TABLE IF EXISTS properties;");
        database
            .execSQL("CREATE TABLE properties ( property TEXT PRIMARY KEY, value TEXT, "
                + " is_server_side INTEGER NOT NULL DEFAULT 0);");
      }

      @Override
      public void onUpgrade(SQLiteDatabase database, int oldVersion) {
        // Any version before 5 rebuilds both tables from scratch, so the property column added for
        // version 28 is already present and the ALTER branch is skipped.
        if (oldVersion < 5) {
          // Recreate the tables and copy the settings over from shared preferences.
          onCreate(database);
          // Each key is copied only if present, so a missing preference never becomes a stored
          // null or zero in the settings table.
          SharedPreferences oldSettings = appContext.getSharedPreferences(
              prefsName, Context.MODE_MULTI_PROCESS);
          if (oldSettings.contains("PLOT_DEVICE_ID")) {
            putSetting("PLOT_DEVICE_ID",
                oldSettings.getString("PLOT_DEVICE_ID", null));
          }
          if (oldSettings.contains("PLOT_PUBLIC_KEY")) {
            putSetting("PLOT_PUBLIC_KEY",
                oldSettings.getString("PLOT_PUBLIC_KEY", null));
          }
          if (oldSettings.contains("PLOT_NOTIFICATIONS_TIMESTAMP")) {
            putLongSetting(
                "PLOT_NOTIFICATIONS_TIMESTAMP",
                oldSettings.getLong("PLOT_NOTIFICATIONS_TIMESTAMP", 0));
          }
          if (oldSettings.contains("PLOT_LOCATION_TIMESTAMP")) {
            putLongSetting(
                "PLOT_LOCATION_TIMESTAMP",
                oldSettings.getLong("PLOT_LOCATION_TIMESTAMP", 0));
          }
          if (oldSettings.contains("PLOT_APP_NAME")) {
            putSetting("PLOT_APP_NAME",
                oldSettings.getString("PLOT_APP_NAME", null));
          }
          if (oldSettings.contains("PLOT_APP_VERSION")) {
            putSetting("PLOT_APP_VERSION",
                oldSettings.getString("PLOT_APP_VERSION", null));
          }
          if (oldSettings.contains("PLOT_PLATFORM")) {
            putSetting("PLOT_PLATFORM",
                oldSettings.getString("PLOT_PLATFORM", null));
          }
          if (oldSettings.contains("PLOT_PLATFORM_VERSION")) {
            putSetting("PLOT_PLATFORM_VERSION",
                oldSettings.getString("PLOT_PLATFORM_VERSION", null));
          }
          if (oldSettings.contains("PLOT_HARDWARE_MANUFACTURER")) {
            putSetting(
                "PLOT_HARDWARE_MANUFACTURER",
                oldSettings
                    .getString("PLOT_HARDWARE_MANUFACTURER", null));
          }
          if (oldSettings.contains("PLOT_HARDWARE_MODEL")) {
            putSetting("PLOT_HARDWARE_MODEL",
                oldSettings.getString("PLOT_HARDWARE_MODEL", null));
          }
          if (oldSettings.contains("PLOT_PLOT_VERSION")) {
            putSetting("PLOT_PLOT_VERSION",
                oldSettings.getString("PLOT_PLOT_VERSION", null));
          }
          if (oldSettings.contains("PLOT_LAST_MATCH_TIMESTAMP")) {
            putLongSetting("PLOT_LAST_MATCH_TIMESTAMP",
                oldSettings.getLong("PLOT_LAST_MATCH_TIMESTAMP", 0));
          }
          // The boolean preference is stored as the text "true" or "false", the form
          // getBooleanSetting compares against.
          if (oldSettings.contains("PLOT_EMULATOR_TESTING")) {
            putSetting("PLOT_EMULATOR_TESTING",
                oldSettings.getBoolean("PLOT_EMULATOR_TESTING", false)
                    ? "true" : "false");
          }
          // Read both values before the preferences are cleared below, or the flag would be lost.
          boolean wasServiceEnabled = oldSettings.contains("PLOT_SERVICE_ENABLED");
          boolean isServiceEnabled = oldSettings.getBoolean("PLOT_SERVICE_ENABLED", false);
          SharedPreferences.Editor editor = oldSettings.edit();
          editor.clear();
          editor.apply();
          // Written after the clear, since setServiceEnabled also writes this flag back into
          // shared preferences; doing it first would have it wiped by the clear.
          if (wasServiceEnabled) {
            setServiceEnabled(isServiceEnabled);
          }
        } else if (oldVersion < 28) {
          // Add the column for server-side properties.
          database.execSQL("ALTER TABLE properties ADD COLUMN is_server_side INTEGER NOT NULL DEFAULT 0");
        }
        // The stored timestamps are reset on every upgrade.
        database.execSQL("DELETE FROM settings WHERE KEY='PLOT_NOTIFICATIONS_TIMESTAMP'");
        database.execSQL("DELETE FROM settings WHERE KEY='PLOT_LAST_MATCH_TIMESTAMP'");
        database.execSQL("DELETE FROM settings WHERE KEY='PLOT_LOCATION_TIMESTAMP'");
      }
    }
    // Must be registered before the helper first opens the database, or onCreate and onUpgrade
    // never run for these tables.
    dbHelper.migrations.add(new SettingsMigration());
  }

  /**
   * Set the boolean indicating whether the service is enabled, both in the
   * database and in the shared preferences.
   */
  public void setServiceEnabled(boolean enabled) {
    putSetting("PLOT_SERVICE_ENABLED", enabled ? "true" : "false");
    // Assumes the reporter is also a ContextProvider; otherwise this cast throws
    // ClassCastException after the database write has already happened.
    SharedPreferences settings = ((ContextProvider) context).getPreferences();
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean("PLOT_SERVICE_ENABLED", enabled);
    editor.apply();
  }

  /**
   * Get the boolean indicating whether the service is enabled.
   */
  public Result<Boolean> isServiceEnabled() {
    return getBooleanSetting("PLOT_SERVICE_ENABLED");
  }

  /**
   * Get the last acquired location.
   */
  public Result<LocationWithAccuracy> getLastLocationAcquired() {
    // A missing value becomes an empty string, which fails the parse below and yields Absent.
    String latlngstr = getSetting("PLOT_LAST_LOCATION_ACQUIRED").orElse("");
    try {
      // Stored as "latitude:longitude:accuracy", e.g. "52.1:4.3:15.0"; fewer than three parts or a
      // bad number is caught and treated as absent.
      String[] latlngstrs = latlngstr.split(":");
      double latitude = Double.valueOf(latlngstrs[0]);
      double longitude = Double.valueOf(latlngstrs[1]);
      float accuracy = Float.valueOf(latlngstrs[2]);
      LocationWithAccuracy latlng = new LocationWithAccuracy(latitude, longitude, accuracy);
      return new Present(latlng);
    } catch (Exception e) {
      return Absent.instance;
    }
  }

  public void saveLastLocationAcquired(LocationWithAccuracy location) {
    putSetting("PLOT_LAST_LOCATION_ACQUIRED", location.latitude + ":" + location.longitude
        + ":" + location.accuracy);
  }

  public Result<Boolean> getAwarenessEnabled() {
    return getBooleanSetting("PLOT_USE_AWARENESS");
  }
  
  /**
   * Get the stored public key of this device. Absent if it has never been
   * stored.
   */
  public Result<String> getPublicKey() {
    return getSetting("PLOT_PUBLIC_KEY");
  }

  /**
   * Get the location to use for retrieving notifications.
   */
  public Result<GeoLocation> getNotificationsLocation() {
    Result<Double> latitudeResult = getDoubleSetting("PLOT_NOTIFICATIONS_LOCATION_LATITUDE");
    Result<Double> longitudeResult = getDoubleSetting("PLOT_NOTIFICATIONS_LOCATION_LONGITUDE");
    if (latitudeResult.isEmpty() || longitudeResult.isEmpty()) {
      return Absent.instance;
    } else {
      GeoLocation location = new GeoLocation(
          latitudeResult.get(), longitudeResult.get());
      return new Present(location);
    }
  }

  /**
   * Save the location to use for retrieving notifications.
   */
  public void saveNotificationsLocation(GeoLocation location) {
    putDoubleSetting("PLOT_NOTIFICATIONS_LOCATION_LATITUDE", location.latitude);
    putDoubleSetting("PLOT_NOTIFICATIONS_LOCATION_LONGITUDE", location.longitude);
  }

  /**
   * Get the stored test location.
   */
  public Result<LocationWithAccuracy> getTestLocation() {
    Result<Double> latitudeResult = getDoubleSetting("PLOT_TEST_LOCATION_LATITUDE");
    Result<Double> longitudeResult = getDoubleSetting("PLOT_TEST_LOCATION_LONGITUDE");
    Result<Float> accuracyResult;
    Result<String> accuracyStringResult = getSetting("PLOT_TEST_LOCATION_ACCURACY");
    if (accuracyStringResult.isEmpty()) {
      accuracyResult = Absent.instance;
    } else {
      // A malformed accuracy throws NumberFormatException here instead of yielding Absent.
      accuracyResult = new Present(Float.parseFloat(accuracyStringResult.get()));
    }
    if (latitudeResult.isEmpty() || longitudeResult.isEmpty() || accuracyResult.isEmpty()) {
      return Absent.instance;
    } else {
      LocationWithAccuracy location = new LocationWithAccuracy(
          latitudeResult.get(), longitudeResult.get(), accuracyResult.get());
      return new Present(location);
    }
  }

  /**
   * Set the test location.
   */
  public void saveTestLocation(LocationWithAccuracy location) {
    putDoubleSetting("PLOT_TEST_LOCATION_LATITUDE", location.latitude);
    putDoubleSetting("PLOT_TEST_LOCATION_LONGITUDE", location.longitude);
    putSetting("PLOT_TEST_LOCATION_ACCURACY", String.valueOf(location.accuracy));
  }

  /**
   * Set beacon UUIDs, stored as a comma separated list. An empty set removes
   * the setting.
   */
  public void setBeaconUuids(Set<String> beaconUuids) {
    if (beaconUuids.isEmpty()) {
      removeSetting("PLOT_BEACON_UUIDS");
    } else {
      StringBuilder beaconUuidsString = new StringBuilder();
      Iterator<String> itr = beaconUuids.iterator();
      int i = 0;
      while (itr.hasNext()) {
        beaconUuidsString.append(itr.next().toString());
        // A comma goes between items but not after the last, e.g. {a, b} becomes "a,b".
        if (i < beaconUuids.size() - 1) {
          beaconUuidsString.append(",");
        }
        i++;
      }
      putSetting("PLOT_BEACON_UUIDS", beaconUuidsString.toString());
    }
  }
  
  /**
   * Get the beacon UUIDs that have been stored.
   */
  public Set<String> getBeaconUuids() {
    Result<String> uuidsString = getSetting("PLOT_BEACON_UUIDS");
    if (uuidsString.isPresent()) {
      // No escaping is applied, so a UUID containing a comma would come back split into two
      // entries.
      String[] uuidsArray = uuidsString.get().split(",");
      Set<String> uuids = new HashSet<String>(uuidsArray.length);
      for (String uuidString : uuidsArray) {
        uuids.add(uuidString);
      }
      return uuids;
    } else {
      return Collections.emptySet();
    }
  }

  /**
   * Set the property with the given name and value. An empty value removes
   * the property.
   */
  public void putProperty(String property, String value, boolean isServerSide) {
    SQLiteDatabase database = dbHelper.openDatabase();
    // Only the empty string deletes; a null value is stored through replace.
    if ("".equals(value)) {
      database.delete("properties", "property = ?", new String[] { property });
    } else {
      ContentValues values = new ContentValues();
      values.put("property", property);
      values.put("value", value);
      values.put("is_server_side", isServerSide ? 1 : 0);
      // replace overwrites any row with the same property, as property is the primary key.
      database.replace("properties", null, values);
    }
  }

  public Result<String> getAdvertiserId() {
    return getSetting("PLOT_ADVERTISER_ID");
  }

  public Result<Boolean> getAdvertiserOptOut() {
    return getBooleanSetting("PLOT_ADVERTISER_OPT_OUT");
  }

  /**
   * Get all properties.
   */
  public Map<String, String> getAllProperties() {
    Map<String, String> result = new HashMap<String, String>();
    SQLiteDatabase database = dbHelper.openDatabase();
    Cursor cursor = null;
    try {
      cursor = database.query("properties", new String[] { "property", "value" },
          null, null, null, null, null);
      while (cursor.moveToNext()) {
        result.put(cursor.getString(cursor
            .getColumnIndex("property")), cursor.getString(cursor
            .getColumnIndex("value")));
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return result;
  }

  /**
   * Get the date stored for the given key.
   */
  public Result<Date> getDateSetting(String string) {
    Result<String> result = getSetting(string);
    if (result.isEmpty()) {
      return Absent.instance;
    } else {
      try {
        // Parsing uses the same pattern as putDateSetting, e.g. "14:05:09 Mar 3 2021"; a value
        // written in any other form is logged and treated as absent.
        return new Present(dateFormat.parse(result.get()));
      } catch (ParseException e) {
        e.printStackTrace();
        return Absent.instance;
      }
    }
  }

  /**
   * Store the date for the given key (formatted, for readability).
   */
  public void putDateSetting(String key, Date d) {
    String stored = dateFormat.format(d);
    putSetting(key, stored);
  }

  /**
   * Get the boolean indicating whether background location should be used.
   */
  public Result<Boolean> getBackgroundLocationEnabled() {
    return getBooleanSetting("PLOT_BACKGROUND_LOCATION_ENABLED");
  }

  /**
   * Set the boolean indicating whether background location should be used.
   */
  public void setBackgroundLocationEnabled(Boolean backgroundLocationEnabled) {
    putSetting("PLOT_BACKGROUND_LOCATION_ENABLED",
        backgroundLocationEnabled ? "true" : "false");
  }

  /**
   * Get the time of the last match run for the given event kind.
   */
  public Result<Date> getLastMatchRun(EventKind eventKind) {
    // One key per event kind, e.g. "PLOT_LAST_MATCH_RUN_REGION_" followed by the kind's toString.
    return getDateSetting("PLOT_LAST_MATCH_RUN_REGION_" + eventKind.toString());
  }

  /**
   * Set the time of the last match run for the given event kind.
   */
  public void setLastMatchRun(EventKind eventKind, Date lastMatchRun) {
    putDateSetting("PLOT_LAST_MATCH_RUN_REGION_" + eventKind.toString(), lastMatchRun);
  }

  /**
   * Set the activities to use for activity transition recognition, each
   * followed by '&'.
   */
  public void setTransitionRecognitionActivities(List<String> transitionRecognizedActivities) {
    StringBuilder stringBuilder = new StringBuilder();
    for (String activity : transitionRecognizedActivities) {
      // Every entry, including the last, is followed by '&', e.g. [a, b] becomes "a&b&"; an empty
      // list stores an empty string rather than removing the setting.
      stringBuilder.append(activity + "&");
    }
    putSetting("PLOT_TRANSITION_RECOGNITION_ACTIVITIES", stringBuilder.toString());
  }

  /**
   * Get the boolean value indicating whether debugging is enabled.
   */
  public Result<Boolean> getDebugEnabled() {
    return getBooleanSetting("PLOT_DEBUG_ENABLED");
  }

  /**
   * Get the boolean value indicating whether emulator testing is enabled.
   */
  public Result<Boolean> getEmulatorTesting() {
    return getBooleanSetting("PLOT_EMULATOR_TESTING");
  }

  /**
   * Set the boolean value indicating whether events should be stored. An
   * absent value removes the setting.
   */
  public void setStoreEvents(Result<Boolean> storeEvents) {
    if (storeEvents.isEmpty()) {
      removeSetting("PLOT_STORE_EVENTS");
    } else {
      putSetting("PLOT_STORE_EVENTS", storeEvents.get() ? "true" : "false");
    }
  }

  /**
   * Set the boolean value indicating whether notifications should be force
   * updated.
   */
  public void setNotificationsForceUpdate(boolean forceUpdate) {
    putSetting("PLOT_NOTIFICATIONS_FORCE_UPDATE", forceUpdate ? "true" : "false");
  }

  /**
   * Get the maximum number of geofences to monitor.
   */
  public Result<Integer> getMaxGeofencesMonitored() {
    return getIntSetting("PLOT_MAX_GEOFENCES_MONITORED");
  }

  /**
   * Get the small icon to use.
   */
  public Result<Integer> getSmallIcon() {
    return getIntSetting("PLOT_SMALL_ICON");
  }

  /**
   * Set the suspend interval. An absent value removes the setting.
   */
  public void setSuspendInterval(Result<Integer> suspendIntervalResult) {
    if (suspendIntervalResult.isEmpty()) {
      removeSetting("PLOT_SUSPEND_INTERVAL");
    } else {
      putIntSetting("PLOT_SUSPEND_INTERVAL", suspendIntervalResult.get());
    }
  }

  /**
   * Set the version of Google Play services. An absent value removes the
   * setting.
   */
  public void setGooglePlayServicesVersion(Result<Integer> googlePlayServicesVersionResult) {
    if (googlePlayServicesVersionResult.isEmpty()) {
      removeSetting("PLOT_GOOGLE_PLAY_SERVICES_VERSION");
    } else {
      putIntSetting("PLOT_GOOGLE_PLAY_SERVICES_VERSION", googlePlayServicesVersionResult.get());
    }
  }

  /**
   * Get the stored boolean stored in the settings table with the given key.
   */
  public Result<Boolean> getBooleanSetting(String key) {
    Result<String> result = getSetting(key);
    if (result.isEmpty()) {
      return Absent.instance;
    } else {
      // Any stored text other than exactly "true" reads as false.
      return new Present("true".equals(result.get()));
    }
  }

  /**
   * Get the integer stored in the settings table with the given key.
   */
  public Result<Integer> getIntSetting(String key) {
    Result<String> result = getSetting(key);
    if (result.isEmpty()) {
      return Absent.instance;
    } else {
      // A stored value that is not an integer throws NumberFormatException rather than returning
      // Absent.
      return new Present(Integer.parseInt(result.get()));
    }
  }

  /**
   * Get the double stored in the settings table with the given key.
   */
  public Result<Double> getDoubleSetting(String key) {
    Result<String> result = getSetting(key);
    if (result.isEmpty()) {
      return Absent.instance;
    } else {
      return new Present(Double.parseDouble(result.get()));
    }
  }

  /**
   * Get the long setting stored in the settings table with the given key.
   */
  public Result<Long> getLongSetting(String key) {
    Result<String> result = getSetting(key);
    if (result.isEmpty()) {
      return Absent.instance;
    } else {
      return new Present(Long.parseLong(result.get()));
    }
  }

  /**
   * Get the string stored in the settings table with the given key.
   */
  public Result<String> getSetting(String key) {
    SQLiteDatabase database = dbHelper.openDatabase();
    Cursor cursor = null;
    try {
      cursor = database.query("settings", new String[] { "value" }, "key = ?",
          new String[] { key }, null, null, null);
      // key is the primary key, so at most one row matches.
      if (cursor.moveToFirst()) {
        return new Present(cursor.getString(0));
      } else {
        return Absent.instance;
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Store the given string in the settings table with the given key.
   */
  public void putSetting(String key, String value) {
    SQLiteDatabase database = dbHelper.openDatabase();
    ContentValues values = new ContentValues();
    values.put("key", key);
    values.put("value", value);
    // replace acts as an upsert on the key primary key, so a later put overwrites an earlier one.
    database.replace("settings", null, values);
  }

  /**
   * Stores the given long in the settings table with the given key.
   */
  public void putLongSetting(String key, long value) {
    putSetting(key, String.valueOf(value));
  }

  /**
   * Stores the given integer in the settings table with the given key.
   */
  public void putIntSetting(String key, int value) {
    putSetting(key, String.valueOf(value));
  }

  /**
   * Stores the given double in the settings table with the given key.
   */
  public void putDoubleSetting(String key, double value) {
    putSetting(key, String.valueOf(value));
  }

  /*
   * Remove the value for the given setting key from the settings table.
   */
  public void removeSetting(String key) {
    SQLiteDatabase database = dbHelper.openDatabase();
    database.delete("settings", "key = ?", new String[] { key });
  }
}
