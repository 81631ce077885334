package com.app.android.lib.controller.webview.javascript;

import android.webkit.ValueCallback;

import core.mobile.sdk.lib.view.web.script.JavascriptCallHelper;

/**
 * Hands the result of a page query to its web view as a command result (SGWebView.onCommand).
 */
public class JavascriptResultCallback implements ValueCallback<String> {
    public final JavascriptCallHelper helper;

    public JavascriptResultCallback(JavascriptCallHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onReceiveValue(String value) {
        // The value is passed on as received, possibly null. The helper's web view must already be
        // set.
        helper.webView.onCommand(value);
    }
}
