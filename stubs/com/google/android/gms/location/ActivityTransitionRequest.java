// Stand-in for Google Play services' ActivityTransitionRequest (play-services-location).
package com.google.android.gms.location;

import java.util.Collections;
import java.util.List;

public final class ActivityTransitionRequest {
    private final List<ActivityTransition> transitions;
    public final String tag;

    /**
     * The clients list is dropped here, unlike the real request, which keeps it.
     */
    public ActivityTransitionRequest(List<ActivityTransition> transitions, String tag, List<?> clients) {
        this.transitions = Collections.unmodifiableList(transitions);
        this.tag = tag;
    }

    public List<ActivityTransition> getTransitions() {
        return transitions;
    }
}
