/*
 * Callback contract: the implementer reapplies the web view's margins when called.
 */
package core.mobile.sdk.lib.view.web.script.layout;

public interface MainContentMarginListener {
    void setWebViewMargins();
}
