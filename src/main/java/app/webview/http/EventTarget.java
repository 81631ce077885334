/*
 * Empty marker interface; WebViewEventDispatcher implements it.
 */
package app.webview.http;

public interface EventTarget {
}
