/*
 * Loads the notification's landing page into a full-screen web view, and walks that page's history
 * when back is pressed.
 */
package com.calravik.retail.android;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the landing page of a clicked notification: the intent's data uri in a web view.
 */
public final class LandingPageActivity extends Activity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // A plain WebViewClient keeps followed links inside this web view instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        Uri page = getIntent().getData();
        // With no data uri, the web view stays empty.
        if (page != null) {
            webView.loadUrl(page.toString());
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
