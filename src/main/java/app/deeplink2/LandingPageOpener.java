/*
 * Opens a landing page by wrapping a URI in an explicit intent for LandingPageActivity, with no
 * action set, and handing it to ActivityLauncher.
 */
package app.deeplink2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calravik.retail.android.LandingPageActivity;

public final class LandingPageOpener {
  public final ActivityLauncher launcher;
  public final Context context;

  public LandingPageOpener(ActivityLauncher launcher, Context context) {
    this.launcher = launcher;
    this.context = context;
  }

  public void open(Uri actionData){
    Intent intent = new Intent(null, actionData,
        context, LandingPageActivity.class);
    launcher.launch(intent);
  }
}
