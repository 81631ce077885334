package com.telbero.android.lib.controller.cmdhandler;

import app.core.pipeline.control.PipelineController;

/**
 * Level 9.0 of the command handler: the members its injectors set.
 */
public class SGCommandHandler_9_0 extends SGCommandHandler_8_0 {
    public PipelineController pipelineController;
}
