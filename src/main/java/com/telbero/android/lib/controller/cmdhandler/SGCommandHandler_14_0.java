package com.telbero.android.lib.controller.cmdhandler;

import app.introslider.IntroSliderPresenter;
import cookie.CookieStore;

/**
 * Level 14.0 of the command handler: the members its injectors set.
 */
public class SGCommandHandler_14_0 extends SGCommandHandler_11_0 {
    public IntroSliderPresenter introSliderController;
    public CookieStore cookieController;
}
