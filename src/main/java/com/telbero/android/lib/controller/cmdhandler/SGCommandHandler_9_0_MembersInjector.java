package com.telbero.android.lib.controller.cmdhandler;

import app.core.pipeline.control.PipelineController;

/**
 * Sets the members that SGCommandHandler_9_0 declares; the injectors of the levels above call these.
 */
public final class SGCommandHandler_9_0_MembersInjector {

    /**
     * Only assigns the field. A null is stored as given.
     */
    public static void injectPipelineController(SGCommandHandler_9_0 instance, PipelineController pipelineController) {
        instance.pipelineController = pipelineController;
    }
}
