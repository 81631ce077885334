/*
 * Static setters, one for each field of SGCommandHandler_1_0. Each one stores its argument
 * straight into the matching public field of the given instance. They keep no state of their own,
 * and a field stays null until its setter has run, so a command that reads a field before
 * injection sees null.
 */
package com.telbero.android.lib.controller.cmdhandler;

import app.keyboard.KeyboardController;
import app.layer.api.LayerComponent;
import app.navigation.NavigationStackController;
import app.scanner.ui.ScannerHost;
import com.client.core.base.logging.crash.CrashLogEventFactory;
import com.client.core.base.logging.metrics.TimeLogEventFactory;
import com.client.core.base.logging.server.ServerLogEventFactory;
import com.mobile.android.lib.feature.activity.ActivityHelper;
import entry.AppVariableController;

/**
 * Sets the members that SGCommandHandler_1_0 declares; the injectors of the levels above call these.
 */
public final class SGCommandHandler_1_0_MembersInjector {

    /**
     * There is no null check: passing null clears the field, and calling a setter a second time
     * replaces the earlier value.
     */
    public static void injectActivityHelper(SGCommandHandler_1_0 instance, ActivityHelper activityHelper) {
        instance.activityHelper = activityHelper;
    }

    public static void injectCrashLogEventFactory(SGCommandHandler_1_0 instance, CrashLogEventFactory crashLogEventFactory) {
        instance.crashLogEventFactory = crashLogEventFactory;
    }

    public static void injectTimeLogEventFactory(SGCommandHandler_1_0 instance, TimeLogEventFactory timeLogEventFactory) {
        instance.timeLogEventFactory = timeLogEventFactory;
    }

    public static void injectServerLogEventFactory(SGCommandHandler_1_0 instance, ServerLogEventFactory serverLogEventFactory) {
        instance.serverLogEventFactory = serverLogEventFactory;
    }

    public static void injectAppVariableController(SGCommandHandler_1_0 instance, AppVariableController appVariableController) {
        instance.appVariableController = appVariableController;
    }

    public static void injectKeyboardController(SGCommandHandler_1_0 instance, KeyboardController keyboardController) {
        instance.keyboardController = keyboardController;
    }

    public static void injectNavigationStackController(SGCommandHandler_1_0 instance, NavigationStackController navigationStackController) {
        instance.navigationStackController = navigationStackController;
    }

    /**
     * Takes the general LayerComponent type. The drawer handler level later casts this value to
     * BackgroundMenu, so the object passed here has to be one.
     */
    public static void injectBackgroundMenuController(SGCommandHandler_1_0 instance, LayerComponent backgroundMenuController) {
        instance.backgroundMenuController = backgroundMenuController;
    }

    /**
     * The value must also be a ScannerPresenter, because openScanner casts it to that type before
     * starting the scanner page.
     */
    public static void injectScannerController(SGCommandHandler_1_0 instance, ScannerHost scannerController) {
        instance.scannerController = scannerController;
    }
}
