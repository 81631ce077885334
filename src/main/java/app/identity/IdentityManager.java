package app.identity;

import android.content.Intent;

import app.identity.facebook.FacebookIdentityService;

import lifecycle.ActivityResultListener;
import lifecycle.LifecycleComponent;
import lifecycle.LifecycleRegistry;
import app.core.events.EventBridge;

import c.e.f_2;
import c.e.j0.d_2;

import com.google.android.gms.tagmanager.zzgn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class manage identity provider agnostic. You can use concrete identity providers such as
 * {@link FacebookIdentityService} via it.
 * The input value comes from identity javascript bridge and event bridge methods will return the
 * result to the webview.
 */
public class IdentityManager implements ActivityResultListener {
    public EventBridge identityBridge;
    public FacebookIdentityService facebookProvider;
    public List<IdentityCallback> callbacks;

    public String tag = IdentityManager.class.getSimpleName();

    public IdentityManager(final EventBridge identityBridge,
                           final LifecycleComponent lifecycleComponent) {
        this.identityBridge = identityBridge;
        this.callbacks = new ArrayList<>();

        LifecycleRegistry registry = LifecycleRegistry.class.cast(lifecycleComponent);
        // Checked before adding so this manager is registered only once for activity results, even
        // if more managers share the registry.
        if (!registry.activityResultListeners.contains(IdentityManager.this)) {
            registry.activityResultListeners.add(IdentityManager.this);
        }
    }

    /**
     * Login received from the webview.
     *
     * @param service     for instance facebook, twitter or others
     * @param permissions additional permission for Facebook.
     * @param fetchProfile fetch user information (name, avatar)
     */
    public void loginWithService(final String service, final List<String> permissions,
                                 final boolean fetchProfile) {
        // Service names are matched case-sensitively; anything other than "facebook" keeps -1 and
        // is only logged, with no result sent to the web view.
        int code = -1;
        switch (service) {
            case "facebook":
                code = 0;
                break;
        }

        switch (code) {
            case 0: {
                if (facebookProvider == null) {
                    // Created lazily and reused, so login and logout share one provider and its
                    // callback manager.
                    facebookProvider = new FacebookIdentityService(IdentityManager.this);
                }

                // Added at most once; the list is cleared after each activity result, so every
                // login adds the provider again.
                if (!callbacks.contains(facebookProvider)) {
                    callbacks.add(facebookProvider);
                }

                facebookProvider.logIn(permissions, fetchProfile);
                break;
            }
            default:
                zzgn.logWarning(tag, "Cannot find provider for given name: " + service, true);
        }
    }

    public void notifyLogout(final String service) {
        JSONArray list = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("service", service);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        list.put(object);
        // The event payload is an array holding one object, the same shape used for the login
        // result.
        identityBridge.sendEvent("identityServiceDidLogOut", list);
    }

    /**
     * Logout received from the webview.
     *
     * @param service for instance facebook, twitter or others
     */
    public void logout(final String service) {
        int code = -1;
        switch (service) {
            case "facebook":
                code = 0;
                break;
        }

        switch (code) {
            case 0:
                zzgn.logDebug(tag, "Logout from facebook.", true);
                if (facebookProvider == null) {
                    facebookProvider = new FacebookIdentityService(IdentityManager.this);
                }

                facebookProvider.logOut();
                break;
            default:
                zzgn.logWarning(tag, "Cannot find identity service for given name: " + service, true);
        }
    }

    public void reportLoginError(final String type, final String message) {
        // Profile is null and expiry 0 whenever success is false.
        sendLoginResult(type, false, message, null, 0, null);
    }

    /**
     * Send the login result in JSON format to webview. For instance the called event method
     * ecosystem.bridge.identityServiceDidLogIn.
     *
     * @param type of identity. For instance Facebook, Twitter etc
     * @param success login is succeeded or not
     * @param message transferred message may null
     * @param token received token by identity service
     * @param tokenExpiryDate additional valid time as timestamp
     * @param profile additional user information
     */
    public final void sendLoginResult(final String type, final boolean success,
                                      final String message, final String token,
                                      final long tokenExpiryDate,
                                      final JSONObject profile) {
        JSONArray list = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("service", type);
            object.put("success", success);
            object.put("errorMessage", message);
            object.put("token", token);
            object.put("tokenExpiryDate", tokenExpiryDate);
            // A null message, token or profile makes put remove that key, so those fields are
            // absent in the JSON rather than null.
            object.put("profile", profile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        list.put(object);
        identityBridge.sendEvent("identityServiceDidLogIn", list);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data,
                                 final boolean resultOk) {
        for (IdentityCallback callback : callbacks) {
            // Requires every callback to be a FacebookIdentityService, or the cast throws
            // ClassCastException. A null manager means the login used an existing token.
            f_2 manager = FacebookIdentityService.class.cast(callback).callbackManager;
            if (manager != null) {
                ((d_2) manager).a(requestCode, resultCode, data);
            }
        }
        // Cleared after every activity result, including ones not meant for the login flow, so the
        // provider must be added again before the next login.
        callbacks.clear();
    }
}
