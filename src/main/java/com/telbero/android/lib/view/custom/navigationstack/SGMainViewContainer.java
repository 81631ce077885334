/*
 * An abstract FrameLayout that hosts one SGMainWebView page inside a navigation stack. It keeps
 * the page source from its arguments and the navigation bar title and params. It forwards the four
 * lifecycle events to the web view's EventCallDispatcher, but only while not released and while
 * both the web view and its helper exist; otherwise it logs a warning. Closing and navigation bar
 * changes go back to the stack, so setNavigationStack must be called first with a NavigationStack
 * instance. Subclasses supply release, lifecycle skipping, pre-show work and web view margins.
 */
package com.telbero.android.lib.view.custom.navigationstack;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.core.android.lib.base.listener.MainContentCommandListener;
import app.navigation.NavigationStack;
import app.navigation.NavigationStackInterface;
import core.mobile.sdk.lib.view.listener.CloseViewListener;
import core.mobile.sdk.lib.view.web.event.call.EventCallDispatcher;
import core.mobile.sdk.lib.view.web.script.layout.MainContentMarginListener;

import com.google.android.gms.tagmanager.zzgn;

import org.json.JSONObject;

public abstract class SGMainViewContainer extends FrameLayout implements CloseViewListener,
        MainContentCommandListener, MainContentMarginListener {

    /**
     * getClass() is used here, so each subclass logs under its own simple name.
     */
    public String tag = getClass().getSimpleName();
    public NavigationStackInterface navigationStack;
    public Context context;
    public SGMainWebView mainWebView;
    public String pageSource;
    public String navigationBarTitle;
    public JSONObject navigationBarParams;
    /**
     * Once true, every lifecycle forward below only logs a warning.
     */
    public boolean released = false;
    public View placeholderView;

    public SGMainViewContainer(Context context) {
        super(context);
    }

    public SGMainViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SGMainViewContainer(
            Context context,
            AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null bundle leaves pageSource unchanged. A bundle without "src" sets it to null.
     */
    public void loadArguments(Bundle bundle) {
        if (bundle != null) {
            pageSource = bundle.getString("src");
            bundle.getString("targetTab");
        }
    }

    /**
     * Only this event also gives the web view focus after dispatching.
     */
    public void viewDidAppear(boolean animated, boolean isBack) {
        if (!released && mainWebView != null && mainWebView.getEventCallHelper() != null) {
            ((EventCallDispatcher) mainWebView.getEventCallHelper()).viewDidAppear(animated, isBack);
            mainWebView.requestFocus();
        } else {
            zzgn.logWarning(tag, "Cannot execute event: viewDidAppear. Resources are released.", true);
        }
    }

    @Override
    public void onClose() {
        ((NavigationStack) navigationStack).closeView(this);
    }

    public void viewDidDisappear(boolean animated, boolean isBack) {
        if (!released && mainWebView != null && mainWebView.getEventCallHelper() != null) {
            ((EventCallDispatcher) mainWebView.getEventCallHelper()).viewDidDisappear(animated, isBack);
        } else {
            zzgn.logWarning(tag, "Cannot execute event: viewDidDisappear. Resources are released.", true);
        }
    }

    public void viewWillAppear(boolean animated, boolean isBack) {
        if (!released && mainWebView != null && mainWebView.getEventCallHelper() != null) {
            ((EventCallDispatcher) mainWebView.getEventCallHelper()).viewWillAppear(animated, isBack);
        } else {
            zzgn.logWarning(tag, "Cannot execute event: viewWillAppear. Resources are released.", true);
        }
    }

    public void viewWillDisappear(boolean animated, boolean isBack) {
        if (!released && mainWebView != null && mainWebView.getEventCallHelper() != null) {
            ((EventCallDispatcher) mainWebView.getEventCallHelper()).viewWillDisappear(animated, isBack);
        } else {
            zzgn.logWarning(tag, "Cannot execute event: viewWillDisappear. Resources are released.", true);
        }
    }

    /**
     * SGNavigationStackView calls this on the outgoing view after removing it from its container,
     * and only when its callOnBeforeShow flag is true.
     */
    public abstract void onRelease();

    /**
     * When true, SGNavigationStackView skips willAppear and didAppear for this view as the
     * incoming page; disappear events are still sent.
     */
    public abstract boolean skipsLifecycleEvents();

    public abstract void onBeforeShow();

    public SGMainWebView getMainWebView() {
        return mainWebView;
    }

    /**
     * Without a web view this reports a history of one entry.
     */
    public int getMainWebViewNativeHistorySize() {
        if (mainWebView != null) {
            return mainWebView.getNativeHistorySize();
        }
        return 1;
    }

    public JSONObject getNavigationBarParams() {
        return navigationBarParams;
    }

    public String getNavigationBarTitle() {
        return navigationBarTitle;
    }

    public String getPageSource() {
        return pageSource;
    }

    public void setNavigationStack(NavigationStackInterface navigationStackInterface) {
        navigationStack = navigationStackInterface;
    }

    @Override
    public abstract void setWebViewMargins();

    /**
     * False means there is no web view or it has no page to go back to, so the back step is left
     * to the caller.
     */
    public boolean navigateBack() {
        if (mainWebView != null && mainWebView.canGoBack()) {
            mainWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onNavigationBarParamsChanged(String title, JSONObject params) {
        // keep the previous values where none are given
        navigationBarTitle = title != null ? title : navigationBarTitle;
        // The stack receives the raw arguments, not the merged fields, so a null title or params
        // reaches updateNavigationBar even though the fields keep their previous values.
        navigationBarParams = params != null ? params : navigationBarParams;
        ((NavigationStack) navigationStack).updateNavigationBar(this, title, params);
    }
}
