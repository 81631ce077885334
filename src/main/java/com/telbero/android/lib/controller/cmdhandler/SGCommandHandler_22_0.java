/*
 * Forwards two page commands to the activity's network controller, so both need context to be an
 * SGActivityAbstract. Parameters are cast unchecked, and any optional one that is missing reaches
 * the network layer as null.
 */
package com.telbero.android.lib.controller.cmdhandler;

import app.webview.bridge.call.WebViewCallSender;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Level 22.0 of the command handler; it adds no injected members of its own. Its commands send the
 * page's requests to the app server: dataRequest, and remotePluginProcedureCall with the id of the
 * calling page.
 */
public class SGCommandHandler_22_0 extends SGCommandHandler_21_0 {

    /**
     * Passes serial and pageId first, then body and bodyContentType; either of the last two may be
     * absent and is then passed as null.
     */
    public void sendDataRequest(String command, Map<String, Object> params, SGWebView originWebView) {
        ((SGActivityAbstract) context).getControllers().network.sendDataRequest((String) params.get("serial"),
                (String) params.get("pageId"), (String) params.get("body"), (String) params.get("bodyContentType"));
    }

    public Object sendDataRequest_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("serial", String.class);
        spec.put("pageId", String.class);
        spec.put("+body", String.class);
        spec.put("+bodyContentType", String.class);
        return spec;
    }

    public void sendWebViewCall(String command, Map<String, Object> params, SGWebView originWebView) {
        // A new WebViewCallSender wraps the network controller on each call. The generic casts of
        // source, target and params are unchecked, so wrong element types show up only where the
        // sender uses them.
        new WebViewCallSender(((SGActivityAbstract) context).getControllers().network).sendWebViewCall(callingPage(originWebView),
                (Map<String, Object>) params.get("source"), (Map<String, Object>) params.get("target"),
                (String) params.get("functionName"), (List<Object>) params.get("params"));
    }

    public Object sendWebViewCall_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("source", Map.class);
        spec.put("target", Map.class);
        spec.put("functionName", String.class);
        spec.put("params", List.class);
        return spec;
    }
}
