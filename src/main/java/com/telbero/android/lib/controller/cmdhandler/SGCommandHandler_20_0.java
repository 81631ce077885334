/*
 * Builds a drawer web view from the page's parameters and hands it to the drawer presenter, which
 * the two other commands then open and close. All three commands reach that presenter through
 * drawerPresenter(), so they act on the single presenter held by the injected background menu.
 */
package com.telbero.android.lib.controller.cmdhandler;

import app.layer.impl.BackgroundMenu;
import client.shop.sdk.lib.presentation.backgroundmenu.drawer.presenter.DrawerLayoutPresenterImpl;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.backgroundmenu.drawer.SGDrawerWebView;
import core.app.platform.modules.commands.VersionPatterns;

import core.mobile.sdk.lib.url.UrlHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Level 20.0 of the command handler: the background menu (the drawer) gets its menu page, with its
 * side, width (dp), presentation type and gesture lock, and opens and closes.
 */
public class SGCommandHandler_20_0 extends SGCommandHandler_19_0 {

    /**
     * Casts twice: backgroundMenuController must be a BackgroundMenu whose presenter is a
     * DrawerLayoutPresenterImpl, or each of the three commands throws ClassCastException.
     */
    private DrawerLayoutPresenterImpl drawerPresenter() {
        return (DrawerLayoutPresenterImpl) ((BackgroundMenu) backgroundMenuController).presenter;
    }

    public void configureBackgroundMenu(String command, Map<String, Object> params, SGWebView originWebView) {
        String src = (String) params.get("src");
        SGDrawerWebView menu = new SGDrawerWebView(context);
        // The new view is registered under the name backgroundMenu before its page starts to load.
        webViewFactory.eventHelper.registerWebView(menu, "backgroundMenu", src);
        // app server pages through the page loader, others as URLs (as the bars load theirs)
        if (UrlHelper.isSgUrl(src)) {
            webViewFactory.clientHelper.loadSource(menu, src, false);
        } else {
            menu.loadUrl(src);
        }
        // The name is upper-cased with Locale.ROOT so the enum lookup does not depend on the
        // device language. A name that matches no PresentationType constant makes valueOf throw
        // IllegalArgumentException.
        if (params.get("presentationType") != null) {
            menu.setPresentationType(VersionPatterns.PresentationType.valueOf(
                    ((String) params.get("presentationType")).toUpperCase(Locale.ROOT)));
        }
        // An absent value and false both give false.
        menu.setGestureLocked(Boolean.TRUE.equals(params.get("gestureLocked")));
        // The position flag is true only for the exact string right; null or Right give false.
        // Width arrives as a Double and is truncated, so 280.9 becomes 280, and a missing width
        // throws NullPointerException.
        drawerPresenter().configure(menu, "right".equals(params.get("position")), ((Double) params.get("width")).intValue());
    }

    public Object configureBackgroundMenu_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("src", String.class);
        spec.put("width", Double.class);
        spec.put("+position", String.class);
        spec.put("+presentationType", String.class);
        spec.put("+gestureLocked", Boolean.class);
        return spec;
    }

    public void openBackgroundMenu(String command, Map<String, Object> params, SGWebView originWebView) {
        drawerPresenter().open();
    }

    public Object openBackgroundMenu_spec(String command) {
        return new HashMap<String, Object>();
    }

    public void closeBackgroundMenu(String command, Map<String, Object> params, SGWebView originWebView) {
        drawerPresenter().close();
    }

    public Object closeBackgroundMenu_spec(String command) {
        return new HashMap<String, Object>();
    }
}
