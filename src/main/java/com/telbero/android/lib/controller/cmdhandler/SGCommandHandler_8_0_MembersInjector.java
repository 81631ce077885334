package com.telbero.android.lib.controller.cmdhandler;

import com.client.core.base.logging.debug.DebugLogEventFactory;

/**
 * Sets the members that SGCommandHandler_8_0 declares; the injectors of the levels above call these.
 */
public final class SGCommandHandler_8_0_MembersInjector {

    /**
     * Only assigns the field. A null is stored as given.
     */
    public static void injectDebugLogEventFactory(SGCommandHandler_8_0 instance, DebugLogEventFactory debugLogEventFactory) {
        instance.debugLogEventFactory = debugLogEventFactory;
    }
}
