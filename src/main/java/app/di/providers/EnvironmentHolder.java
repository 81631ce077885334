package app.di.providers;

import app.core.lib.introslider.IntroSliderView;

/**
 * Fixed holder for the IntroSliderView that EnvironmentProvider hands out.
 */
public class EnvironmentHolder {
    public final IntroSliderView environment;

    public EnvironmentHolder(IntroSliderView environment) {
        this.environment = environment;
    }
}
