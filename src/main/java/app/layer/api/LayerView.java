package app.layer.api;

import android.webkit.WebView;

/**
 * This is the view contract for the layer which will behave accordingly to the presentation type.
 */
public interface LayerView {

    void setLeftPosition();

    void setRightPosition();

    void setGestureLocked(boolean locked);

    void setContainerBackgroundColor(int color);

    void setPresenter(LayerPresenter presenter);

    void setPushingPresentationType(WebView webView);

    void setForegroundPresentationType(WebView webView);

    void setBackgroundPresentationType(WebView webView);

    void detach();

    void open();

    /**
     * Width of the layer as a percentage of its container, not in pixels.
     */
    void setWidth(int widthInPercentage);

    /**
     * Closes the layer view; detach removes it from its parent.
     */
    void close();

}
