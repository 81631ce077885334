package com.telbero.android.lib.controller.cmdhandler;

import binding.MapHolder;

/**
 * Sets the members that SGCommandHandler_2_0 declares; the injectors of the levels above call these.
 */
public final class SGCommandHandler_2_0_MembersInjector {

    /**
     * Plain assignment with no null check.
     */
    public static void injectCommandRegistry(SGCommandHandler_2_0 instance, MapHolder commandRegistry) {
        instance.commandRegistry = commandRegistry;
    }
}
