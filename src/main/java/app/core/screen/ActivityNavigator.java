package app.core.screen;

import android.app.Activity;

/**
 * The screen settings of one activity, handed to the command handler levels as their
 * ScreenBrightnessController.
 */
public class ActivityNavigator implements ScreenBrightnessController {

    /**
     * The interface declares no methods, so this only carries the activity.
     */
    public final Activity activity;

    public ActivityNavigator(Activity activity) {
        this.activity = activity;
    }
}
