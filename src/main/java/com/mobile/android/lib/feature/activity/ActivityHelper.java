package com.mobile.android.lib.feature.activity;

import android.app.Activity;

import lifecycle.LifecycleComponent;

/**
 * The current activity and the lifecycle registry it forwards its callbacks to.
 */
public class ActivityHelper {

    public final Activity activity;
    public final LifecycleComponent lifecycle;

    /**
     * Both references are fixed here; the activity stays held as long as this helper does.
     */
    public ActivityHelper(Activity activity, LifecycleComponent lifecycle) {
        this.activity = activity;
        this.lifecycle = lifecycle;
    }
}
