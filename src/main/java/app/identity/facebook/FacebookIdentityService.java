package app.identity.facebook;

import app.identity.IdentityCallback;
import app.identity.IdentityManager;
import app.tracking.facebook.FacebookSupport;

import common.BundleUtil;
import c.e.f_2;
import c.e.i_2;
import c.e.l_2;
import c.e.u;
import c.e.j0.d_2;
import c.e.k0.k_2;
import c.e.k0.m;
import com.client.core.activity.ActivityHolder;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.google.android.gms.tagmanager.zzgn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle of Facebook login process.
 */
public class FacebookIdentityService implements IdentityCallback, i_2 {

    public IdentityManager parent;
    public f_2 callbackManager;
    public boolean fetchProfile;

    public String tag = FacebookIdentityService.class.getSimpleName();

    public FacebookIdentityService(final IdentityManager parent) {
        this.parent = parent;
    }

    @Override
    public void L() {
        // Reports a failed login with no message.
        parent.sendLoginResult("facebook", false, null, null, 0, null);
    }

    @Override
    public void a(final Object result) {
        m loginResult = (m) result;
        AccessToken accessToken = loginResult.a();
        requestProfile(accessToken);
    }

    @Override
    public void a(final l_2 error) {
        parent.sendLoginResult("facebook", false, error.getMessage(), null, 0, null);
    }

    /**
     * Request user profile like user id, name and profile URL.
     *
     * @param accessToken provided accessToken will be used for requesting the user profile.
     */
    public final void requestProfile(final AccessToken accessToken) {
        if (fetchProfile) {
            GraphRequest request = GraphRequest.newMeRequest(
                accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, u response) {
                        FacebookRequestError error = response.c_4;
                        if (error != null) {
                            parent.reportLoginError("facebook", error.a());
                        } else {
                            // The expiry date is converted from milliseconds to seconds, for
                            // example 1700000000123 ms becomes 1700000000.
                            sendProfile(accessToken.k, accessToken.g.getTime() / 1000, object);
                        }
                    }
                });
            String attributes = "id, first_name, last_name, email, picture";
            // Only these fields are requested; sendProfile reads the same keys.
            request.h = BundleUtil.bundleOf("fields", attributes);
            request.c();
        } else {
            // With fetchProfile off, the token is sent with expiry 0 and no profile.
            sendProfile(accessToken.k, 0, null);
        }
    }

    /**
     * Convert the returned user json data into compatible data and send it to the webview.
     *
     * @param accessToken   of Facebook session
     * @param tokenValidity timestamp of token expiration in seconds
     * @param user       object with user data
     */
    public final void sendProfile(final String accessToken, final long tokenValidity,
                                  final JSONObject user) {
        JSONObject profile = null;
        if (user != null) {
            profile = new JSONObject();
            try {
                // get throws if a key is missing, for example email when that permission was not
                // granted; fields put before the failure stay in the profile.
                profile.put("id", user.get("id"));
                profile.put("first_name", user.get("first_name"));
                profile.put("last_name", user.get("last_name"));
                profile.put("email", user.get("email"));

                JSONObject picture = (JSONObject) user.get("picture");
                JSONObject data = picture.getJSONObject("data");
                // A default silhouette picture is left out, so profile has no "picture" key in
                // that case.
                if (!data.getBoolean("is_silhouette")) {
                    profile.put("picture", data.get("url"));
                }
            } catch (JSONException e) {
                zzgn.logWarning(tag, "Problem occurred when parsing result json.", true);
            }
        }
        // Sent as a success even if parsing failed part way, so the profile may be incomplete or
        // empty.
        parent.sendLoginResult("facebook", true, null, accessToken, tokenValidity, profile);
    }

    /**
     * Start user Facebook service login process.
     * The callback will be registered and {@link IdentityManager#sendLoginResult} or
     * {@link IdentityManager#reportLoginError} will be triggered.
     *
     * @param permissions facebook user permissions
     * @param fetchProfile fetch the user profile (name, avatar etc).
     */
    public void logIn(final List<String> permissions, final boolean fetchProfile) {
        if (!zzgn.debugBuild && !FacebookSupport.isAvailableInApp()) {
            zzgn.logDebug(tag, "Facebook sdk is not functional.");
            return;
        }

        // Stored for the async callbacks; requestProfile reads it after the login completes.
        this.fetchProfile = fetchProfile;

        List<String> loginPermissions = permissions;
        // With no permissions given, the default is public_profile and email; email is needed for
        // the profile fields below.
        if (permissions == null || permissions.isEmpty()) {
            loginPermissions = new ArrayList<String>() {{
                add("public_profile");
                add("email");
            }};
        }

        if (!FacebookSupport.sdkInitialized) {
            FacebookSupport.initializeSdk();
        }

        // A token that exists and passes the p() check is reused without showing the login UI.
        if (AccessToken.r() != null && !AccessToken.r().p()) {
            requestProfile(AccessToken.r());
        } else {
            k_2.b().b(ActivityHolder.getActivity(), loginPermissions);

            // A new callback manager is created for each interactive login, and onActivityResult
            // passes results to it.
            callbackManager = new d_2();
            k_2.b().a(callbackManager, FacebookIdentityService.this);
        }
    }

    /**
     * Logout from facebook service. The result will be sent to the Webview immediately.
     * 'ecosystem.bridge.identityServiceDidLogOut({service: 'facebook'});'
     */
    public void logOut() {
        if (!zzgn.debugBuild && !FacebookSupport.isAvailableInApp()) {
            zzgn.logDebug(tag, "Facebook sdk is not functional.");
            return;
        }
        zzgn.logInfo(tag, "Logout from facebook.", true);

        if (!FacebookSupport.sdkInitialized) {
            FacebookSupport.initializeSdk();
        }

        k_2.b().a();

        // The web view is told about the logout at once, without waiting for any response from
        // Facebook.
        parent.notifyLogout("facebook");
    }
}
