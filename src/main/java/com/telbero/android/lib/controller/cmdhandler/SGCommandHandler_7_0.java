package com.telbero.android.lib.controller.cmdhandler;

import app.permission.controller.AppPermissionController;

/**
 * Level 7.0 of the command handler: the members its injectors set.
 */
public class SGCommandHandler_7_0 extends SGCommandHandler_5_0 {
    /**
     * Null until SGCommandHandler_7_0_MembersInjector sets it.
     */
    public SGServerCommandFactory serverCommandFactory;
    public AppPermissionController appPermissionController;
}
