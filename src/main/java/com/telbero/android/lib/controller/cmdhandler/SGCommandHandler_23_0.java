package com.telbero.android.lib.controller.cmdhandler;

import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Level 23.0 of the command handler: a page registers the events it handles (openDeepLink,
 * openPushNotification, ...); push and deep links go to the page only for registered events.
 */
public class SGCommandHandler_23_0 extends SGCommandHandler_22_0 {

    /**
     * Each listed name is registered on its own. A missing events list throws
     * NullPointerException, and a non-String entry throws ClassCastException.
     */
    public void register(String command, Map<String, Object> params, SGWebView originWebView) {
        for (Object eventName : (List<?>) params.get("events")) {
            ((SGActivityAbstract) context).eventBridge.register((String) eventName);
        }
    }

    public Object register_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("events", List.class);
        return spec;
    }
}
