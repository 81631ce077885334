package core.mobile.sdk.lib.view.listener;

/**
 * Page load progress of a web view, as its clients report it.
 */
public interface SgCommandListener {
    void onPageStarted(String url, boolean executeDefault, boolean replaceHistory);

    void onProgressChanged(float newProgress);

    void onPageFinished(String url);
}
