/*
 * Wraps a Context so that string resources are looked up by their resource id.
 */
package com.mobile.android.lib.util;

import android.content.Context;

/**
 * Reads the app's string resources.
 */
public class StorageHelper {

    public final Context context;

    public StorageHelper(Context context) {
        this.context = context;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }
}
