package com.telbero.android.lib.controller.cmdhandler;

import binding.MapHolder;

/**
 * Level 2.0 of the command handler: the members its injectors set.
 */
public class SGCommandHandler_2_0 extends SGCommandHandler_1_0 {
    /**
     * Stays null until SGCommandHandler_2_0_MembersInjector sets it.
     */
    public MapHolder commandRegistry;
}
