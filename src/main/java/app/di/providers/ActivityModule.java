package app.di.providers;

import android.app.Activity;

import app.core.screen.ActivityNavigator;
import app.core.screen.ScreenBrightnessController;

/**
 * Module which provides elements related to an activity.
 */
public class ActivityModule {


    /**
     * Returns an ActivityNavigator typed as ScreenBrightnessController, so callers see only that
     * interface.
     */
    public ScreenBrightnessController provideNavigator(Activity activity) {
        return new ActivityNavigator(activity);
    }
}
