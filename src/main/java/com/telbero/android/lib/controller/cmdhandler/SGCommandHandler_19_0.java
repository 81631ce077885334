/*
 * Adds the alert and notification commands, each building a layer from its parameters and showing
 * it at once. The injected context is cast to SGActivityAbstract for both. Absent optional numbers
 * get fixed defaults, and a failing cast or lookup inside a handler ends up in performCommand's
 * error log.
 */
package com.telbero.android.lib.controller.cmdhandler;

import app.layer.impl.AlertLayer;
import app.layer.impl.NotificationLayer;
import app.layer.impl.Position;
import app.layer.model.AlertButton;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Level 19.0 of the command handler: the layers over the activity, the alert and the notification
 * banner. An alert button is {"label": ..., "data": command collection}; without data it closes.
 */
public class SGCommandHandler_19_0 extends SGCommandHandler_18_0 {

    public void showAlert(String command, Map<String, Object> params, SGWebView originWebView) {
        LinkedList<AlertButton> buttons = new LinkedList<>();
        // buttons is optional. Each element is cast to a Map, so a list holding anything else
        // throws ClassCastException, which performCommand logs as a failed command.
        if (params.get("buttons") != null) {
            for (Map<String, Object> button : (List<Map<String, Object>>) params.get("buttons")) {
                buttons.add(alertButton(button));
            }
        }
        // A missing timeout becomes 0, and a fractional one is truncated; for example, 2.9 gives
        // 2.
        Double timeout = (Double) params.get("timeout");
        // context must be an SGActivityAbstract. primaryButton may be absent, and then reaches the
        // layer as null.
        new AlertLayer((SGActivityAbstract) context, (String) params.get("title"), (String) params.get("message"), buttons,
                alertButton((Map<String, Object>) params.get("primaryButton")), timeout != null ? timeout.intValue() : 0,
                (Map<String, Object>) params.get("timeoutCmds"), (String) params.get("closeLabel")).show();
    }

    public Object showAlert_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("+title", String.class);
        spec.put("+message", String.class);
        spec.put("+buttons", List.class);
        spec.put("+primaryButton", Map.class);
        spec.put("+timeout", Double.class);
        spec.put("+timeoutCmds", Map.class);
        spec.put("+closeLabel", String.class);
        return spec;
    }

    private static AlertButton alertButton(Map<String, Object> button) {
        // A null map gives a null button instead of failing, so optional button entries can be
        // passed straight through.
        return button != null ? new AlertButton((String) button.get("label"), (Map<String, Object>) button.get("data")) : null;
    }

    public void showNotification(String command, Map<String, Object> params, SGWebView originWebView) {
        Map<String, Object> event = (Map<String, Object>) params.get("event");
        Double seconds = (Double) params.get("displaySeconds");
        Double scale = (Double) params.get("animationScale");
        // Locale.ROOT keeps the uppercasing free of locale rules, so "top" is looked up as "TOP".
        // A name with no Position constant throws IllegalArgumentException, and the command is
        // logged as failed. Absent displaySeconds and animationScale become -1f.
        new NotificationLayer((SGActivityAbstract) context, Position.valueOf(((String) params.get("position")).toUpperCase(Locale.ROOT)),
                (String) params.get("src"), (String) params.get("content"), event != null ? new JSONObject(event) : null,
                (String) params.get("baseUrl"), seconds != null ? seconds.floatValue() : -1f,
                scale != null ? scale.floatValue() : -1f).show();
    }

    public Object showNotification_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("position", String.class);
        spec.put("+src", String.class);
        spec.put("+content", String.class);
        spec.put("+event", Map.class);
        spec.put("+baseUrl", String.class);
        spec.put("+displaySeconds", Double.class);
        spec.put("+animationScale", Double.class);
        return spec;
    }
}
