package com.mobile.android.lib.data.remote.api.client.measurement;

import app.cache.model.NamedValue;

/**
 * Keeps the boot-app value that goes out with the next appStart only, and the time that appStart
 * was sent.
 */
public class MeasurementHelper {

    public NamedValue value;
    public long appStartSentAt;

    public NamedValue getValue() {
        return value;
    }

    public void setValue(NamedValue value) {
        this.value = value;
    }

    /**
     * Clears only the value; appStartSentAt keeps its time.
     */
    public void reset() {
        value = null;
    }

    /**
     * Wall-clock time, so a change of the device clock shifts it.
     */
    public void onAppStartSent() {
        appStartSentAt = System.currentTimeMillis();
    }
}
