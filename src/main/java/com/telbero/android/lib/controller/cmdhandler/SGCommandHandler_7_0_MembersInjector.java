package com.telbero.android.lib.controller.cmdhandler;

import app.permission.controller.AppPermissionController;

/**
 * Sets the members that SGCommandHandler_7_0 declares; the injectors of the levels above call these.
 */
public final class SGCommandHandler_7_0_MembersInjector {

    /**
     * Only assigns the field. A null is stored as given.
     */
    public static void injectServerCommandFactory(SGCommandHandler_7_0 instance, SGServerCommandFactory serverCommandFactory) {
        instance.serverCommandFactory = serverCommandFactory;
    }

    /**
     * Only assigns the field. Other members of the instance stay as they are.
     */
    public static void injectAppPermissionController(SGCommandHandler_7_0 instance, AppPermissionController appPermissionController) {
        instance.appPermissionController = appPermissionController;
    }
}
