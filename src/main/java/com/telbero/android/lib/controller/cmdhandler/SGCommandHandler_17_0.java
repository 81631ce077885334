package com.telbero.android.lib.controller.cmdhandler;

import app.core.screen.ScreenBrightnessController;
import com.telbero.android.lib.view.custom.SGWebView;
import core.mobile.sdk.lib.view.web.WebViewFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Level 17.0 of the command handler: the web view factory and the screen brightness, and the
 * answer of getPage, which hands the page to the page loader of the web views.
 */
public class SGCommandHandler_17_0 extends SGCommandHandler_15_0 {
    public WebViewFactory webViewFactory;
    public ScreenBrightnessController screenBrightnessController;

    public void storeResponse(String command, Map<String, Object> params, SGWebView originWebView) {
        String requestPath = (String) params.get("requestPath");
        String actualPagePath = (String) params.get("actualPagePath");
        Double status = (Double) params.get("status");
        // A missing actualPagePath falls back to requestPath, and a missing status to 200; the
        // Double status is cut to a long, 404.0 giving 404.
        webViewFactory.clientHelper.onPageResponse(requestPath, actualPagePath != null ? actualPagePath : requestPath,
                (String) params.get("mimeType"), (String) params.get("data"), status != null ? status.longValue() : 200L);
    }

    public Object storeResponse_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("requestPath", String.class);
        spec.put("+actualPagePath", String.class);
        spec.put("+mimeType", String.class);
        // mimeType and data are optional and reach the page loader as null when left out.
        spec.put("+data", String.class);
        spec.put("+status", Double.class);
        return spec;
    }
}
