package app.webview;

/**
 * Type under which the activity graph hands out the web-view registry (WebViewLookup).
 */
public interface Dispatcher {
}
