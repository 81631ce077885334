package core.mobile.sdk.common.monitor.event;

import com.telbero.android.lib.view.custom.SGWebView;

import core.mobile.sdk.common.webview.ResourceEventType;

/**
 * Posted on the event bus when a web view starts or finishes loading.
 */
public class ResourceMonitorEvent {
    public final SGWebView webView;
    public final ResourceEventType type;

    /**
     * Both fields are final, so a posted event keeps the view and type it was created with.
     */
    public ResourceMonitorEvent(SGWebView webView, ResourceEventType type) {
        this.webView = webView;
        this.type = type;
    }
}
