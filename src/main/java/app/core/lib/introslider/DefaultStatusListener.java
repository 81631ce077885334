package app.core.lib.introslider;

import app.core.lib.introslider.listener.IntroSliderStatusListener;

/**
 * Status listener of a slider that has no presenter yet: it ignores the events.
 */
public class DefaultStatusListener implements IntroSliderStatusListener {

    /**
     * Every event is dropped; nothing is stored for a presenter attached later.
     */
    @Override
    public void onIntroSliderShown(int currentPosition) {
    }

    @Override
    public void onIntroSliderClosed(int introSkip, int introNext, int introPrevious) {
    }
}
