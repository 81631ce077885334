package app.core.lib.introslider;

import app.core.lib.introslider.listener.IntroSliderStatusListener;

/**
 * The intro slider as its presenter sees it.
 */
public interface IntroSliderView {

    void setIntroSliderStatusListener(IntroSliderStatusListener statusListener);

    void reloadPages();

    void hide();

    void enableSkip();

    void show();
}
