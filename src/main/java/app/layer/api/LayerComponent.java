package app.layer.api;

import app.component.ComponentCallback;
import app.introslider.IntroSliderListener;

/**
 * Combines the intro slider listener and the component callback contracts.
 */
public interface LayerComponent extends IntroSliderListener, ComponentCallback {}
