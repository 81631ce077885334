package com.mobile.android.lib.data.remote.api.client.events;

import android.app.Activity;

import com.mobile.android.lib.util.StorageHelper;

/**
 * The event settings of one activity: its storage helper and the activity itself.
 */
public class ActivityEventConfig {

    public final StorageHelper storageHelper;
    public final Activity activity;

    /**
     * Both references are fixed at construction and stored as given.
     */
    public ActivityEventConfig(StorageHelper storageHelper, Activity activity) {
        this.storageHelper = storageHelper;
        this.activity = activity;
    }
}
