/*
 * Provides static setters, one per field, that write each injected member straight into an
 * SGCommandHandler_15_0 field with no checks. A command that uses a member works only after its
 * setter has run, and calling a setter again replaces the earlier value.
 */
package com.telbero.android.lib.controller.cmdhandler;

import android.app.Activity;
import android.content.Context;
import app.auth.amazon.AmazonAuthHandler;
import app.identity.IdentityManager;
import app.payment.amazon.AmazonPayController;

/**
 * Sets the members that SGCommandHandler_15_0 declares; the injectors of the levels above call these.
 */
public final class SGCommandHandler_15_0_MembersInjector {

    public static void injectIdentityProviderFacebook(SGCommandHandler_15_0 instance, IdentityManager identityProviderFacebook) {
        instance.identityProviderFacebook = identityProviderFacebook;
    }

    public static void injectIdentityProviderAmazon(SGCommandHandler_15_0 instance, AmazonAuthHandler identityProviderAmazon) {
        instance.identityProviderAmazon = identityProviderAmazon;
    }

    public static void injectAmazonPayController(SGCommandHandler_15_0 instance, AmazonPayController amazonPayController) {
        instance.amazonPayController = amazonPayController;
    }

    /**
     * activity and context are stored separately; nothing here requires them to be the same
     * object.
     */
    public static void injectActivity(SGCommandHandler_15_0 instance, Activity activity) {
        instance.activity = activity;
    }

    public static void injectContext(SGCommandHandler_15_0 instance, Context context) {
        instance.context = context;
    }
}
