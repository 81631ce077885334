/*
 * Provision method that builds a new SGServerCommandFactory on each call from an AppLinkBridge, a
 * permission controller and a command handler, passed to the constructor in that order.
 */
package app.di.providers;

import app.bridge.AppLinkBridge;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandlerInterface;
import app.permission.controller.AppPermissionController;

import com.telbero.android.lib.controller.cmdhandler.SGServerCommandFactory;

/**
 * Module for the creation of the SGServerCommandFactory.
 */
public class CommandFactoryModule {

  public SGServerCommandFactory createCommandFactory(
      AppLinkBridge eventBus,
      AppPermissionController permission,
      SGCommandHandlerInterface command
  ) {
    return new SGServerCommandFactory(eventBus, permission, command);
  }
}
