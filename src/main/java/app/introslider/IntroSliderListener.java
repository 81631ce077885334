package app.introslider;

/**
 * Callback to handle events from the IntroSliderInterface.
 */

public interface IntroSliderListener {
}
