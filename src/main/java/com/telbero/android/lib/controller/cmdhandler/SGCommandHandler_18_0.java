/*
 * Adds two commands that drive the Plot SDK through plotController. The field is declared as
 * PlotCallback, but each handler casts it to PlotManager, so any other injected type makes the
 * command fail. performCommand catches that ClassCastException and logs it.
 */
package com.telbero.android.lib.controller.cmdhandler;

import app.plot.PlotCallback;
import app.plot.PlotManager;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.Map;
import com.client.core.base.logging.server.ServerLogEventFactory;

/**
 * Level 18.0 of the command handler: the Plot SDK (enable with a token, disable).
 */
public class SGCommandHandler_18_0 extends SGCommandHandler_17_0 {
    public ServerLogEventFactory serverLogEventFactory;
    public PlotCallback plotController;

    public void enableWithToken(String command, Map<String, Object> params, SGWebView originWebView) {
        ((PlotManager) plotController).enableWithToken((String) params.get("token"));
    }

    /**
     * token is required, so a command without it is rejected before the handler and its cast run.
     */
    public Object enableWithToken_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("token", String.class);
        return spec;
    }

    public void disablePlot(String command, Map<String, Object> params, SGWebView originWebView) {
        ((PlotManager) plotController).disablePlot();
    }

    public Object disablePlot_spec(String command) {
        return new HashMap<String, Object>();
    }
}
