package app.slider;

/**
 * Told when the intro slider is dismissed or the app comes back to it.
 */
public interface IntroSliderCallbacks {

    void onIntroSliderDismissed();

    void onIntroSliderResumed();
}
