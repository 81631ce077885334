package app.core.lib.introslider.listener;

/**
 * Told when the intro slider is shown and when it is closed by its skip button.
 */
public interface IntroSliderStatusListener {

    void onIntroSliderShown(int currentPosition);

    void onIntroSliderClosed(int introSkip, int introNext, int introPrevious);
}
