package app.webview.registry;

/**
 * The ViewRegistry maps identifiers to web views, allowing for responses to be sent to the
 * view instance they belong to.
 */
public interface ViewRegistry {}
