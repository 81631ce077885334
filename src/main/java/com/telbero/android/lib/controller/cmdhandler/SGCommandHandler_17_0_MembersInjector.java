package com.telbero.android.lib.controller.cmdhandler;

import app.core.screen.ScreenBrightnessController;
import core.mobile.sdk.lib.view.web.WebViewFactory;

/**
 * Sets the members that SGCommandHandler_17_0 declares; the injectors of the levels above call these.
 */
public final class SGCommandHandler_17_0_MembersInjector {

    /**
     * Plain setters with no null check; storeResponse needs webViewFactory set before it runs.
     */
    public static void injectWebViewFactory(SGCommandHandler_17_0 instance, WebViewFactory webViewFactory) {
        instance.webViewFactory = webViewFactory;
    }

    public static void injectScreenBrightnessController(SGCommandHandler_17_0 instance, ScreenBrightnessController screenBrightnessController) {
        instance.screenBrightnessController = screenBrightnessController;
    }
}
