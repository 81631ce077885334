/*
 * Decides whether Intercom is configured by checking two string resources, builds an Intercom
 * registration from a shop id, an optional email and custom attributes, and wraps an unread
 * conversation count in a JSON array for event payloads.
 */
package app.intercom;

import android.app.Application;
import android.content.res.Resources;

import com.telbero.android.app23538.R;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.app.SGAbstractApplication;

import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides methods for the intercom framework.
 */

public class IntercomUtils {
	
	/**
	 * Returns true if the intercom api key and app id resources are set.
	 *
	 * @return true if intercom is configured
	 */
	public static boolean isIntercomConfigured() {
		// Relies on the static application instance being set before this is called, since its
		// resources are read directly.
		Application application = SGAbstractApplication.instance;
		try {
			String intercomApiKey = application.getResources().getString(R.string.intercom_api_key);
			String intercomAppId = application.getResources().getString(R.string.intercom_app_id);
			
			// Both values must differ from the "not_available" placeholder; if either one equals
			// it, Intercom counts as unconfigured and false is returned.
			if(!intercomApiKey.equals("not_available") && !intercomAppId.equals("not_available")){
				zzgn.logDebug(
					"b",
					"Initialized Intercom. AppId: " + intercomAppId
				);
				return true;
			} else {
				zzgn.logDebug("b", "Intercom not initialized. ApiKey and AppId are not available.");
				return false;
			}
		} catch (Resources.NotFoundException e) {
			zzgn.logDebug("b", "cannot find resources for initialising");
			return false;
		}
	}
	
	public Registration createRegistration(String email, String shopId, Map<String, Object> attributes) {
		// With a null shopId the method returns null, so callers must check the shop id or the
		// result.
		Registration registration = null;
		if (shopId != null) {//Remembered shopId is available.
			registration = Registration.create()
				.withUserId(shopId);
			// Email is optional; a null email leaves it unset on the registration.
			if (email != null) {
				zzgn.logDebug("b", "Email updated: " + email);
				registration.withEmail(email);
			}
			// A null or empty map adds no user attributes.
			if (attributes != null && !attributes.isEmpty()) {
				zzgn.logDebug("b", "Attributes added: " + attributes);
				UserAttributes.Builder builder = new UserAttributes.Builder();
				builder.withCustomAttributes(attributes);
				UserAttributes userAttributes = builder.build();
				registration.withUserAttributes(userAttributes);
			}
		}
		return registration;
	}
	
	/**
	 * Produces a one-element array such as [{"count":3}] for a count of 3.
	 */
	public JSONArray buildUnreadCountArray(int count) {
		JSONArray unreadConversationCountData = new JSONArray();
		JSONObject unreadCount = new JSONObject();
		try {
			unreadCount.put("count", count);
		} catch (JSONException e) {
			// If the put fails, the empty object is still added, so the array always has one
			// element.
			zzgn.logVerbose("b", "Could not add unreadConversationCount " + count + " to Json-Object.");
		}
		unreadConversationCountData.put(unreadCount);
		return unreadConversationCountData;
	}
}
