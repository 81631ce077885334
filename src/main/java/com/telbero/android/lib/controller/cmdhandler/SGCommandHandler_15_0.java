/*
 * Adds five commands for third-party sign-in and Amazon Pay, each a handler paired with a _spec
 * method that SGCommandHandler.performCommand finds by reflection. The spec is checked before the
 * handler runs, so inside a handler every required key is present with its declared type, while
 * optional keys may be null. The handlers only forward parameters to injected members, so the
 * members injector must run before any of these commands.
 */
package com.telbero.android.lib.controller.cmdhandler;

import android.app.Activity;
import android.content.Context;
import app.auth.amazon.AmazonAuthHandler;
import app.auth.amazon.LogoutListener;
import app.identity.IdentityManager;
import app.payment.amazon.AmazonPayController;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Level 15.0 of the command handler: sign-in with Facebook (identity manager) and Amazon, and
 * Amazon Pay.
 */
public class SGCommandHandler_15_0 extends SGCommandHandler_14_0 {
    /**
     * These fields are null until the members injector sets them. Each handler passes or calls one
     * of them without a null check.
     */
    public IdentityManager identityProviderFacebook;
    public AmazonAuthHandler identityProviderAmazon;
    public AmazonPayController amazonPayController;
    public Activity activity;
    public Context context;

    public void loginWithService(String command, Map<String, Object> params, SGWebView originWebView) {
        // permissions is cast unchecked: the spec only ensures it is a List, so its elements reach
        // the identity manager whatever their type. A missing fetchProfile counts as false.
        identityProviderFacebook.loginWithService((String) params.get("service"),
                (List<String>) params.get("permissions"), Boolean.TRUE.equals(params.get("fetchProfile")));
    }

    public Object loginWithService_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("service", String.class);
        spec.put("+permissions", List.class);
        spec.put("+fetchProfile", Boolean.class);
        return spec;
    }

    public void logout(String command, Map<String, Object> params, SGWebView originWebView) {
        identityProviderFacebook.logout((String) params.get("service"));
    }

    public Object logout_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("service", String.class);
        return spec;
    }

    public void authorize(String command, Map<String, Object> params, SGWebView originWebView) {
        // scopes is required by the spec. region and interaction are optional and reach the Amazon
        // handler as null when absent.
        identityProviderAmazon.authorize((List<String>) params.get("scopes"), (String) params.get("region"),
                (String) params.get("interaction"));
    }

    public Object authorize_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("scopes", List.class);
        spec.put("+region", String.class);
        spec.put("+interaction", String.class);
        return spec;
    }

    public void startAmazonPay(String command, Map<String, Object> params, SGWebView originWebView) {
        // total is required and arrives as a Double because JSON numbers are parsed that way; for
        // example, 12.5 reaches the pay controller as 12.5. attributes, note and region may be
        // null.
        amazonPayController.startPayment((Double) params.get("total"), (Map<String, Object>) params.get("attributes"),
                (String) params.get("note"), (String) params.get("region"));
    }

    public Object startAmazonPay_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("total", Double.class);
        spec.put("+attributes", Map.class);
        spec.put("+note", String.class);
        spec.put("+region", String.class);
        return spec;
    }

    public void amazonLogout(String command, Map<String, Object> params, SGWebView originWebView) {
        // Signs out through the Amazon authorization manager using the injected context. The
        // listener is built around identityProviderAmazon.
        AuthorizationManager.a(context, new LogoutListener(identityProviderAmazon));
    }

    public Object amazonLogout_spec(String command) {
        return new HashMap<String, Object>();
    }
}
