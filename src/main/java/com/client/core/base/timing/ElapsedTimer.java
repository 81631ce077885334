package com.client.core.base.timing;

import android.os.SystemClock;

/**
 * Measures the time since it was created, e.g. the time since the app started.
 */
public class ElapsedTimer {

    /**
     * Elapsed realtime counts deep sleep and ignores wall-clock changes.
     */
    public final long startTime = SystemClock.elapsedRealtime();

}
