package com.mobile.android.lib.data.remote.api.client.events;

import com.mobile.android.lib.feature.activity.ActivityHelper;

/**
 * The EventConfig of the activity scope: the activity helper and the activity's event settings.
 */
public class EventConfigRegistry implements EventConfig {

    public final ActivityHelper activityHelper;
    public final ActivityEventConfig activityConfig;

    /**
     * Fixed at construction; the helper and the settings each hold an activity of their own.
     */
    public EventConfigRegistry(ActivityHelper activityHelper, ActivityEventConfig activityConfig) {
        this.activityHelper = activityHelper;
        this.activityConfig = activityConfig;
    }
}
