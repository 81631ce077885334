package com.mobile.android.lib.feature.config;

/**
 * Whether deep links are handled at all (enabled) and whether the app has started far enough to
 * open a link or a tapped push (ready).
 */
public class DeepLinkConfig {

    public boolean enabled = true;
    /**
     * Starts false, so nothing opens until something sets it.
     */
    public boolean ready;
}
