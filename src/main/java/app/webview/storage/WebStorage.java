package app.webview.storage;

/**
 * WebStorage is an interface for model classes that need to store distinct values for later
 * retrieval from the WebView.
 */
public interface WebStorage {}
