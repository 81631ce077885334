package com.telbero.android.lib.controller.cmdhandler;

import com.client.core.base.logging.debug.DebugLogEventFactory;

/**
 * Level 8.0 of the command handler: the members its injectors set.
 */
public class SGCommandHandler_8_0 extends SGCommandHandler_7_0 {
    /**
     * Null until SGCommandHandler_8_0_MembersInjector sets it.
     */
    public DebugLogEventFactory debugLogEventFactory;
}
