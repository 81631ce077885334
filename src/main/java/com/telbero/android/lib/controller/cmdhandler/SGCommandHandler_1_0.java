/*
 * Holds, as public fields, the dependencies that every higher handler level shares;
 * SGCommandHandler_1_0_MembersInjector assigns them. The class also defines the openScanner
 * command and its parameter spec.
 */
package com.telbero.android.lib.controller.cmdhandler;

import app.keyboard.KeyboardController;
import app.layer.api.LayerComponent;
import app.navigation.NavigationStackController;
import app.scanner.ui.ScannerHost;
import app.scanner.ui.ScannerPresenter;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.Map;
import com.client.core.base.logging.crash.CrashLogEventFactory;
import com.client.core.base.logging.metrics.TimeLogEventFactory;
import com.client.core.base.logging.server.ServerLogEventFactory;
import com.mobile.android.lib.feature.activity.ActivityHelper;
import entry.AppVariableController;

/**
 * Level 1.0 of the command handler: the members its injectors set.
 */
public class SGCommandHandler_1_0 extends SGCommandHandler {
    public ActivityHelper activityHelper;
    public CrashLogEventFactory crashLogEventFactory;
    public TimeLogEventFactory timeLogEventFactory;
    public ServerLogEventFactory serverLogEventFactory;
    public AppVariableController appVariableController;
    public KeyboardController keyboardController;
    public NavigationStackController navigationStackController;
    /**
     * Declared as the general layer type, but SGCommandHandler_20_0 casts it to BackgroundMenu to
     * reach the drawer presenter, so any other implementation fails there with ClassCastException.
     */
    public LayerComponent backgroundMenuController;
    public ScannerHost scannerController;

    /**
     * Opens the scanner page given by src; SGCommandHandler_21_0 adds the in-page scanner.
     */
    public void openScanner(String command, Map<String, Object> params, SGWebView originWebView) {
        ((ScannerPresenter) scannerController).startScannerFragment((String) params.get("src"), null, null, null);
    }

    /**
     * The spec for openScanner has one parameter, src, a String. openScanner casts
     * scannerController to ScannerPresenter and passes null for its three other arguments.
     */
    public Object openScanner_spec(String command) {
        Map<String, Object> spec = new HashMap<>();
        spec.put("src", String.class);
        return spec;
    }
}
