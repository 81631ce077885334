package core.mobile.sdk.lib.view.web.script;

/**
 * Marker type of the view that scripts run in (SGWebView).
 */
public interface WebViewHost {
}
