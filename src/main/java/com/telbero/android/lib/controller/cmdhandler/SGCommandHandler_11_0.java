/*
 * Adds web view commands that drive the Intercom messenger: they show and hide it and register,
 * update and reset the user. Each command is a pair of methods. The _spec method returns a map of
 * parameter names to expected types. The handler takes the command name, its parameter map and the
 * calling SGWebView. Every handler first checks IntercomUtils.isIntercomConfigured, and when that
 * is false it only logs an error naming the command. The IntercomManager is looked up again on
 * each call through the current activity's app component.
 */
package com.telbero.android.lib.controller.cmdhandler;

import com.client.core.activity.ActivityHolder;

import app.intercom.IntercomManager;
import app.intercom.IntercomUtils;
import app.notification.NotificationUtils;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.view.custom.SGWebView;

import io.intercom.android.sdk.identity.Registration;

import java.util.HashMap;
import java.util.Map;

public class SGCommandHandler_11_0 extends SGCommandHandler_10_0 {
    /**
     * This is an instance field, so a subclass logs under its own simple name.
     */
    public String TAG = getClass().getSimpleName();

    /**
     * An empty map, so this command declares no parameters.
     */
    public Object intercomHideMessenger_spec(String command) {
        return new HashMap<String, Object>() {

        };
    }

    public void intercomHideMessenger(String command, Map<String, Object> params, SGWebView webView) {
        if (IntercomUtils.isIntercomConfigured()) {
            ActivityHolder.getActivity().getAppComponent().getIntercomManager().intercom.hideMessenger();
        } else {
            zzgn.logError(TAG, "intercom sdk is not available. cannot execute command: " + command, false);
        }
    }

    /**
     * Each key is a plus sign followed by the name that intercomRegisterUser reads. Each key maps
     * to the type that the handler casts the value to.
     */
    public Object intercomRegisterUser_spec(String command) {
        return new HashMap<String, Object>() {
            {
                put("+email", String.class);
                put("+userId", String.class);
                put("+attributes", Map.class);
            }
        };
    }

    /**
     * A value of the wrong type makes its cast throw ClassCastException. A missing key yields
     * null, and that null goes on to createRegistration unchanged.
     */
    public void intercomRegisterUser(String command, Map<String, Object> params, SGWebView webView) {
        if (IntercomUtils.isIntercomConfigured()) {
            String email = (String) params.get("email");
            String userId = (String) params.get("userId");
            Map<String, Object> attributes = (Map<String, Object>) params.get("attributes");
            IntercomManager intercomManager = ActivityHolder.getActivity().getAppComponent().getIntercomManager();
            Registration registration = intercomManager.utils.createRegistration(email, userId, attributes);
            // Without a usable registration the user is registered anonymously
            if (registration != null) {
                intercomManager.intercom.registerIdentifiedUser(registration);
                intercomManager.identified = true;
            } else {
                intercomManager.intercom.registerUnidentifiedUser();
                intercomManager.identified = false;
            }
            // The manager is added as the unread count listener on both branches, and
            // intercomUnregisterUser removes it again.
            intercomManager.intercom.addUnreadConversationCountListener(intercomManager);
            // A saved push token is forwarded right after registration. When no token is saved,
            // this step is skipped.
            String pushToken = NotificationUtils.getSavedPushToken();
            if (pushToken != null) {
                intercomManager.sendPushToken(pushToken);
            }
        } else {
            zzgn.logError(TAG, "intercom sdk is not available. cannot execute command: " + command, false);
        }
    }

    public Object intercomShowMessenger_spec(String command) {
        return new HashMap<String, Object>() {

        };

    }

    public void intercomShowMessenger(String command, Map<String, Object> params, SGWebView webView) {
        if (IntercomUtils.isIntercomConfigured()) {
            ActivityHolder.getActivity().getAppComponent().getIntercomManager().intercom.displayMessenger();
        } else {
            zzgn.logError(TAG, "intercom sdk is not available. cannot execute command: " + command, false);
        }
    }

    public Object intercomUnregisterUser_spec(String command) {
        return new HashMap<String, Object>() {

        };

    }

    /**
     * Resets the Intercom session first, then removes the listener that intercomRegisterUser
     * added.
     */
    public void intercomUnregisterUser(String command, Map<String, Object> params, SGWebView webView) {
        if (IntercomUtils.isIntercomConfigured()) {
            IntercomManager intercomManager = ActivityHolder.getActivity().getAppComponent().getIntercomManager();
            intercomManager.intercom.reset();
            intercomManager.intercom.removeUnreadConversationCountListener(intercomManager);
        } else {
            zzgn.logError(TAG, "intercom sdk is not available. cannot execute command: " + command, false);
        }
    }

    public Object intercomUpdateUser_spec(String command) {
        return new HashMap<String, Object>() {
            {
                put("+userId", String.class);
                put("+email", String.class);
                put("+attributes", Map.class);
            }
        };
    }

    /**
     * Unlike intercomRegisterUser, this sets up no registration and no listener. The three values
     * go to identifyUser exactly as read, nulls included.
     */
    public void intercomUpdateUser(String command, Map<String, Object> params, SGWebView webView) {
        if (IntercomUtils.isIntercomConfigured()) {
            String userId = (String) params.get("userId");
            String email = (String) params.get("email");
            Map<String, Object> attributes = (Map<String, Object>) params.get("attributes");
            ActivityHolder.getActivity().getAppComponent().getIntercomManager().identifyUser(userId, email, attributes);
        } else {
            zzgn.logError(TAG, "intercom sdk is not available. cannot execute command: " + command, false);
        }
    }

}
