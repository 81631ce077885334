/*
 * String list whose constructor fills it with five fixed command names, in a set order.
 */
package app.webview.failover;

import java.util.ArrayList;

/**
 * Fixed list of command names.
 */
public final class ForwardedCommandNames extends ArrayList<String> {

    public ForwardedCommandNames() {
        add("setPage");
        add("dataResponse");
        add("remoteWidgetProcedureCall");
        add("remoteWidgetProcedureCallResponse");
        add("pipelineResponse");
    }
}
