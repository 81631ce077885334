/*
 * Opens view intents, mainly for an app-link payload given as JSON. handleAppLink parses four
 * optional string fields into a Targeting and then tries, in order, the link URI restricted to a
 * package, the URI alone, a Play Store details page for the package and a fallback URL. It stops
 * at the first intent that resolves to an activity, and if none does it starts the host app's
 * launch activity. launch is the shared gate: it hands an intent to the ActivityLauncher only when
 * the package manager finds a matching activity.
 */
package plot.platform.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.beacon.model.Targeting;
import app.deeplink2.ActivityLauncher;
import app.util.Absent;
import app.util.Present;
import app.util.Result;

import com.google.android.gms.tagmanager.zzgn;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppLinkHandler {

  public final ActivityLauncher host;
  public final Context context;

  public AppLinkHandler(Context context, ActivityLauncher host) {
    this.context = context;
    this.host = host;
  }

  /**
   * Wraps any URI string in an ACTION_VIEW intent with no component or package set, so callers
   * narrow it themselves.
   */
  public static Intent createViewIntent(String url) {
    Intent deepLinkIntent = new Intent();
    deepLinkIntent.setAction(Intent.ACTION_VIEW);
    final Uri data = Uri.parse(url);
    deepLinkIntent.setData(data);
    return deepLinkIntent;
  }

  public boolean launch(Intent intent) {
    final PackageManager packageManager = context.getPackageManager();
    // Resolving first means an intent with no handler returns false instead of reaching the
    // launcher, which lets callers fall through to their next option.
    if (intent.resolveActivity(packageManager) != null) {
      host.launch(intent);
      return true;
    } else {
      return false;
    }
  }

  public boolean openAppLink(String uri, String packageName) {
    try {
      Intent appLinkIntent = createViewIntent(uri);

      // A null package leaves the intent open to any app that can handle the URI.
      if (packageName != null) {
        appLinkIntent.setPackage(packageName);
      }
      return launch(appLinkIntent);
    } catch (Exception e) {
      zzgn.logSdk(context, "SystemApplinkDao", "Failed to deliver AndroidAppUrl Intent", e);
      return false;
    }
  }

  public void handleAppLink(String applinkJson) {
    Targeting targeting;
    try {
      final JSONObject jsonObject = new JSONObject(applinkJson);

      // isNull is true both for a missing key and for an explicit JSON null, so either case
      // becomes Absent.
      Result<String> androidAppUrl =
          jsonObject.isNull("androidAppUrl")
              ? Absent.instance
              : new Present<>(jsonObject.getString("androidAppUrl"));

      Result<String> androidPackageName =
          jsonObject.isNull("androidPackageName")
              ? Absent.instance
              : new Present<>(jsonObject.getString("androidPackageName"));

      Result<String> androidFallbackUrl =
          jsonObject.isNull("androidFallbackUrl")
              ? Absent.instance
              : new Present<>(jsonObject.getString("androidFallbackUrl"));

      Result<String> androidReferrer =
          jsonObject.isNull("androidReferrer")
              ? Absent.instance
              : new Present<>(jsonObject.getString("androidReferrer"));

      targeting =
          new Targeting(androidAppUrl, androidPackageName, androidFallbackUrl, androidReferrer);
    } catch (JSONException e) {
      zzgn.logSdk(context, "SystemApplinkDao", "Failed to parse Applink notification", e);
      // Unparseable JSON yields an all-Absent Targeting, which skips every step and goes straight
      // to opening the app.
      targeting = new Targeting(Absent.instance, Absent.instance, Absent.instance, Absent.instance);
    }

    // 1. Step: Deliver AppLink Intent
    if (!targeting.includeTags.isEmpty() && !targeting.excludeTags.isEmpty()) {
      // Here includeTags is used as the link URI and excludeTags as the package name.
      if (openAppLink(targeting.includeTags.get(), targeting.excludeTags.get())) {
        return;
      }
    }

    if (!targeting.includeTags.isEmpty()) {
      if (openAppLink(targeting.includeTags.get(), null)) {
        return;
      }
    }

    // 2. Step: Try Play Store
    if (!targeting.excludeTags.isEmpty()) {
      boolean openedPlayStore = false;
      try {
        String packageName = targeting.excludeTags.get();
        String url = "market://details?id=" + packageName;

        Result<String> referrerExtra = targeting.excludeGroups;
        url += referrerExtra.isEmpty() ? "" : "&referrer=" + referrerExtra.get();

        Intent playStoreIntent = createViewIntent(url);
        // Restricting the intent to the store package keeps the details URL from resolving to
        // other handlers.
        playStoreIntent.setPackage("com.android.vending");
        openedPlayStore = launch(playStoreIntent);
      } catch (Exception e) {
        zzgn.logSdk(context, "SystemApplinkDao", "Failed to Open Play Store Intent", e);
      }

      if (openedPlayStore) {
        return;
      }
    }

    // 3. Step: Try fallback url
    if (!targeting.includeGroups.isEmpty()) {
      boolean success = false;
      try {
        String url = targeting.includeGroups.get();
        success = launch(createViewIntent(url));
      } catch (Exception e) {
        zzgn.logSdk(context, "SystemApplinkDao", "Failed to deliver FallbackUrl Intent", e);
      }
      if (success) {
        return;
      }
    }

    zzgn.logSdk(context, "SystemApplinkDao", "Failed app link. Falling back to opening app");
    // Reached only when every earlier step was skipped or failed to launch.
    Intent launchIntent = host.context.getPackageManager().getLaunchIntentForPackage(host.context.getPackageName());
    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(launchIntent);
  }
}
