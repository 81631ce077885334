/*
 * Collects descriptive strings about the app, the OS, the device and any cross-platform framework,
 * substituting "unknown"-style defaults when a value can't be read. Framework detection probes for
 * known runtime classes by reflection. It also checks whether the app registers a broadcast
 * receiver for a given action, through findReceiverClass, which queries only the app's own
 * package.
 */
package plot.platform.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import app.beacon.model.ExecutionContext;
import app.logging.LogProvider;
import app.util.Absent;
import app.util.Result;

import com.google.android.gms.tagmanager.zzgn;

import java.util.List;

public final class DeviceInfo implements LogProvider {

  public final Context context;

  public DeviceInfo(Context context) {
    this.context = context;
  }

  public String getAppName() {
    final String packageName = context.getPackageName();
    try {
      ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
      final CharSequence appName = context.getPackageManager().getApplicationLabel(applicationInfo);
      if (appName != null) {
        return appName.toString();
      }
    } catch(Exception ignore) {}
    // Reached when the label lookup throws or returns null; the package name is kept so the app
    // can still be identified.
    return "unknown: " + packageName;
  }

  public String getAppVersion() {
    try {
      PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      final String versionName =  pInfo.versionName;
      if (versionName != null) {
        return versionName;
      }
    } catch (Exception ignore) {}
    return "unknown";
  }

  public String getOsVersion() {
    final String osVersion = Build.VERSION.RELEASE;
    if (osVersion != null) {
      return osVersion;
    } else {
      return "unknown";
    }
  }

  public String getFrameworkName() {
    String frameworkName = "native";

    try {
      // Each probe that finds its class overwrites the earlier result, so if several are present
      // the last match, xamarin, wins.
      Class.forName("org.apache.cordova.CordovaActivity");
      frameworkName = "cordova";
    } catch(Exception ignored) {}

    try {
      Class.forName("org.appcelerator.titanium.TiActivity");
      frameworkName = "appcelerator";
    } catch(Exception ignored) {}

    try {
      Class.forName("mono.android.Runtime");
      frameworkName = "xamarin";
    } catch(Exception ignored) {}
    return frameworkName;
  }

  public String getFrameworkVersion() {
    String frameworkVersion = "";

    // Throwable is caught because reflection can fail with errors as well as exceptions, for
    // example a missing field or a linkage error; any failure keeps the previous value.
    try {
      Class cordovaClass = Class.forName("org.apache.cordova.CordovaWebView");
      frameworkVersion = (String) cordovaClass.getField("CORDOVA_VERSION").get(cordovaClass);
    } catch (Throwable ignored) {}

    try {
      Class tiClass = Class.forName("ti.modules.titanium.TitaniumModule");
      // Creates an instance only to call its getVersion method.
      frameworkVersion = (String) tiClass.getMethod("getVersion").invoke(tiClass.newInstance());
    } catch (Throwable ignored) {}

    try {
      Class.forName("mono.android.Runtime");
      frameworkVersion = "unknown mono version";
    } catch (Throwable ignored) {}

    // Stays an empty string when no framework class is found.
    return frameworkVersion;
  }

  public String getManufacturer() {
    final String manufacturer = Build.MANUFACTURER;
    if (manufacturer == null) {
      return "unknown";
    } else {
      return manufacturer;
    }
  }

  public String getModel() {
    final String model = Build.MODEL;
    if (model == null) {
      return "unknown";
    } else {
      String manufacturer = getManufacturer();
      // The prefix match is case-sensitive: manufacturer "X" with model "X A1" gives "A1", while
      // "x A1" is returned unchanged.
      if (model.startsWith(manufacturer)) {
        return model.substring(manufacturer.length()).trim();
      } else {
        return model;
      }
    }
  }

  public boolean isFilterNotificationsEnabled() {
    // True only when findReceiverClass returns a non-empty result; the multiple-receiver and
    // missing-class paths return Absent.
    return !findReceiverClass("plot.FilterNotifications", Absent.instance, context).isEmpty();
  }

  public boolean isGeotriggersEnabled() {
    return !findReceiverClass("plot.HandleGeotriggers", Absent.instance, context).isEmpty();
  }

  /**
   * Tries to find a class name for a broadcast receiver action name.
   *
   * Warn in case of multiple receivers found
   */
  public static Result<Class<?>> findReceiverClass(String action, Result<ExecutionContext> executionContext, Context context) {
    PackageManager manager = context.getPackageManager();
    // The action first goes through zzgn.appScoped, and the intent is limited to this package, so
    // only the app's own receivers can match.
    Intent intent = new Intent(zzgn.appScoped(context, action));
    intent.setPackage(context.getPackageName());
    List<ResolveInfo> result = manager.queryBroadcastReceivers(intent, 0);

    Class<?> receiver = null;
    try {
      for (ResolveInfo info : result) {
        Class<?> tmp = Class.forName(info.activityInfo.name);
        // The second resolved receiver triggers the warning, so the loop never looks past two
        // entries.
        if (receiver != null) {
          zzgn.logSdk(context, executionContext, "SystemPhoneStateDao", "Warning: Multiple receivers for '%s' registered.", action);
          return Absent.instance;
        }
        receiver = tmp;
      }
    } catch (ClassNotFoundException e) {
      zzgn.logSdk(context, "SystemPhoneStateDao", "ClassNotFoundException", e);
      return Absent.instance;
    }
    // With zero receivers, receiver is still null when it is passed to zzgn.resultOf.
    return zzgn.resultOf(receiver);
  }

  public String getPlatform() {
    return "Android";
  }
}
