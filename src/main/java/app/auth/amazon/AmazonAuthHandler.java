/*
 * Drives an Amazon login for a host page, reports the outcome as events on the EventBridge, then
 * starts an order-reference request on the pay controller. The constructor aligns the SDK sandbox
 * state with zzgn.debugBuild, and authorize() parses the region, scopes and interaction strategy
 * into fields. Unless the strategy is ALWAYS, an existing token is checked first through
 * UserCheckListener and UserFetchListener, which either call onUserFound or fall back to
 * startAuthorization. Every login outcome goes through sendLoginResult as an amazonDidLogIn event
 * and, when listener is set, on to the AmazonPayController it is cast to.
 */
package app.auth.amazon;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import b.w.x;

import app.auth.AuthListener;

import app.core.events.EventBridge;
import app.payment.amazon.AmazonPayController;
import app.payment.amazon.LoginAuthorizeListener;
import app.payment.amazon.PaymentContext;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager$1;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager$2;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.Region;
import com.amazon.identity.auth.device.api.authorization.Scope;
import com.amazon.identity.auth.device.api.authorization.ScopeFactory$GenericScope;
import com.amazon.identity.auth.device.api.authorization.User;
import com.amazon.identity.auth.device.authorization.InternalAuthManager;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants$BUNDLE_KEY;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants$PROFILE_KEY;
import com.amazon.identity.auth.device.utils.LWAConstants$AUTHORIZE_BUNDLE_KEY;
import com.amazon.identity.auth.map.device.utils.MAPLog;
import com.amazon.payments.mobile.api.AmazonPay$1;
import com.amazon.payments.mobile.api.PWAException;
import com.amazon.payments.mobile.api.listener.PaymentResponseListener;
import com.amazon.payments.mobile.api.request.CreateOrderReferenceRequest;
import com.amazon.payments.mobile.l_2;
import com.google.android.gms.tagmanager.zzgn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AmazonAuthHandler {

    /**
     * Android context used for the sandbox check, the region setup, the token check and the user
     * fetch.
     */
    public Context context;
    /**
     * Supplies requestContext for the authorize request and receives authorizeListener before each
     * interactive authorization.
     */
    public PaymentContext provider;
    public EventBridge bridge;
    /**
     * Optional; when non-null it must be an AmazonPayController, because every outcome path casts
     * it to one.
     */
    public AuthListener listener;
    /**
     * Both this field and scopes are set by authorize() and read by startAuthorization(), so
     * authorize() must run first; a null scopes array would make Collections.addAll throw.
     */
    public InteractionStrategy interactionStrategy;
    public Scope[] scopes;

    /**
     * Also used as the log tag by authorizeListener and the listener classes.
     */
    public final String tag = AmazonAuthHandler.class.getSimpleName();

    public AmazonAuthHandler(Context context, PaymentContext provider, EventBridge bridge) {
        this.context = context;
        this.provider = provider;
        this.bridge = bridge;

        // sync the SDK sandbox mode with the app setting, signing out first when it changes
        boolean sandboxMode = zzgn.debugBuild;
        Context appContext = this.context;
        boolean currentMode = AuthorizationManager.a(appContext);
        MAPLog.d("com.amazon.identity.auth.device.api.authorization.AuthorizationManager",
                "Changing sandbox mode from " + currentMode + " to " + sandboxMode);
        // Only a change of mode blocks: the latch goes to AuthorizationManager$1, and await()
        // holds this thread until it counts down. The finally block runs x.a with the new mode
        // even if the wait is interrupted.
        if (currentMode != sandboxMode) {
            CountDownLatch latch = new CountDownLatch(1);
            AuthorizationManager.a(appContext, new AuthorizationManager$1(latch));
            try {
                latch.await();
            }
            catch (InterruptedException e) {
                Log.e("com.amazon.identity.auth.device.api.authorization.AuthorizationManager",
                        "Interrupted waiting to sign out. Local auth state may be invalid", e);
            }
            finally {
                x.a(appContext, sandboxMode);
            }
        }
        // Assigned on every construction, whether or not the mode changed.
        AuthorizationManager.a = sandboxMode;
        String message = "Sandbox mode changed to: " + sandboxMode;
    }

    public void authorize(List<String> scopeArray, String regionString, String interactionString) {

        // parse region string and set region
        Region region = EnumParser.parseEnum(regionString, Region.AUTO, Region.class);
        // The region comes from parseEnum, so null or unknown strings fall back to Region.AUTO,
        // and letter case is ignored because parseEnum upper-cases the name.
        InternalAuthManager manager = InternalAuthManager.f(context);
        manager.a(context, region);

        List<Scope> scopes = new ArrayList<Scope>();

        // parse scopes
        if (scopeArray == null || scopeArray.isEmpty()) {
            // A null or empty list yields exactly one scope, the one returned by x.e().
            scopes.add(x.e());
        }
        else {
            // Names match case-sensitively, and duplicates are added twice. An unknown name logs
            // an info line in the default branch, then a warning below, and is skipped; for
            // example ["paymentInitiate", "Profile"] gives one scope.
            for (String scopeName : scopeArray) {
                Scope scope = null;
                switch (scopeName) {
                    case "profileProfile" :
                        scope = x.e();
                        break;
                    case "profileUserID" :
                        scope = new ScopeFactory$GenericScope("profile:user_id");
                        break;
                    case "profilePostalCode" :
                        scope = new ScopeFactory$GenericScope("postal_code");
                        break;
                    case "paymentInitiate" :
                        scope = x.c();
                        break;
                    case "paymentInstrument" :
                        scope = new ScopeFactory$GenericScope("payments:instrument_descriptor");
                        break;
                    case "paymentShippingAddress" :
                        scope = new ScopeFactory$GenericScope("payments:shipping_address");
                        break;
                    case "paymentBillingAddress" :
                        scope = new ScopeFactory$GenericScope("payments:billing_address");
                        break;
                    default:
                        zzgn.logInfo("SGIdentityProviderAmazonUtil", "no scope was found for: " + scopeName, true);
                }
                if (scope != null) {
                    scopes.add(scope);
                }
                else {
                    zzgn.logWarning("SGIdentityProviderAmazonUtil", "no scope is found for name -> " + scopeName, true);
                }
            }
        }
        // The array is pre-sized so toArray fills it in place; if every name is unknown, the array
        // is empty and the request carries no scopes.
        this.scopes = new Scope[scopes.size()];
        this.scopes = scopes.toArray(this.scopes);

        // "always" becomes ALWAYS; null or an unrecognised string becomes AUTO.
        this.interactionStrategy = EnumParser.parseEnum(interactionString, InteractionStrategy.AUTO, InteractionStrategy.class);

        // ALWAYS goes straight to interactive authorization. AUTO and NEVER first ask
        // UserCheckListener to look for an existing token, and NEVER fails only later, inside
        // startAuthorization, if none is found.
        if (interactionStrategy == InteractionStrategy.ALWAYS) {
            startAuthorization();
        }
        else {
            AuthorizationManager.a(context, this.scopes, new UserCheckListener(this));
        }
    }

    /**
     * Registered with provider in startAuthorization; a handles success, b errors and c
     * cancellation, and each ends in sendLoginResult.
     */
    public final AuthorizeListener authorizeListener = new LoginAuthorizeListener() {

        public void a(AuthorizeResult authorizeResult) {
            super.a(authorizeResult);

            String accessToken = authorizeResult.g;
            User user = authorizeResult.i;

            zzgn.logInfo(tag, "Authorization successful for user: " + user);
            onLoginSuccess(accessToken, user);
        }

        public void b(AuthError authError) {
            super.b(authError);
            zzgn.logInfo(tag, "Error occurred on authorization. " + authError.getMessage(), true);
            onLoginError(authError.getMessage());
        }

        // A cancellation reports userDidCancel true and SGUserDidCancel, whereas onLoginError
        // sends false and SGAuthorizationError.
        public void c(AuthCancellation authCancellation) {

            zzgn.logInfo(tag, "authorization cancelled with error: " + authCancellation.h, true);
            String description = authCancellation.h;
            sendLoginResult(false, description, true, null, null);

            if (listener != null) {
                AmazonPayController controller = (AmazonPayController) listener;
                zzgn.logError(controller.tag, "login cancelled.", true);
                controller.notifyEvent("amazonPayDidStart", null, null, null, "SGUserDidCancel", description);
            }
        }
    };

    public final void startAuthorization() {

        // NEVER stops here before the listener is registered, so no authorize request is made and
        // the caller gets an error result instead.
        if (interactionStrategy == InteractionStrategy.NEVER) {
            onLoginError("Authorization failed. Valid access token not found. Stopped because interaction strategy set to Never.");
            return;
        }
        // Registered before the request is built so that success, error and cancellation reach
        // authorizeListener.
        this.provider.registerListener(authorizeListener);

        AuthorizeRequest.Builder builder = new AuthorizeRequest.Builder(provider.requestContext);
        // Copies the scopes array chosen by authorize() into the request's scope list.
        Collections.addAll(builder.b.h, scopes);
        AuthorizeRequest request = builder.b;

        Context requestContext = request.c();
        MAPLog.d("com.amazon.identity.auth.device.api.authorization.AuthorizationManager",
                requestContext.getPackageName() + " calling authorize");

        // collect scope names and any scope data for the authorize call
        List<Scope> requestScopes = request.h;
        int size = requestScopes.size();
        String[] scopeNames = new String[size];
        JSONObject scopeData = new JSONObject();
        // Each scope must be a ScopeFactory$GenericScope for the cast. Its name always goes into
        // scopeNames, but its b value is added to scopeData only when non-null, so a scope whose
        // data fails to serialize is still requested without data.
        for (int i = 0; i < size; i++) {
            ScopeFactory$GenericScope scope = (ScopeFactory$GenericScope) requestScopes.get(i);
            String scopeName = scope.a;
            scopeNames[i] = scopeName;
            if (scope.b != null) {
                try {
                    scopeData.put(scopeName, scope.b);
                }
                catch (JSONException e) {
                    MAPLog.a("com.amazon.identity.auth.device.api.authorization.AuthorizationManager",
                            "Unable to serialize scope data for scope \"" + scopeName + "\"",
                            scope.b.toString(), e);
                }
            }
        }

        Bundle bundle = new Bundle();
        // The scope-data key is set only when at least one scope carried data.
        if (scopeData.length() > 0) {
            bundle.putString(AuthzConstants$BUNDLE_KEY.SCOPE_DATA.val, scopeData.toString());
        }
        if (request.i == AuthorizeRequest.GrantType.AUTHORIZATION_CODE) {
            bundle.putBoolean(AuthzConstants$BUNDLE_KEY.GET_AUTH_CODE.val, true);
        }
        if (request.g() != null) {
            bundle.putString(AuthzConstants$BUNDLE_KEY.CODE_CHALLENGE.val, request.g());
        }
        if (request.h() != null) {
            bundle.putString(AuthzConstants$BUNDLE_KEY.CODE_CHALLENGE_METHOD.val, request.h());
        }
        // Access-token return is requested on every call, and progress display follows the
        // request's l flag.
        bundle.putBoolean(LWAConstants$AUTHORIZE_BUNDLE_KEY.RETURN_ACCESS_TOKEN.val, true);
        bundle.putBoolean(LWAConstants$AUTHORIZE_BUNDLE_KEY.SHOW_PROGRESS.val, request.l);
        // Hands the request, scope names and bundle over, with an AuthorizationManager$2 callback
        // built from the same context and request.
        InternalAuthManager.f(requestContext).a(request, requestContext, scopeNames, bundle,
                new AuthorizationManager$2(requestContext, request));
    }

    /**
     * Static entry used by UserFetchListener, so that a user found from a stored token follows the
     * same success path as a fresh authorization.
     */
    public static void onUserFound(AmazonAuthHandler handler, String accessToken, User user) {
        handler.onLoginSuccess(accessToken, user);
    }

    public final void onLoginSuccess(String accessToken, User user) {
        JSONObject userInfo = null;
        // A null user leaves userInfo null, so the login event has no user key. A missing profile
        // entry likewise drops its key, because JSONObject.put with a null value removes the name.
        if (user != null) {
            userInfo = new JSONObject();
            try {
                userInfo.put("userId", (String) user.g.get(AuthzConstants$PROFILE_KEY.USER_ID.val));
                userInfo.put("name", (String) user.g.get(AuthzConstants$PROFILE_KEY.NAME.val));
                userInfo.put("email", (String) user.g.get(AuthzConstants$PROFILE_KEY.EMAIL.val));
                userInfo.put("postalCode", (String) user.g.get(AuthzConstants$PROFILE_KEY.POSTAL_CODE.val));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The bridge event is sent before any order work, so the page learns of the login even if
        // the order request later fails.
        sendLoginResult(true, null, false, accessToken, userInfo);
        if (listener != null) {
            AmazonPayController controller = (AmazonPayController) listener;
            zzgn.logError(controller.tag, "login was successful.", true);
            // The token is stored on the controller before the order request is built from the
            // controller's total, attributes and note.
            controller.accessToken = accessToken;

            // create the order reference once logged in
            zzgn.logError(controller.tag, "create order reference...", true);
            CreateOrderReferenceRequest request = new CreateOrderReferenceRequest(true);
            request.b = controller.orderTotal;
            request.c = controller.orderAttributes;
            request.d = controller.orderNote;
            Context payContext = controller.context;
            PaymentResponseListener paymentListener = controller.paymentListener;
            x.b();
            x.a(true, "Request cannot be null");
            x.a(payContext != null, "context cannot be null");
            x.a(paymentListener != null, PaymentResponseListener.class.getName() + " cannot be null");
            // When x.a(payContext) is false, this path makes no authorization call; instead a
            // NetworkNotAvailable PWAException is passed with the payment listener to l_2.a under
            // CREATE_ORDER_REFERENCE_EXTERNAL.
            if (x.a(payContext)) {
                AuthorizationManager.a(payContext, new Scope[]{x.c()},
                        new AmazonPay$1(request, paymentListener, payContext));
            }
            else {
                l_2.a(new PWAException("NetworkNotAvailable",
                        "Device network is not available. Turn on network connection"), paymentListener, payContext,
                        "CREATE_ORDER_REFERENCE_EXTERNAL", x.d, null, null);
            }
        }
    }

    public final void onLoginError(String errorMessage) {
        // userDidCancel is false here; only the cancellation callback sends true.
        sendLoginResult(false, errorMessage, false, null, null);
        if (listener != null) {
            AmazonPayController controller = (AmazonPayController) listener;
            zzgn.logError(controller.tag, "error occurred on login.", true);
            controller.notifyEvent("amazonPayDidStart", null, null, null, "SGAuthorizationError", errorMessage);
        }
    }

    /**
     * Wraps one result object in a one-element array for the amazonDidLogIn event, and a null
     * errorMessage, accessToken or user removes that key. For example, onLoginError("x") sends
     * [{"success":false,"errorMessage":"x","userDidCancel":false}].
     */
    public final void sendLoginResult(boolean success, String error_message, boolean user_did_cancel, String accessToken, JSONObject user) {
        JSONArray args = new JSONArray();
        JSONObject result = new JSONObject();
        try {
            result.put("success", success);
            result.put("errorMessage", error_message);
            result.put("userDidCancel", user_did_cancel);
            result.put("accessToken", accessToken);
            result.put("user", user);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        args.put(result);
        this.bridge.sendEvent("amazonDidLogIn", args);
    }

    /**
     * Same shape as sendLoginResult but for amazonDidLogOut; on success the null message leaves
     * only the success key.
     */
    public final void sendLogoutResult(boolean success, String error_message) {
        JSONArray args = new JSONArray();
        JSONObject result = new JSONObject();
        try {
            result.put("success", success);
            result.put("errorMessage", error_message);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        args.put(result);
        this.bridge.sendEvent("amazonDidLogOut", args);
    }
}
