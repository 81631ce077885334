/*
 * Decides from the facebook_app_id string resource whether the SDK may be used, and runs its
 * one-time setup through o, guarded by the static sdkInitialized flag that FacebookTrackingService
 * also checks.
 */
package app.tracking.facebook;

import android.app.Application;
import android.content.res.Resources;

import com.telbero.android.app23538.R;
import c.e.o;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.app.SGAbstractApplication;

public abstract class FacebookSupport {
	public static boolean sdkInitialized = false;

	public static boolean isFacebookAvailable(Application application) {
		boolean available = false;
		try {
			// A blank value or the placeholder text counts as unavailable; a missing resource is
			// caught below and also yields false.
			String facebook_app_id = application.getResources().getString(R.string.facebook_app_id);

			//Facebook is available only if app_id is valid.
			available = facebook_app_id.trim().length() > 0 &&
					!facebook_app_id.equals("FACEBOOK_APP_ID_PLACEHOLDER");
			if (available) {
				zzgn.logDebug("a", "Facebook available.");
			}
		} catch (Resources.NotFoundException ex) {
			zzgn.logDebug("a", "cannot find resources for initialising");
		}
		return available;
	}
	
	public static boolean isAvailableInApp() {
		return isFacebookAvailable(SGAbstractApplication.instance);
	}

	public static void initializeSdk() {
		if (sdkInitialized) {
			return;
		}
		// The flag is set before the o calls, so later calls return at once even if those calls
		// throw.
		sdkInitialized = true;

		//initialize the sdk
		zzgn.logWarning("a", "FacebookSdk is not fully initialized. Initialize now.", true);
		o.a(true);
		o.b();
		o.c(SGAbstractApplication.instance);
	}
}
