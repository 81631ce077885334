package core.mobile.sdk.common.webview;

/**
 * Receives the state a page reports about itself (size, background colour, library, commands).
 */
public interface WebViewStateListener {
    long getEntryId();

    void onBackgroundColorChanged(String color);

    void onCommand(String result);

    void onHeightChanged(int height);

    void onLibDefinedChanged(boolean defined);

    void onWidthChanged(int width);
}
