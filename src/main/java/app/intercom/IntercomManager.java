package app.intercom;

import android.app.Application;

import app.core.events.EventBridge;

import com.telbero.android.app23538.R;

import com.google.android.gms.tagmanager.zzgn;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UnreadConversationCountListener;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;
import io.intercom.android.sdk.push.IntercomPushClient;

import java.util.Map;

import org.json.JSONArray;

/**
 * This class wraps the intercom subsystem in an instance.
 * It provides setup logic and forwards Intercom callbacks as events to the {@link EventBridge}.
 */

public class IntercomManager implements UnreadConversationCountListener {
	
	/**
	 * Provides access to the intercom API.
	 */
	public Intercom intercom;
	/**
	 * Provides access to the mechanisms for dealing with push notifications.
	 */
	public IntercomPushClient pushClient;
	
	public final String tag = IntercomManager.class.getSimpleName();
	
	public EventBridge bridge;
	public Application application;
	public IntercomUtils utils;
	/**
	 * If this is false, the other components of this manager should not be used. This is false if the intercom api
	 * or appID were not configured.
	 */
	public boolean intercomEnabled;
	
	/**
	 * If true, {@link #identifyUser} also registers the user as an identified user at intercom.
	 */
	public boolean identified = false;
	
	public IntercomManager(Application mainApplication, EventBridge bridge, IntercomUtils intercomUtils) {
		this.utils = intercomUtils;
		application = mainApplication;
		this.bridge = bridge;
		// Every other field in this block is set only when this returns true; when it is false,
		// intercom and pushClient stay null and identifyUser would fail on the null client.
		intercomEnabled = IntercomUtils.isIntercomConfigured();
		if (intercomEnabled) {
			//Initialize intercom API.
			String apiKey = application.getString(R.string.intercom_api_key);
			String appId = application.getString(R.string.intercom_app_id);
			Intercom.initialize(mainApplication, apiKey, appId);
			
			Intercom.setLogLevel(2);
			
			intercom = Intercom.client();
			
			pushClient = new IntercomPushClient();
			
			// In-app messages start hidden; nothing in this class turns them back on.
			intercom.setInAppMessageVisibility(Intercom.Visibility.GONE);
		}
	}
	
	/**
	 * Updates the custom attributes of the user and, if the user is identified, registers the user
	 * with the shopId as user id.
	 * @param shopId
	 * @param email
	 * @param attributes
	 */
	public void identifyUser(String shopId, String email, Map<String, Object> attributes) {
		UserAttributes userAttributes = new UserAttributes.Builder()
			.withCustomAttributes(attributes)
			.build();
		// Custom attributes are pushed on every call, even when the user is not identified or
		// shopId is null.
		intercom.updateUser(userAttributes);
		//Try and register possible user again.
		if (identified) {
			// Registration needs a shopId as user id; without one only the attributes update above
			// happens.
			if (shopId != null) {
				Registration registration = utils.createRegistration(email, shopId, attributes);
				intercom.registerIdentifiedUser(registration);
			}
		}
		
	}
	
	/**
	 * Sends the push token to intercom if intercom is enabled.
	 *
	 * @param pushToken
	 */
	public final void sendPushToken(String pushToken) {
		// pushClient is null when Intercom is disabled, so this guard is what keeps the call from
		// failing.
		if (intercomEnabled) {
			zzgn.logError(tag, "send push token to intercom.", true);
			
			pushClient.sendTokenToIntercom(application, pushToken);
		}
	}
	
	@Override
	public void onCountUpdate(int count) {
		zzgn.logInfo(tag, "unreadConversationCount: " + count);
		JSONArray unreadConversationCountData = utils.buildUnreadCountArray(count);
		// The count reaches the bridge as a one-element array holding {"count": n}.
		bridge.sendEvent("intercomDidReceiveUnreadConversationCount", unreadConversationCountData);
	}
	

	
}
