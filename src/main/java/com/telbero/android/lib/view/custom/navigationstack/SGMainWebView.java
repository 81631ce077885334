/*
 * A web view for main content that forwards callbacks from SGWebView to a
 * MainContentCommandListener. These are navigation bar params, visibility changes, commands and
 * navigation events. Every callback dereferences commandListener, so setMainContentCommandListener
 * must be called before the web content can trigger one. The default background is white.
 */
package com.telbero.android.lib.view.custom.navigationstack;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import app.core.android.lib.base.listener.MainContentCommandListener;

import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONObject;

public class SGMainWebView extends SGWebView {
    public MainContentCommandListener commandListener;

    public SGMainWebView(Context context) {
        super(context);
    }

    public SGMainWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SGMainWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Custom method to set whether the zoom controls of the {@link WebView} should be displayed or hidden.
     *
     * @param zoomControlsEnabled true if should be shown, else false
     */
    public void setZoomControlsEnabled(boolean zoomControlsEnabled) {
        // Zoom controls are changed only when settings are available.
        WebSettings settings = getSettings();
        if (settings != null) {
            settings.setBuiltInZoomControls(zoomControlsEnabled);
        }
    }

    @Override // com.telbero.android.lib.view.custom.SGWebView
    public void setDefaultBackgroundColor() {
        setBackgroundColor(Color.WHITE);
    }

    public void setMainContentCommandListener(MainContentCommandListener commandListener) {
        this.commandListener = commandListener;
    }

    @Override
    public void setNavigationBarParams(String str, JSONObject params) {
        commandListener.onNavigationBarParamsChanged(str, params);
    }

    @Override
    public void onVisibilityChanged(boolean z) {
        // Refresh is enabled exactly when z is true.
        commandListener.setRefreshEnabled(z);
    }

    @Override
    public void onCommand(String str) {
        // Refresh is disabled only for the exact three-character value quote, 1, quote, as a
        // JSON-encoded string would arrive. A bare "1", any other text, or null enables it.
        commandListener.setRefreshEnabled(!"\"1\"".equals(str));
    }

    @Override
    public void onNavigationEvent(String str, String str2, String str3, JSONObject in, JSONObject out, boolean isBackwardsAction) {
        // All six arguments are passed through unchanged.
        commandListener.forwardNavigation(str, str2, str3, in, out, isBackwardsAction);
    }
}
