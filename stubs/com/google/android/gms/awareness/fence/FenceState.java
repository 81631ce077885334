// Stand-in for Google Play services' FenceState (play-services-awareness): the state travels in the
// intent extras EXTRA_STATE and EXTRA_KEY.
package com.google.android.gms.awareness.fence;

import android.content.Intent;

public final class FenceState {
    public static final int UNKNOWN = 0;
    public static final int FALSE = 1;
    public static final int TRUE = 2;
    public static final String EXTRA_STATE = "com.google.android.contextmanager.fence.STATE";
    public static final String EXTRA_KEY = "com.google.android.contextmanager.fence.KEY";

    private final int currentState;
    private final String fenceKey;

    private FenceState(int currentState, String fenceKey) {
        this.currentState = currentState;
        this.fenceKey = fenceKey;
    }

    public static FenceState extract(Intent intent) {
        return new FenceState(intent.getIntExtra(EXTRA_STATE, UNKNOWN), intent.getStringExtra(EXTRA_KEY));
    }

    public int getCurrentState() {
        return currentState;
    }

    public String getFenceKey() {
        return fenceKey;
    }
}
