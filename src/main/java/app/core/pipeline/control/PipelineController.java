package app.core.pipeline.control;

import app.bridge.AppLinkBridge;
import app.webview.Dispatcher;

/**
 * The pipeline of the command handler levels (SGCommandHandler_9_0): the link to the app server
 * and the web views that its answers go to.
 */
public class PipelineController {

    /**
     * Both links are fixed at construction; the controller keeps no other state.
     */
    public final AppLinkBridge serverLink;
    public final Dispatcher webViews;

    public PipelineController(AppLinkBridge serverLink, Dispatcher webViews) {
        this.serverLink = serverLink;
        this.webViews = webViews;
    }
}
