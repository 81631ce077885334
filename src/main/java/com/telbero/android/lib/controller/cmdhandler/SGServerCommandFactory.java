package com.telbero.android.lib.controller.cmdhandler;

import app.bridge.AppLinkBridge;
import app.permission.controller.AppPermissionController;

/**
 * Holds what the server-command levels of the command handler need: the link to the app server,
 * the permission controller and the command handler the answers run on.
 */
public class SGServerCommandFactory {

    /**
     * All three fields are final and set only in the constructor. Nulls are kept as given.
     */
    public final AppLinkBridge serverLink;
    public final AppPermissionController permissionController;
    public final SGCommandHandlerInterface commandHandler;

    public SGServerCommandFactory(AppLinkBridge serverLink, AppPermissionController permissionController,
                                  SGCommandHandlerInterface commandHandler) {
        this.serverLink = serverLink;
        this.permissionController = permissionController;
        this.commandHandler = commandHandler;
    }
}
