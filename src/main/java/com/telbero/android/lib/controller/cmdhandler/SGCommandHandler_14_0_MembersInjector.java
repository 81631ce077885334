package com.telbero.android.lib.controller.cmdhandler;

import app.introslider.IntroSliderPresenter;
import cookie.CookieStore;

/**
 * Sets the members that SGCommandHandler_14_0 declares; the injectors of the levels above call these.
 */
public final class SGCommandHandler_14_0_MembersInjector {

    /**
     * Plain setters with no null check; a null argument leaves the member null for the commands
     * that use it.
     */
    public static void injectIntroSliderController(SGCommandHandler_14_0 instance, IntroSliderPresenter introSliderController) {
        instance.introSliderController = introSliderController;
    }

    public static void injectCookieController(SGCommandHandler_14_0 instance, CookieStore cookieController) {
        instance.cookieController = cookieController;
    }
}
