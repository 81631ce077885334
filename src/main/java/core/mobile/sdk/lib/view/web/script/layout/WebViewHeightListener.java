/*
 * Callback contract that receives a web view's new height as an int.
 */
package core.mobile.sdk.lib.view.web.script.layout;

public interface WebViewHeightListener {
    void onHeightChanged(int height);
}
