/*
 * The two loading states a ResourceMonitorEvent reports.
 */
package core.mobile.sdk.common.webview;

public enum ResourceEventType {
    WEBVIEW_STARTED_LOADING,
    WEBVIEW_FINISHED_LOADING
}
