package com.mobile.android.lib.util;

/**
 * The wall clock the request timing reads.
 */
public class ClockSource {
    /**
     * The class is not final, so a subclass can supply a fixed time.
     */
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
